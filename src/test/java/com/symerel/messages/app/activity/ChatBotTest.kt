/*
 * Robolectric tests of the chatbot conversation against a local test server. Each test signs up
 * and loads the groups, opens the chatbot from its row in the group list, and waits for the
 * scenario's opening text. It then plays an answer screen by feeding a result to the conversation
 * and checks the replies that appear. The tall screen qualifier lets every row of the talk list be
 * laid out and counted as shown.
 */
package com.symerel.messages.app.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.symerel.messages.app.App
import com.symerel.messages.app.R
import com.symerel.messages.app.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h4000dp")
class ChatBotTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val server = Screens.startServer(app)

    @After
    fun stop() = server.stop()

    /** The chatbot group's conversation, opened by a tap on its row in the group list. */
    private fun openChatbot(): ActivityChatBot {
        // Written with commit, so the flag is on disk before the group list reads it.
        app.getSharedPreferences("hot_preference", 0).edit().putBoolean("GUIDE_SHOWN_WELCOME", true).commit()
        val list = Robolectric.buildActivity(ActivityGroupList::class.java).setup().get()
        // Waits until a group name row is on screen, which means the groups have loaded.
        Screens.await { Screens.views(list.window.decorView).any { it.id == R.id.group_name && it.isShown } }
        // Climbs from the "Hikari Bot" text through its parents to the first clickable view, the
        // row that takes the tap.
        generateSequence(Screens.withText(list, "Hikari Bot")) { it.parent as? View }.first { it.isClickable }.performClick()
        // Drains started intents until the chatbot's; the sequence ends at null, so first() throws
        // if the list never started it.
        val intent = generateSequence { shadowOf(list).nextStartedActivity }.first { it.component?.className == ActivityChatBot::class.java.name }
        return Robolectric.buildActivity(ActivityChatBot::class.java, intent).setup().get()
    }

    private fun texts(chat: ActivityChatBot) =
        Screens.views(chat.talkListView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    private fun awaitText(chat: ActivityChatBot, text: String) = Screens.await { text in texts(chat) }

    /** The answer screen that the button opens hands back its answer, as the user gave it. */
    private fun answer(chat: ActivityChatBot, button: String, extra: String, value: String) {
        Screens.tap(chat, button)
        // The tapped button starts its answer screen for a result; the test answers in that
        // screen's place.
        val started = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra(extra, value))
        // One second of main looper time lets the answer be sent and the reply drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun theChatbotGroupOpensOnItsScenarioAndATextAnswerBringsTheReplyThatStaysAfterReopening() {
        Screens.signUpAndLoadGroups(app, "device-bot1")
        val chat = openChatbot()
        // The chatbot is group "4" in the server's data.
        assertEquals("4", chat.currentGroupId)
        awaitText(chat, "Hi, I'm Hikari! Say hello, or scan the code at the venue.")

        answer(chat, "Reply by text", "TEXT", "Hello")
        awaitText(chat, "Hello! Nice to meet you.")
        assertTrue("Hello" in texts(chat))

        // A second screen built from the same intent shows the reply again, so the conversation is
        // kept and reloaded.
        val again = Robolectric.buildActivity(ActivityChatBot::class.java, chat.intent).setup().get()
        awaitText(again, "Hello! Nice to meet you.")
    }

    @Test
    fun anUnknownAnswerBringsTheDefaultAndAConditionedAnswerFollowsTheSubscriptions() {
        Screens.signUpAndLoadGroups(app, "device-bot2")
        val chat = openChatbot()
        awaitText(chat, "Hi, I'm Hikari! Say hello, or scan the code at the venue.")
        answer(chat, "Reply by text", "TEXT", "What?")
        awaitText(chat, "Sorry, I didn't catch that.")

        // The next scenario's secret is for Aoi Group's subscribers, which this account is not.
        answer(chat, "Reply by text", "TEXT", "Hello")
        answer(chat, "Reply by text", "TEXT", "secret")
        awaitText(chat, "Subscribe to Aoi Group to hear the secret.")
        // The subscriber-only reply is never shown.
        assertTrue("Aoi Group's next single is out in May!" !in texts(chat))
    }

    @Test
    fun aScannedCodeBringsTheReplyForThatCode() {
        Screens.signUpAndLoadGroups(app, "device-bot3")
        val chat = openChatbot()
        awaitText(chat, "Hi, I'm Hikari! Say hello, or scan the code at the venue.")
        answer(chat, "Scan a QR code", "QR_CODE", "VENUE-2026")
        awaitText(chat, "Welcome to the venue!")
    }

    @Test
    fun offlineAnAnswerIsNotSentAndTheErrorShows() {
        Screens.signUpAndLoadGroups(app, "device-bot4")
        val chat = openChatbot()
        awaitText(chat, "Hi, I'm Hikari! Say hello, or scan the code at the venue.")
        val connectivity = app.getSystemService(android.net.ConnectivityManager::class.java)
        // With no active network the app treats itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        answer(chat, "Reply by text", "TEXT", "Hello")
        // The network error message carries the code "(A001)".
        assertEquals(app.getString(R.string.fail_network_connect) + " (A001)", Screens.alertMessage())
        assertTrue("Hello! Nice to meet you." !in texts(chat))
        // After the failure the text button is enabled again, so the answer can be retried.
        assertTrue(chat.findViewById<View>(R.id.button_text_outer)!!.isEnabled)
    }
}
