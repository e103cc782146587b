/*
 * Robolectric tests of the blog screens against a local test server: the member list, a blog push,
 * one member's post list and the post detail. Each test instance starts its own server and stops
 * it after the test, and an account is created before each test. The tests read what a screen
 * started through the activity shadow's started intents, then check the serializable extras that
 * pass a member's or a post's data to the next screen.
 */
package com.symerel.messages.app.activity

import android.content.Intent
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import ca.BlogItem
import com.symerel.messages.app.App
import com.symerel.messages.app.R
import com.symerel.messages.app.Screens
import com.symerel.messages.app.db.AppDatabase
import kotlinx.coroutines.runBlocking
import model.MemberBlogInfo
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

@RunWith(RobolectricTestRunner::class)
class BlogScreensTest {
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * Started when the instance is built, so each test has a fresh server; stop() shuts it after
     * the test.
     */
    private val server = Screens.startServer(app)

    @Before
    fun account() = runBlocking { app.setAuthorization(app.service.createAccount("device-9", false).second) }

    @After
    fun stop() = server.stop()

    @Test
    fun memberBlogListShowsTheBlogsUnderTheirMembersAndOpensOne() {
        val activity = Robolectric.buildActivity(ActivityMemberBlogList::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.member_blog_list)!!
        // Two rows are expected from the server's data, which arrives after setup, so the test
        // polls instead of checking right away.
        Screens.await { list.adapter!!.itemCount == 2 }
        // Measuring and laying out the list gives it its row views, so the member's name can be
        // found and its row clicked.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        (Screens.withText(activity, "Aoi Kana").parent as android.view.View).performClick()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityPersonBlogList::class.java.name, next.component!!.className)
        // The next screen gets the chosen member's blog as a serializable extra.
        val info = next.getSerializableExtra("memberBlogInfo") as MemberBlogInfo
        assertEquals("11", info.memberId)
        assertEquals("Kana's diary", info.name)
    }

    @Test
    fun aBlogPushOpensItsMembersPostsUnderTheMembersName() {
        // The push intent names the member and the post, so the screen opens that member's posts
        // once its list has loaded.
        val push = Intent(app, ActivityMemberBlogList::class.java).setAction("com.symerel.messages.app.blog.article")
            .putExtra("member_uuid", "21").putExtra("url", "${server.baseUrl}/blog/pages/b1")
        val activity = Robolectric.buildActivity(ActivityMemberBlogList::class.java, push).setup().get()
        Screens.await { activity.findViewById<RecyclerView>(R.id.member_blog_list)!!.adapter!!.itemCount == 2 }

        // The post list is started under the member's name taken from the loaded list, with the
        // pushed post's address passed on.
        val next = shadowOf(activity).nextStartedActivity
        val info = next.getSerializableExtra("memberBlogInfo") as MemberBlogInfo
        assertEquals("21", info.memberId)
        assertEquals("Midori Yui", info.creator)
        assertEquals("${server.baseUrl}/blog/pages/b1", next.getStringExtra("memberBlogUrl"))
    }

    @Test
    fun personBlogListShowsThePostsNewestFirstAndMarksAnOpenedOneRead() {
        val intent = Intent(app, ActivityPersonBlogList::class.java)
            .putExtra("memberBlogInfo", MemberBlogInfo("blog-aoi", "Kana's diary", null, "Aoi Kana", "1", "11", null))
        val activity = Robolectric.buildActivity(ActivityPersonBlogList::class.java, intent).setup().get()
        val list = activity.findViewById<ListView>(R.id.person_blog_list)!!
        Screens.await { list.adapter?.count == 3 }
        // The server's three posts are listed newest first.
        assertEquals(listOf("Thank you", "New song", "Rehearsal day"), activity.blogs.map { it.title })
        // All three posts fit in the first load, so the screen marks the end of the list as
        // reached.
        assertTrue(activity.reachedEnd)

        // Position 1 is "New song", the second post in the newest-first order.
        list.performItemClick(null, 1, 1)
        val next = shadowOf(activity).nextStartedActivity
        val post = next.getSerializableExtra("blogData") as BlogItem
        assertEquals("${server.baseUrl}/blog/pages/a2", post.url)
        assertEquals("Aoi Kana", post.memberName)
        // Opening a post stores its blog id ("kana-2") in the read list and marks the listed item
        // read.
        assertEquals(listOf("kana-2"), AppDatabase(activity).blogReadList.map { it.blogId })
        assertTrue(activity.blogs[1].read)
    }

    @Test
    fun blogDetailShowsThePostAndPullingUpBringsTheOlderOne() {
        val post = BlogItem("a2", "New song", "kana-2", "${server.baseUrl}/blog/pages/a2", "Aoi Kana", null, "11", 1769936400000)
        val controller = Robolectric.buildActivity(ActivityBlogDetail::class.java, Intent(app, ActivityBlogDetail::class.java).putExtra("blogData", post)).setup()
        val activity = controller.get()
        val web = activity.findViewById<WebView>(R.id.blog_detail_web)!!
        assertEquals(post.url, shadowOf(web).lastLoadedUrl)
        // The header text switches to the "pull for newer" string once the screen has checked for
        // neighbouring posts.
        Screens.await { activity.blogScrollView.headerView.text == activity.getString(R.string.blog_detail_pull_newer) }

        // "old" asks for the post before the shown one, so "a2" gives way to "a1", which keeps the
        // member's name.
        activity.fetchBlogPageWithProgress("old")
        Screens.await { activity.blogData.articleCode == "a1" }
        assertEquals("${server.baseUrl}/blog/pages/a1", shadowOf(web).lastLoadedUrl)
        assertEquals("Aoi Kana", activity.blogData.memberName)

        // Back from another screen, the shown web view loads the post again.
        web.loadUrl("about:blank")
        // Pausing and resuming is what brings back the post's address after the view was sent
        // elsewhere.
        controller.pause().resume()
        assertEquals("${server.baseUrl}/blog/pages/a1", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun aTouchOnTheBlogPostReachesTheViewUnderItOnce() {
        val post = BlogItem("a2", "New song", "kana-2", "${server.baseUrl}/blog/pages/a2", "Aoi Kana", null, "11", 1769936400000)
        val activity = Robolectric.buildActivity(ActivityBlogDetail::class.java, Intent(app, ActivityBlogDetail::class.java).putExtra("blogData", post)).setup().get()
        val header = activity.blogScrollView.headerView
        var touches = 0
        // The listener counts every touch it gets and consumes it by returning true.
        header.setOnTouchListener { _, _ -> touches++; true }

        // The touch lands one pixel below the header's top edge, moved by the scroll offset into
        // the scroll view's own coordinates.
        activity.blogScrollView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, (header.top - activity.blogScrollView.scrollY + 1).toFloat(), 0))
        // Exactly one touch means the scroll view passed the event down once and did not send it
        // to the header a second time.
        assertEquals(1, touches)
    }
}
