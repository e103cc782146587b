/*
 * Checks the group list against the stub server's data. It signs up through the account screen
 * first, since the list needs an account. It then waits for the group rows and compares the
 * visible names and the tab titles. It reads the members the load stored in the database, and
 * checks that the blog button in the tab bar opens the blog list.
 */
package com.symerel.messages.app.activity

import android.widget.TextView
import com.symerel.messages.app.R
import com.symerel.messages.app.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityGroupListTest {
    private val server = Screens.startServer(RuntimeEnvironment.getApplication())

    @After
    fun stop() = server.stop()

    @Test
    fun showsTheServersGroupsInItsTabsAndItsTabBarOpensTheBlogs() {
        val init = Robolectric.buildActivity(ActivityAccountInit::class.java).setup().get()
        Screens.tap(init, init.getString(R.string.common_login_start))
        // The group list is built only after signup has finished, so its load runs with an
        // account.
        Screens.await { init.isFinishing }

        val list = Robolectric.buildActivity(ActivityGroupList::class.java).setup().get()
        // Only rows that are actually shown are counted; the lambda is re-run on each poll because
        // rows appear as the load completes.
        val names = { Screens.views(list.window.decorView).filter { it.id == R.id.group_name && it.isShown }.map { (it as TextView).text.toString() } }
        Screens.await { names().isNotEmpty() }
        assertEquals(listOf("Aoi Group", "Midori Unit", "Sora Trio", "Hikari Bot"), names())
        assertEquals(listOf("All", "Subscribed"), list.tabTitleAdapter.tabTitles.map { it.title })
        val members = com.symerel.messages.app.db.AppDatabase(list).talentInfoList
        // Sorted because the stored member order is not what is checked; only the set of names is.
        assertEquals(listOf("Aoi Kana", "Aoi Rin", "Hikari", "Midori Sae", "Midori Yui", "Sora Mei"), members.map { it.talentName }.sorted())
        // A member who belongs to two groups keeps both group ids, in this order.
        assertEquals(listOf("2", "3"), members.first { it.talentName == "Midori Sae" }.groupIdList())

        Screens.views(list.window.decorView).first { it.contentDescription == list.getString(R.string.tabbar_blog) }.performClick()
        assertEquals(ActivityMemberBlogList::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }
}
