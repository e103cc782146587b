/*
 * Tests the incoming-call screen for a voice message. Before each test the setup signs up,
 * prepares the device and fetches a timeline page from the stub server. It saves that page to
 * AppDatabase, so the screen finds the talk, and keeps its first voice message. The call() helper
 * opens the screen with a CallTalkItem built from that row. Answering should play the voice and
 * return OK with the talk. Declining should cancel. A separate test checks that reading tags while
 * another thread stores them does not fail.
 */
package com.symerel.messages.app.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.symerel.messages.app.App
import com.symerel.messages.app.R
import com.symerel.messages.app.Screens
import com.symerel.messages.app.common.MediaPlaybackTracker
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.TagDatabase
import com.symerel.messages.app.db.dto.TalkInfo
import com.symerel.messages.app.db.toTalkInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import va.CallTalkItem

@RunWith(RobolectricTestRunner::class)
class ActivityCallTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val server = Screens.startServer(app)
    /**
     * Set in timeline() and used by call(). It is always a row whose media type is voice, or first
     * throws.
     */
    private lateinit var voice: TalkInfo

    @Before
    fun timeline() {
        Screens.signUpAndLoadGroups(app, "device-call")
        Screens.setUpDevice()
        val rows = runBlocking { app.service.getTimeline(app.getAuthorization(), 2, null, null, null, null, null, null, null, null, null) }.messages.map { it.toTalkInfo() }
        AppDatabase(app).putTalkInfoList(rows)
        voice = rows.first { it.mediaType == TalkInfo.MEDIA_VOICE }
    }

    @After
    fun stop() = server.stop()

    /** The call screen as the talk screen opens it for a voice message. */
    private fun call() = Robolectric.buildActivity(ActivityCall::class.java, Intent(app, ActivityCall::class.java)
        .putExtra("TALK_ITEM_CALL", CallTalkItem(true, voice.talkId, voice.originalId, voice.mediaDuration, voice.talentId, voice.groupId))).setup().get()

    @Test
    fun aCallShowsItsCallerInTheGroupsColourAndAnsweringPlaysItAndReturnsOk() {
        val call = call()
        assertEquals("Midori Yui", call.findViewById<TextView>(R.id.sender_name)!!.text.toString())
        assertEquals(0xFF3366CC.toInt(), call.respondButton.imageTintList!!.defaultColor)
        // Opening the screen is expected to mark the talk as called in the database.
        assertEquals(true, AppDatabase(app).getTalkInfo(voice.talkId).isCalled)
        // The answer tap is only made once the screen reports it is ready.
        Screens.await { call.isReady }

        call.respondButton.performClick()
        assertTrue(MediaPlaybackTracker.player.isPlaying)
        assertEquals(Activity.RESULT_OK, shadowOf(call).resultCode)
        // The result intent must carry the same talk id back to the caller.
        assertEquals(voice.talkId, ActivityCall.getTalkItem(shadowOf(call).resultIntent).talkId)
    }

    @Test
    fun decliningClosesTheCall() {
        val call = call()
        call.pendingButton.performClick()
        assertTrue(call.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(call).resultCode)
    }

    @Test
    fun theTagsReadWhileAnotherThreadStoresThemAreReadFromAnOpenDatabase() {
        val tags = TagDatabase.from(app)
        var failure: Throwable? = null
        val reader = Thread { try { tags.getAll() } catch (e: Throwable) { failure = e } }
        // This thread holds the AppDatabase class lock while the reader starts. The loop spins
        // until the reader is BLOCKED, which assumes getAll waits on this same lock; otherwise the
        // loop would not end. replace then runs while the reader waits, and the reader's read only
        // goes ahead after the lock is released.
        synchronized(AppDatabase::class.java) {
            reader.start()
            while (reader.state != Thread.State.BLOCKED) Thread.sleep(1)
            tags.replace(tags.getAll())
        }
        // join makes the reader's write to failure visible here before the check.
        reader.join()
        assertNull(failure)
    }
}
