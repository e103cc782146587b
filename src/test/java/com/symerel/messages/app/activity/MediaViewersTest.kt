/*
 * Robolectric tests of the photo viewer and the movie player against a local test server. An
 * account is created before each test, and each screen is opened with a media item for a message
 * of group "1". The tests wait for the server's media to load, then check the screen's result and,
 * for the movie, its registration in MediaPlaybackTracker from setup until it is destroyed.
 */
package com.symerel.messages.app.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.VideoView
import com.symerel.messages.app.App
import com.symerel.messages.app.Screens
import com.symerel.messages.app.common.MediaPlaybackTracker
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
import va.TalkItemMedia

@RunWith(RobolectricTestRunner::class)
class MediaViewersTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val server = Screens.startServer(app)

    @Before
    fun account() = runBlocking { app.setAuthorization(app.service.createAccount("device-5", false).second) }

    @After
    fun stop() = server.stop()

    @Test
    fun thePhotoViewerShowsTheMessagesPictureAndATapClosesItOk() {
        // The item refers to message "0:102", the photo on the test server.
        val media = TalkItemMedia(true, "0:102", null, "1", "Rehearsal today")
        val activity = Robolectric.buildActivity(ActivityShowPhoto::class.java, Intent(app, ActivityShowPhoto::class.java).putExtra("CONTENT_KEY", media)).setup().get()
        val photo = { Screens.views(activity.window.decorView).filterIsInstance<ImageView>().single() }
        Screens.await { photo().drawable != null }
        // The loaded bitmap has the width of the server's picture for that message.
        assertEquals(64, (photo().drawable as BitmapDrawable).bitmap.width)

        (photo().parent as android.view.View).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun theMoviePlayerPlaysTheMessagesMovieWhileTheVoiceWaitsAndClosesWhenItEnds() {
        val media = TalkItemMedia(true, "0:103", null, "1", null)
        val controller = Robolectric.buildActivity(ActivityPlayMovie::class.java, Intent(app, ActivityPlayMovie::class.java).putExtra("TALK_ITEM_MEDIA", media)).setup()
        val activity = controller.get()
        // The player registers itself with the playback tracker while it is open.
        assertEquals(activity, MediaPlaybackTracker.registered)
        val video = { Screens.views(activity.window.decorView).filterIsInstance<VideoView>().single() }
        Screens.await { shadowOf(video()).videoURIString != null }
        // Message "0:103" plays the server's m103.mp4.
        assertEquals("${server.baseUrl}/files/m103.mp4", shadowOf(video()).videoURIString)

        // Ending playback finishes the player with RESULT_OK.
        shadowOf(video()).onCompletionListener.onCompletion(null)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        controller.destroy()
        // Destroying the player clears its registration.
        assertEquals(null, MediaPlaybackTracker.registered)
    }
}
