/*
 * Robolectric tests of the news list, news pushes, the news article and the fanclub screen against
 * a local test server. An account is created before each test, and the tests share the
 * "hot_preference" file where the fanclub's tab data and current tab address are kept. Link
 * handling is checked by calling the web view client's shouldOverrideUrlLoading and then reading
 * the intent that the screen started.
 */
package com.symerel.messages.app.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.symerel.messages.app.App
import com.symerel.messages.app.R
import com.symerel.messages.app.Screens
import kotlinx.coroutines.runBlocking
import newsdata.NewsData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NewsAndFanclubTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val server = Screens.startServer(app)
    private val preferences = app.getSharedPreferences("hot_preference", Context.MODE_PRIVATE)

    @Before
    fun account() = runBlocking { app.setAuthorization(app.service.createAccount("device-9", false).second) }

    @After
    fun stop() = server.stop()

    /**
     * Returns the controller, not the activity, so a test can destroy the screen later.
     */
    private fun openFanclub(url: String) =
        Robolectric.buildActivity(ActivityFanclub::class.java, Intent(app, ActivityFanclub::class.java).putExtra("url", url)).setup()

    @Test
    fun newsListShowsTheOfficialNewsNewestFirstAndOpensOne() {
        val activity = Robolectric.buildActivity(ActivityNewsList::class.java).setup().get()
        // Waits until the pager takes input and a list holds the server's two news items.
        Screens.await { activity.newsListFragment.binding.viewPager.isUserInputEnabled && Screens.views(activity.window.decorView).any { it is RecyclerView && it.adapter?.itemCount == 2 } }
        val titles = Screens.views(activity.window.decorView).filterIsInstance<android.widget.TextView>().filter { it.isShown }.map { it.text.toString() }
        // "New single out" must appear before "Summer tour dates"; if it is missing its index is
        // -1, which is outside the range, and the check fails.
        assertTrue(titles.indexOf("New single out") in 0 until titles.indexOf("Summer tour dates"))

        (Screens.withText(activity, "Summer tour dates").parent as android.view.View).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityNewsDetail::class.java.name, next.component!!.className)
        assertEquals("${server.baseUrl}/news/pages/n1", (next.getSerializableExtra("newsData") as NewsData).url)
    }

    @Test
    fun aNewsPushOpensTheFanclubTabThatItsTitleNamesElseItsArticle() {
        // The fanclub tab data from the service is stored first, so a push can be matched against
        // the tab names.
        preferences.edit().putString("KEY_FC_CONTENTS_TAB_INFO_JSON_DATA", runBlocking { app.service.getFanclubTabInfo(app.getAuthorization()) }).apply()
        // The push names a fan-club article; only its title changes between the two cases.
        fun push(title: String) = Intent(app, ActivityNewsList::class.java).setAction("com.symerel.messages.app.news.article")
            .putExtra("service_uuid", "svc-2").putExtra("news_uuid", "fan-club").putExtra("article_uuid", "n3")
            .putExtra("url", "${server.baseUrl}/fc/news/n3").putExtra("title", title)

        // A title beginning with a tab's name, here "gallery", opens the fanclub on that tab's
        // address.
        val fanclub = shadowOf(Robolectric.buildActivity(ActivityNewsList::class.java, push("gallery: new photos")).setup().get()).nextStartedActivity
        assertEquals(ActivityFanclub::class.java.name, fanclub.component!!.className)
        assertEquals("${server.baseUrl}/fc/gallery", fanclub.getStringExtra("url"))

        // A title that names no tab opens the pushed article instead.
        val article = shadowOf(Robolectric.buildActivity(ActivityNewsList::class.java, push("Members' event")).setup().get()).nextStartedActivity
        assertEquals(ActivityNewsDetail::class.java.name, article.component!!.className)
        assertEquals("${server.baseUrl}/fc/news/n3", (article.getSerializableExtra("newsData") as NewsData).url)
        // The article push also selects the FanClub news category.
        assertEquals(com.symerel.messages.app.util.NewsCategory.FanClub.ordinal, newsmodel.NewsSelection.selectedType)
    }

    @Test
    fun newsDetailOpensFanclubLinksInTheFanclubAndOthersOutside() {
        openFanclub("").get()
        val news = NewsData("n1", "", "${server.baseUrl}/news/pages/n1", "svc-1", Date())
        val activity = Robolectric.buildActivity(ActivityNewsDetail::class.java, Intent(app, ActivityNewsDetail::class.java).putExtra("newsData", news)).setup().get()
        val web = activity.findViewById<WebView>(R.id.news_detail_web)!!
        assertEquals(news.url, shadowOf(web).lastLoadedUrl)

        val client = shadowOf(web).webViewClient
        // A fanclub address is taken over and opened in the fanclub screen.
        assertTrue(client.shouldOverrideUrlLoading(web, "${server.baseUrl}/fc/news/n3"))
        val fanclub = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityFanclub::class.java.name, fanclub.component!!.className)
        assertEquals("${server.baseUrl}/fc/news/n3", fanclub.getStringExtra("url"))
        // Any other address is handed to a view intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/"))
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        // A link that no app on the device opens leaves the article shown.
        shadowOf(app).checkActivities(true)
        // With checkActivities on, starting an activity that nothing resolves throws; the link is
        // still reported as handled.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:fan@example.org"))
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun fanclubShowsItsTabsInOrderOnTheOpenedAddressSendsLinksOnAndKeepsTheTabShown() {
        val controller = openFanclub("${server.baseUrl}/fc/gallery")
        val activity = controller.get()
        Screens.await { activity.binding.tabLayout.tabCount == 2 }
        assertEquals(listOf("News", "Gallery"), (0..1).map { activity.binding.tabLayout.getTabAt(it)!!.text.toString() })
        // The opened address is the gallery's, so tab 1 is selected.
        assertEquals(1, activity.binding.tabLayout.selectedTabPosition)
        // The tab data the screen loads is saved in the preferences.
        assertTrue(preferences.getString("KEY_FC_CONTENTS_TAB_INFO_JSON_DATA", "")!!.contains("Gallery"))

        val web = { Screens.views(activity.window.decorView).filterIsInstance<WebView>().first { it.isShown } }
        Screens.await { Screens.views(activity.window.decorView).any { it is WebView && it.isShown } }
        val client = shadowOf(web()).webViewClient
        // An address under /fc that no tab owns is sent out as a view intent.
        assertTrue(client.shouldOverrideUrlLoading(web(), "${server.baseUrl}/fc/blocked/page"))
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        // A link to the news tab's address switches to tab 0.
        assertTrue(client.shouldOverrideUrlLoading(web(), "${server.baseUrl}/fc/news/n3"))
        assertEquals(0, activity.binding.tabLayout.selectedTabPosition)

        controller.destroy()
        // When destroyed, the screen saves the shown tab's address.
        assertEquals("${server.baseUrl}/fc/news", preferences.getString("KEY_FC_CONTENTS_CURRENT_TAB_URL", null))
    }

    @Test
    fun backWhileTheFanclubLoadsClosesIt() {
        // Only create() runs, so the tabs have not loaded yet.
        val activity = Robolectric.buildActivity(ActivityFanclub::class.java, Intent(app, ActivityFanclub::class.java).putExtra("url", "")).create().get()
        assertEquals(0, activity.binding.tabLayout.tabCount)
        // No tab and no custom view yet: the key goes on, and Back closes the screen.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        activity.onBackPressedDispatcher.onBackPressed()
        // Back closes the screen while it is still loading.
        assertTrue(activity.isFinishing)
    }
}
