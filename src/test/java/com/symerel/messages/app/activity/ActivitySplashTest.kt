/*
 * Tests where the splash screen sends the user. On first launch it should open the terms screen.
 * With too little free disk it should show an alert and open nothing. With the agreement and
 * region stored, it should open account creation. Once that returns OK with an account id stored,
 * it should open the group list. Each test prepares the device first and lets background services
 * settle afterwards.
 */
package com.symerel.messages.app.activity

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.symerel.messages.app.R
import com.symerel.messages.app.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ActivitySplashTest {
    @Before
    fun device() = Screens.setUpDevice()

    @After
    fun settle() = Screens.settlePlayServices()

    private fun launch(): ActivitySplash {
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
        // Advances the main looper by two seconds so the splash's delayed work runs before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return splash
    }

    @Test
    fun firstLaunchOpensAppStart() {
        val splash = launch()
        assertEquals(ActivityAppStart::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // The normal path must not leave any alert open.
        assertNull(Screens.alertMessage())
    }

    @Test
    fun tooLittleFreeSpaceShowsTheAlertInstead() {
        val app = RuntimeEnvironment.getApplication()
        // Registers only 10 free and available blocks for the files directory, so the splash's
        // free-space check fails.
        ShadowStatFs.registerStats(app.filesDir, 1_000_000, 10, 10)
        val splash = launch()
        assertEquals(app.getString(R.string.fail_no_disk_space), Screens.alertMessage())
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun anAccountMadeAtInitOpensTheGroupList() {
        // With the agreement and region already stored, the terms screen is skipped.
        RuntimeEnvironment.getApplication().getSharedPreferences("hot_preference", Context.MODE_PRIVATE).edit()
            .putBoolean("EULA_ACCEPTED", true).putString("CUSTOMER_REGION", "jp").apply()
        val splash = launch()
        val init = shadowOf(splash).nextStartedActivity
        assertEquals(ActivityAccountInit::class.java.name, init.component!!.className)
        // ACCOUNT_ID is written before the OK result is delivered, since the splash is expected to
        // read it when the result arrives.
        splash.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).edit().putString("ACCOUNT_ID", "user1").apply()
        shadowOf(splash).receiveResult(init, Activity.RESULT_OK, null)
        assertEquals(ActivityGroupList::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
