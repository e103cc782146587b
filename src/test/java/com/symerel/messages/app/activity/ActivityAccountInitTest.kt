/*
 * Checks the account-creation screen against a stub server that each test starts and stops. A tap
 * on the start button should register an account and finish the screen. The test then builds a
 * second App from the same base context to show that the stored credentials are read back. With
 * the server stopped, the tap should show an error alert and leave the screen open with no account
 * id.
 */
package com.symerel.messages.app.activity

import android.app.Activity
import android.content.Context
import android.view.View
import com.symerel.messages.app.App
import com.symerel.messages.app.R
import com.symerel.messages.app.Screens
import com.symerel.messages.remote.internal.AuthorizationConverter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityAccountInitTest {
    private val server = Screens.startServer(RuntimeEnvironment.getApplication())

    @After
    fun stop() = server.stop()

    @Test
    fun startCreatesTheAccountAndKeepsItsIdAndToken() {
        val activity = Robolectric.buildActivity(ActivityAccountInit::class.java).setup().get()
        // DEVICE_ID is written after setup but before the tap, so the registration sent by the tap
        // must read it then and not when the screen is created.
        activity.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).edit().putString("DEVICE_ID", "device-7").apply()
        Screens.tap(activity, activity.getString(R.string.common_login_start))
        Screens.await { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val account = server.account(activity.getYodelId()!!)
        assertEquals("device-7", account.deviceUuid)
        // A fresh App attached to the activity's base context rebuilds its authorization from what
        // the first run stored. attachBaseContext is protected, so it is called by reflection
        // before onCreate.
        val again = App()
        ReflectionHelpers.callInstanceMethod<Unit>(again, "attachBaseContext", ClassParameter.from(Context::class.java, activity.application.baseContext))
        again.onCreate()
        assertTrue(again.getAuthorization() is AuthorizationConverter.AuthorizationImpl)
        assertEquals((activity.application as App).getAuthorization(), again.getAuthorization())
    }

    @Test
    fun startWithTheServerDownShowsTheErrorAndStays() {
        // Stopped before the screen is built, so the tap's request fails. The @After stop then
        // runs on a server that is already stopped.
        server.stop()
        val activity = Robolectric.buildActivity(ActivityAccountInit::class.java).setup().get()
        Screens.tap(activity, activity.getString(R.string.common_login_start))
        Screens.await { Screens.alertMessage() != null }

        assertTrue(Screens.alertMessage()!!.startsWith(activity.getString(R.string.fail_error)))
        // The loading view must be hidden again after the failure, not left spinning.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading)!!.visibility)
        assertFalse(activity.isFinishing)
        assertNull(activity.getYodelId())
    }
}
