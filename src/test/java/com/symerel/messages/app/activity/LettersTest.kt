package com.symerel.messages.app.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.symerel.messages.app.App
import com.symerel.messages.app.R
import com.symerel.messages.app.Screens
import com.symerel.messages.app.db.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LettersTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val server = Screens.startServer(app)

    @After
    fun stop() = server.stop()

    /** The screen that the activity started last, set up as the host would. */
    private fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().windowFocusChanged(true).get()
    }

    private fun list(): ActivityFanletter {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityFanletter.launch(host, 1004, "1", "c1")
        return next(host) as ActivityFanletter
    }

    private fun texts(activity: Activity) = Screens.views(activity.window.decorView).filterIsInstance<android.widget.TextView>().map { it.text.toString() }

    /** From the list's destination to the letter's preview, with the text typed. */
    private fun writeTo(list: ActivityFanletter, member: String, text: String): Activity {
        Screens.tap(list, member)
        val papers = next(list)
        val grid = papers.findViewById<RecyclerView>(R.id.fanletter_template_recycler)!!
        Screens.await { grid.adapter!!.itemCount == 2 && grid.childCount == 2 }
        grid.getChildAt(0).performClick()
        val editor = next(papers)
        Screens.await { (editor as ActivityFanletterEdit).editView.rectDest != null }
        editor.findViewById<EditText>(R.id.editText)!!.setText(text)
        Screens.tap(editor, "Done")
        return next(editor)
    }

    @Test
    fun aLetterIsWrittenOnAPaperAndSentWithATicket() {
        val account = Screens.signUpAndLoadGroups(app, "device-l1")
        val list = list()
        Screens.await { texts(list).contains("Letter tickets left: 1") }
        assertTrue(texts(list).containsAll(listOf("New letter", "Aoi Group", "Aoi Kana", "Aoi Rin", "Not sent", "Drafts", "Sent")))

        val preview = writeTo(list, "Aoi Kana", "Hello Kana")
        Screens.tap(preview, "Send")
        Screens.await { server.account(account.first.userName).letters.isNotEmpty() }
        val letter = server.account(account.first.userName).letters.single()
        assertEquals("Hello Kana", letter.get("text").asString)
        assertEquals(11L, letter.get("member_id").asLong)
        assertTrue(server.upload(letter.get("file").asString)!!.third.isNotEmpty())
        assertEquals(0, server.account(account.first.userName).tickets[1L]!![0])
        Screens.await { shadowOf(preview).nextStartedActivityForResult != null }

        list.buildCategories()
        Screens.await { texts(list).any { it.startsWith("Aoi Kana: ") } }
    }

    @Test
    fun withNoTicketLeftTheServersErrorShowsAndTheLetterIsKeptUnsent() {
        val account = Screens.signUpAndLoadGroups(app, "device-l2")
        server.account(account.first.userName).tickets[1L] = intArrayOf(0, 0)
        val list = list()
        val preview = writeTo(list, "Aoi Rin", "Hello Rin")
        Screens.tap(preview, "Send")
        Screens.await { Screens.alertMessage() == "no paid letter ticket left" }
        assertTrue(server.account(account.first.userName).letters.isEmpty())
        val kept = AppDatabase(app).getFanletterDraftInfoList("1").single()
        assertEquals("Hello Rin", kept.textInput)
        assertTrue(kept.isNeedBillingSync)
    }

    @Test
    fun aDraftIsSavedReopenedAndRemoved() {
        Screens.signUpAndLoadGroups(app, "device-l3")
        val list = list()
        val preview = writeTo(list, "Aoi Group", "Dear all")
        Screens.tap(preview, "Save as draft")
        list.buildCategories()
        Screens.await { texts(list).contains("Aoi Group: Dear all") }
        Screens.tap(list, "Aoi Group: Dear all")
        val draft = next(list)
        Screens.tap(draft, "Remove")
        assertEquals(Activity.RESULT_OK, shadowOf(draft).resultCode)
        assertTrue(AppDatabase(app).getFanletterDraftInfoList("1").isEmpty())
        list.buildCategories()
        Screens.await { texts(list).none { it.startsWith("Aoi Group: ") } }
    }
}
