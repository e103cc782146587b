/*
 * Checks the talk search list against messages stored locally before each test. timeline() signs
 * up, fetches group 2's timeline from the local server and writes it into the app database, which
 * gives the search screen rows to filter. search() then opens the list with the same extras the
 * talk screen's search bar passes. Each test waits for the adapter's list, then checks the hits,
 * the intent a tapped hit starts, or the result handed back.
 */
package com.symerel.messages.app.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.symerel.messages.app.App
import com.symerel.messages.app.Screens
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.toTalkInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TalkSearchTest {
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * A new server for each test instance, stopped in stop().
     */
    private val server = Screens.startServer(app)

    @Before
    fun timeline() {
        Screens.signUpAndLoadGroups(app, "device-search")
        // Only group 2 is requested; all the other query arguments are left null.
        val timeline = runBlocking { app.service.getTimeline(app.getAuthorization(), 2, null, null, null, null, null, null, null, null, null) }
        // toTalkInfo turns each server message into the local row that the search reads.
        AppDatabase(app).putTalkInfoList(timeline.messages.map { it.toTalkInfo() })
    }

    @After
    fun stop() = server.stop()

    /** The search list as the talk screen's search bar opens it. */
    private fun search(word: String) = Robolectric.buildActivity(ActivityTalkSearchedList::class.java, Intent(app, ActivityTalkSearchedList::class.java)
        .putExtra("GROUP_ID", "2").putExtra("GROUP_NAME", "Midori Unit").putExtra("SEARCH_WORD", word)).setup().get()

    @Test
    fun theListHoldsExactlyTheMessagesWithTheWordAndAHitOpensOnItsMessage() {
        val list = search("tour")
        // Waits for the adapter to hold a result list before reading it.
        Screens.await { list.listAdapter.currentList != null }
        // Expects the talk IDs 0:210 to 0:215, six messages, in that order.
        assertEquals((210..215).map { "0:$it" }, list.listAdapter.currentList!!.map { it.talkId })

        // Taps the second row by its shown text, which is message 0:211.
        Screens.tap(list, list.talkListView.getChildAt(1).let { (it as android.widget.TextView).text.toString() })
        val opened = shadowOf(list).nextStartedActivityForResult
        assertEquals("com.symerel.messages.app.activity.ActivityTalkSearchResult", opened.intent.component!!.className)
        // The result screen gets the hit's sort key from the database as the place to open on.
        assertEquals(AppDatabase(app).getTalkInfo("0:211").sortKey, opened.intent.getStringExtra("SELECTED_SORT_KEY"))
        assertEquals("tour", opened.intent.getStringExtra("SEARCH_WORD"))
    }

    @Test
    fun aWordThatNoMessageHoldsShowsAnEmptyListAndBackHandsTheWordBack() {
        val list = search("encore")
        Screens.await { list.listAdapter.currentList != null }
        // No hits leave the adapter empty and the empty state visible.
        assertEquals(0, list.listAdapter.itemCount)
        assertEquals(View.VISIBLE, list.emptyStateLayout.visibility)

        // returnSearchWord cancels the screen but still hands back the typed word in the result
        // intent.
        list.returnSearchWord()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).resultCode)
        assertEquals("encore", shadowOf(list).resultIntent.getStringExtra("SEARCH_WORD"))
    }
}
