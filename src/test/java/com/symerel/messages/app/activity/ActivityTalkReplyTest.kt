/*
 * Tests the reply screen. One test inserts a TalkInfo row straight into the database after signup,
 * so the screen can find the parent talk and its sender. Send stays disabled until text is typed,
 * the counter shows what remains, and sending posts a comment to the stub server before the screen
 * returns OK. A parent talk the database does not hold closes the screen.
 */
package com.symerel.messages.app.activity

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.symerel.messages.app.App
import com.symerel.messages.app.R
import com.symerel.messages.app.Screens
import com.symerel.messages.app.db.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityTalkReplyTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val server = Screens.startServer(app)

    @After
    fun stop() = server.stop()

    @Test
    fun aReplyToAMessageIsCountedSentAndTheScreenReturnsOk() {
        val account = Screens.signUpAndLoadGroups(app, "device-4")
        // Only talkId, groupId and talentId are set; the sender's name is found through talent
        // "11" from the groups loaded at signup.
        AppDatabase(app).mOpenHelper.writableDatabase.insert("TalkInfo", null,
            ContentValues().apply { put("talkId", "0:101"); put("groupId", "1"); put("talentId", "11") })

        val activity = Robolectric.buildActivity(ActivityTalkReply::class.java, Intent(app, ActivityTalkReply::class.java).putExtra("PARENT_TALK_ID", "0:101")).setup().get()
        val send = activity.findViewById<Button>(R.id.ok)!!
        assertEquals("Aoi Kana", activity.findViewById<TextView>(R.id.senderName)!!.text.toString())
        assertFalse(send.isEnabled)
        activity.findViewById<EditText>(R.id.comment)!!.setText("Thank you!")
        // The counter reads 130 once the 10-character reply has been typed.
        assertEquals("130", activity.findViewById<TextView>(R.id.limit)!!.text.toString())
        assertTrue(send.isEnabled)

        send.performClick()
        Screens.await { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // account.first.userName identifies the account on the stub server; the last comment is
        // the one just sent.
        val comment = server.account(account.first.userName).comments.last()
        // The talk id "0:101" is expected to reach the server as message id 101.
        assertEquals(101L, comment.get("message_id").asLong)
        assertEquals("Thank you!", comment.get("text").asString)
    }

    @Test
    fun aTalkThatTheDatabaseDoesNotHoldClosesTheScreen() {
        // No row with this id exists, so the screen must finish during setup.
        val activity = Robolectric.buildActivity(ActivityTalkReply::class.java, Intent(app, ActivityTalkReply::class.java).putExtra("PARENT_TALK_ID", "0:999")).setup().get()
        assertTrue(activity.isFinishing)
    }
}
