/*
 * Robolectric tests of the media gallery against a local test server. Each test signs up, fetches
 * group 1's timeline through the service and stores it in the database with every message opened,
 * which the gallery shows. One test opens a photo from the gallery and checks the viewer's intent
 * and first page; the other fills January with photos and jumps through the calendar. Waits step
 * the main looper by 50 ms per poll, so the list's posted work keeps running.
 */
package com.symerel.messages.app.activity

import android.content.Intent
import android.os.Looper
import com.symerel.messages.app.App
import com.symerel.messages.app.Screens
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.toTalkInfo
import kotlinx.coroutines.runBlocking
import media.MediaDataSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MediaGalleryTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val server = Screens.startServer(app)

    @After
    fun stop() = server.stop()

    @Test
    fun theGalleryShowsTheGroupsPhotosByMonthAndOneOpensInTheViewer() {
        Screens.signUpAndLoadGroups(app, "device-media")
        // The timeline as the talk screen keeps it, its messages opened.
        val timeline = runBlocking { app.service.getTimeline(app.getAuthorization(), 1, null, null, null, null, null, null, null, null, null) }
        // Stored with isOpen set, as for messages the user has seen.
        AppDatabase(app).putTalkInfoList(timeline.messages.map { it.toTalkInfo().apply { isOpen = true } })
        val photo = timeline.messages.first { it.file?.endsWith("m102.png") == true }

        val gallery = Robolectric.buildActivity(ActivityMediaList::class.java, Intent(app, ActivityMediaList::class.java).putExtra("ID", "1")).setup().get()
        // Formatted in the same pattern the gallery uses for its item labels.
        val date = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(photo.publishedAt)
        // withText fails while the item is absent, so runCatching turns each try into a yes or no
        // for the poll.
        Screens.await { runCatching { Screens.withText(gallery, date) }.isSuccess.also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) } }
        // Finding the month header "2026-02" confirms the items are grouped by month.
        Screens.withText(gallery, "2026-02")
        Screens.tap(gallery, date)

        val opened = shadowOf(gallery).nextStartedActivityForResult
        // The viewer is started for a result with request code 100.
        assertEquals(100, opened.requestCode)
        // "0:102" is the talk id of the m102.png message.
        assertEquals("0:102", opened.intent.getStringExtra("MediumId"))
        assertEquals(MediaDataSource.MediaType.PHOTO, opened.intent.getSerializableExtra("Type"))
        val viewer = Robolectric.buildActivity(ActivityMediaView::class.java, opened.intent).setup().get()
        Screens.await { viewer.binding.viewPager.adapter!!.itemCount > 0 }
        // The pager's item id is the hash of the medium id, so this checks the viewer opened on
        // that photo.
        assertEquals("0:102".hashCode().toLong(), viewer.binding.viewPager.adapter!!.getItemId(viewer.binding.viewPager.currentItem))
    }

    @Test
    fun aDayPickedInTheGallerysCalendarBringsTheFirstMediumFromThatDayIntoViewAndClosesTheCalendar() {
        Screens.signUpAndLoadGroups(app, "device-media-day")
        val timeline = runBlocking { app.service.getTimeline(app.getAuthorization(), 1, null, null, null, null, null, null, null, null, null) }
        val photo = timeline.messages.first { it.file?.endsWith("m102.png") == true }
        // A photo on each day of January but the 25th: the month fills more than a screen.
        val january = (1..31).filter { it != 25 }.map { day ->
            photo.toTalkInfo().apply {
                // Ids run from "0:1001" to "0:1031" for days 1 to 31.
                talkId = "0:${1000 + day}"
                timelineId = talkId
                // GregorianCalendar months start at 0, so this is January day at 07:00 local time.
                sendDateMillis = java.util.GregorianCalendar(2026, 0, day, 7, 0).timeInMillis
                // The sort key is the send time padded to 13 digits, followed by the talk id, so
                // keys order by time and then by id.
                sortKey = "%013d%s".format(sendDateMillis, talkId)
                isOpen = true
            }
        }
        AppDatabase(app).putTalkInfoList(timeline.messages.map { it.toTalkInfo().apply { isOpen = true } } + january)

        val gallery = Robolectric.buildActivity(ActivityMediaList::class.java, Intent(app, ActivityMediaList::class.java).putExtra("ID", "1")).setup().get()
        // A text counts as shown only when getGlobalVisibleRect finds part of it on screen.
        val shown = { text: String -> Screens.views(gallery.window.decorView).any { it is android.widget.TextView && it.text.toString() == text && it.getGlobalVisibleRect(android.graphics.Rect()) } }
        Screens.await { shown("2026/01/01 07:00").also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) } }
        // Clicking the jump layout opens the calendar.
        gallery.binding.calendarJumpLayout.rootView.performClick()
        // 2026/01/25 has no photo: the next one is that of the 26th.
        Screens.pickDay(gallery.binding.calenderView, 2026, 1, 25)
        Screens.await { shown("2026/01/26 07:00").also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) } }
        // After the jump the calendar is hidden.
        assertEquals(android.view.View.GONE, gallery.binding.calendarContainer.visibility)
    }
}
