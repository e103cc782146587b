/*
 * Robolectric test of the web screen: it stores an account id in the "hot_preference" file, opens
 * the screen with a link item and checks the address the web view loaded. It then clicks the
 * header button and checks that a view intent was started.
 */
package com.symerel.messages.app.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.symerel.messages.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import va.TalkItemWeb

@RunWith(RobolectricTestRunner::class)
class ActivityWebTest {
    @Test
    fun opensTheLinkWithItsQueryAndTheAccountIdAndTheBrowserButtonHandsItOn() {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).edit().putString("ACCOUNT_ID", "user 1").apply()
        val item = TalkItemWeb("https://example.org/summer%20event?day=2#map", "GET", "seat=a", true)
        val activity = Robolectric.buildActivity(ActivityWeb::class.java, Intent(app, ActivityWeb::class.java).putExtra("TALK_ITEM_WEB", item)).setup().get()
        val web = activity.findViewById<WebView>(R.id.webView)!!
        // The item's extra query is joined to the link's own with &, the account id is added
        // form-encoded ("user 1" becomes "user+1"), and the fragment "#map" stays at the end.
        assertEquals("https://example.org/summer%20event?day=2&seat=a&yodelid=user+1#map", shadowOf(web).lastLoadedUrl)

        activity.headerActionButton.performClick()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
    }
}
