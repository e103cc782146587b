/*
 * Tests the push service under Robolectric against the API server that Screens starts. One test
 * checks which data pushes become local PUSH_CONTENT broadcasts, and with which extras. The other
 * checks that a new token is stored in preferences and registered for the signed-in account.
 */
package com.symerel.messages.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GCMIntentServiceTest {
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * JUnit makes a new instance for each test, so each test starts its own server and stop()
     * shuts it down afterwards.
     */
    private val server = Screens.startServer(app)

    @After
    fun stop() = server.stop()

    @Test
    fun pushesReachTheScreensAsBroadcastsAndOthersAreDropped() {
        val received = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent
            }
        }, IntentFilter("PUSH_CONTENT"))
        val service = Robolectric.setupService(GCMIntentService::class.java)
        // Builds a RemoteMessage from key-value pairs and delivers it straight to the service, as
        // Firebase would.
        fun push(vararg data: Pair<String, String>) = service.onMessageReceived(RemoteMessage.Builder("to").setData(mapOf(*data)).build())

        push("type" to "talk", "group_id" to "1")
        push("type" to "talk")
        push("type" to "blog", "member_uuid" to "11", "url" to "u", "title" to "New song")
        push("type" to "unknown", "group_id" to "1")
        push("group_id" to "1")
        // Local broadcasts are delivered through the main looper, so the looper is run before the
        // checks.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()

        // Of the five pushes, only the talk push with a group id and the blog push arrive, in that
        // order; the talk push without group_id, the unknown type and the push without a type send
        // nothing.
        assertEquals(listOf("TALK_PUSH", "BLOG_PUSH"), received.map { it.getStringExtra("PUSH_TYPE") })
        assertEquals("1", received[0].getStringExtra("GROUP_ID"))
        assertEquals("11", received[1].getStringExtra("member_uuid"))
        assertEquals("New song", received[1].getStringExtra("title"))
    }

    @Test
    fun aNewTokenIsKeptAndRegisteredForTheAccount() {
        val account = runBlocking { app.service.createAccount("device-3", false) }
        app.setAuthorization(account.second)
        val service = Robolectric.setupService(GCMIntentService::class.java)
        service.onNewToken("token-1")

        // Registration answers on another thread, so the test waits until the server lists a
        // device.
        Screens.await { server.account(account.first.userName).devices.isNotEmpty() }
        assertEquals(listOf("token-1"), server.account(account.first.userName).devices)
        assertEquals("token-1", app.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).getString("KEY_GCM_REGISTER_ID", null))
    }
}
