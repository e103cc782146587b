/*
 * Sends a letter with a picture through the app's service against the stub server. It then opens
 * the letter preview screen twice. With the group the letter was sent to, the screen should load
 * the picture. With a group the app does not know, the screen should close at once.
 */
package com.symerel.messages.app.activity

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.symerel.messages.app.App
import com.symerel.messages.app.R
import com.symerel.messages.app.Screens
import com.symerel.messages.remote.BillingType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ActivityFanletterPreviewSendTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val server = Screens.startServer(app)

    @After
    fun stop() = server.stop()

    private fun preview(talkId: String, groupId: String) = Robolectric.buildActivity(ActivityFanletterPreviewSend::class.java,
        Intent(app, ActivityFanletterPreviewSend::class.java).putExtra("TALK_ID", talkId).putExtra("GROUP_ID", groupId).putExtra("TALENT_ID", "11")).setup().get()

    @Test
    fun aSentLettersPreviewShowsItsPictureAndAnUnknownGroupClosesIt() {
        Screens.signUpAndLoadGroups(app, "device-6")
        val letter = runBlocking {
            app.service.sendLetter(app.getAuthorization(), 1, null, 701, BillingType.Free, File("stubs/server/files/m102.png"), "Hello", "Hello", { _, _ -> })
        }

        // The preview's talk id is built as "1:" followed by the id the server returned for the
        // letter.
        val activity = preview("1:${letter.id}", "1")
        val picture = activity.findViewById<ImageView>(R.id.preview_image)!!
        Screens.await { picture.drawable != null }
        // The picture is loaded asynchronously, so the width is read only after a drawable
        // appears; 64 is the width expected for the sent picture.
        assertEquals(64, (picture.drawable as BitmapDrawable).bitmap.width)
        // Same letter, but group "9" is not a known group, so the screen must finish during setup.
        assertTrue(preview("1:${letter.id}", "9").isFinishing)
    }
}
