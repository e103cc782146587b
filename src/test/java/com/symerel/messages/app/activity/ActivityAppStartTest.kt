/*
 * Drives the terms-and-region screen in Robolectric, one fresh activity per test. Each checkbox is
 * ticked by tapping its label text. The Next button must refuse to go on unless both agreements
 * are ticked, and then store nothing. With both ticked, it stores the agreement and the chosen
 * region, returns OK and finishes. The terms row opens the EULA page, which loads a URL carrying
 * the region.
 */
package com.symerel.messages.app.activity

import android.app.Activity
import android.content.Context
import com.symerel.messages.app.R
import com.symerel.messages.app.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityAppStartTest {
    private val activity = Robolectric.buildActivity(ActivityAppStart::class.java).setup().get()
    /**
     * Reads the same preference file the screen writes to, so the assertions see what Next stored.
     */
    private val preferences = activity.getSharedPreferences("hot_preference", Context.MODE_PRIVATE)

    @Test
    fun nextWithABoxUntickedAsksToAgreeAndStoresNothing() {
        // Only the terms box is ticked, so Next still has one agreement missing.
        Screens.tap(activity, activity.getString(R.string.title_agree_the_terms))
        Screens.tap(activity, activity.getString(R.string.common_next_button))
        assertEquals(activity.getString(R.string.title_please_agree_the_eula), Screens.alertMessage())
        assertFalse(preferences.contains("EULA_ACCEPTED"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun nextWithBothTickedStoresTheAgreementAndRegion() {
        Screens.tap(activity, "Other countries")
        Screens.tap(activity, activity.getString(R.string.title_agree_the_terms))
        Screens.tap(activity, activity.getString(R.string.title_agree_the_policy))
        Screens.tap(activity, activity.getString(R.string.common_next_button))
        assertTrue(preferences.getBoolean("EULA_ACCEPTED", false))
        assertEquals("other", preferences.getString("CUSTOMER_REGION", null))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theTermsRowOpensTheTermsPage() {
        Screens.tap(activity, activity.getString(R.string.title_check_the_terms))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityEula::class.java.name, intent.component!!.className)
        // The started intent is replayed into a real ActivityEula to check both its header and the
        // address its WebView loaded.
        val eula = Robolectric.buildActivity(ActivityEula::class.java, intent).setup().get()
        assertEquals(eula.getString(R.string.title_eula), eula.headerTitle.text.toString())
        val url = shadowOf(eula.findViewById<android.webkit.WebView>(R.id.eula_web)).lastLoadedUrl
        assertTrue(url, url.contains("terms") && url.contains("region="))
    }
}
