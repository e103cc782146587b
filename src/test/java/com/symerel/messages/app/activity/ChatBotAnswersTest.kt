/*
 * Robolectric tests of the two screens whose answers the chatbot reads back: the text reply screen
 * and the QR code reader. Each test builds the screen, works it the way a user would, and then
 * checks that it finished with the expected result code and result extra. The text reply needs a
 * GroupInfo row for its group, and the reader first asks for the camera permission; the test
 * answers that request itself.
 */
package com.symerel.messages.app.activity

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.view.KeyEvent
import android.widget.Button
import android.widget.EditText
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.symerel.messages.app.R
import com.symerel.messages.app.Screens
import com.symerel.messages.app.db.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The two screens that the chatbot opens for an answer: the text answer and the QR code reader. */
@RunWith(RobolectricTestRunner::class)
class ChatBotAnswersTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds the reply screen for a group id passed in the "GROUP_ID" extra.
     */
    private fun reply(groupId: String) =
        Robolectric.buildActivity(ActivityChatBotReply::class.java, Intent(app, ActivityChatBotReply::class.java).putExtra("GROUP_ID", groupId)).setup().get()

    @Test
    fun aTextAnswerThatIsNotBlankIsHandedBack() {
        // Puts group "1" straight into the database, so the reply screen finds its group.
        AppDatabase(app).mOpenHelper.writableDatabase.insert("GroupInfo", null, ContentValues().apply { put("groupId", "1") })
        val activity = reply("1")
        val comment = activity.findViewById<EditText>(R.id.comment)!!
        val ok = activity.findViewById<Button>(R.id.ok)!!
        // Empty input, ASCII spaces and a full-width ideographic space all count as blank and
        // leave OK disabled.
        for (blank in listOf("", "   ", "\u3000")) {
            comment.setText(blank)
            // The blank string is the failure message, so it shows which case failed.
            assertFalse(blank, ok.isEnabled)
        }
        comment.setText("Tokyo")
        assertTrue(ok.isEnabled)
        // The keyboard's Enter clicks OK.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) comment.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_ENTER))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Tokyo", shadowOf(activity).resultIntent.getStringExtra("TEXT"))
    }

    @Test
    fun aGroupThatTheDatabaseDoesNotHoldClosesTheReply() {
        // Group "9" has no row in the database, so the screen finishes as soon as it is set up.
        assertTrue(reply("9").isFinishing)
    }

    /**
     * The reader asks for the camera when it is set up, with request code 1000; this helper
     * answers that request as granted or denied.
     */
    private fun reader(granted: Boolean) = Robolectric.buildActivity(ActivityQRCodeReader::class.java).setup().get().also {
        val request = shadowOf(it).lastRequestedPermission
        assertEquals(1000, request.requestCode)
        // Granting in the shadow as well makes later permission checks agree with the result
        // passed in.
        if (granted) shadowOf(it).grantPermissions(Manifest.permission.CAMERA)
        it.onRequestPermissionsResult(1000, request.requestedPermissions,
            intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
    }

    @Test
    fun aScannedCodeIsHandedBack() {
        val activity = reader(true)
        // With the camera granted, no alert is shown.
        assertNull(Screens.alertMessage())
        Screens.scan(activity.findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner)!!, "https://example.org/q/1")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The scanned text is handed back unchanged in the "QR_CODE" extra.
        assertEquals("https://example.org/q/1", shadowOf(activity).resultIntent.getStringExtra("QR_CODE"))
    }

    @Test
    fun withTheCameraDeniedTheAlertShowsAndCancelClosesWithNoCode() {
        val activity = reader(false)
        assertEquals(app.getString(R.string.no_camera_permission_dialog_message), Screens.alertMessage())
        // android.R.id.button2 is the dialog's negative button.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<Button>(android.R.id.button2)!!.performClick()
        // Runs the main looper's pending work, so the screen finishes after the click.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
