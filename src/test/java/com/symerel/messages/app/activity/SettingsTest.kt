/*
 * Drives the settings screens under Robolectric against a local API server, checking that each
 * settings row starts its screen and that the cache, account, profile, push, announcement, fan
 * club and subscription actions reach the server or local storage. Each test builds an activity
 * with Robolectric.buildActivity, then taps its views or calls its callbacks directly. It then
 * reads the started intent from the activity's shadow or polls the server with Screens.await. Most
 * tests first sign up their own device through userName, so the server holds an account to look up
 * by name afterwards.
 */
package com.symerel.messages.app.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.symerel.messages.app.App
import com.symerel.messages.app.R
import com.symerel.messages.app.Screens
import com.symerel.messages.remote.Profile
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * The Robolectric application, cast to App so that its service, authorization and database
     * helpers can be reached.
     */
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * Started in a field initializer, so each test method gets its own server, because JUnit 4
     * makes a new test class instance per test; stop() shuts it down afterwards.
     */
    private val server = Screens.startServer(app)
    /**
     * The preference file the tests write PROFILE_NAME and ACCOUNT_ID into, to put the screens
     * into the state each test checks.
     */
    private val preferences = app.getSharedPreferences("hot_preference", Context.MODE_PRIVATE)

    @After
    fun stop() = server.stop()

    /**
     * Signs up the given device and loads its groups, keeping only the user name from the first
     * element of the result; tests use it as the key for server.account lookups.
     */
    private fun userName(device: String) = Screens.signUpAndLoadGroups(app, device).first.userName

    /**
     * setup() takes the activity through create, start, resume and visible, so the settings list
     * is filled before any row is tapped.
     */
    private fun settings() = Robolectric.buildActivity(ActivitySettings::class.java).setup().get()

    /** Taps the settings row with that title; the intent that it started. */
    private fun tapRow(settings: ActivitySettings, title: Int): Intent? {
        val list = settings.findViewById<ListView>(R.id.activity_settings_list_layout)!!
        // Finds the row by item id rather than by position, since the list's item ids are the
        // title string resource ids; first() throws if no row has that title.
        val position = (0 until list.count).first { list.getItemIdAtPosition(it) == title.toLong() }
        // Passes the title as the id too, the same value the list's click listener gets for a real
        // tap; no row view is needed, so null is given.
        list.performItemClick(null, position, title.toLong())
        // nextStartedActivity takes the intent off the shadow's queue, so each tap's intent is
        // read once; it is null when the tap showed a dialog instead of starting a screen.
        return shadowOf(settings).nextStartedActivity
    }

    @Test
    fun theGroupListsButtonOpensTheSettingsAndEachRowItsScreen() {
        // An account is needed before the group list can load.
        userName("settings-1")
        val groups = Robolectric.buildActivity(ActivityGroupList::class.java).setup().get()
        // Tapping the settings entry on the group list starts settings for a result.
        Screens.tap(groups, groups.getString(R.string.title_settings))
        val started = shadowOf(groups).nextStartedActivityForResult
        // Comparing the class and request-code pair checks both in one assertion; the expected
        // code is 1001.
        assertEquals(ActivitySettings::class.java.name to 1001, started.intent.component!!.className to started.requestCode)

        // With a profile name stored, the fan club row starts its confirmation screen rather than
        // the nickname prompt checked in the next test.
        preferences.edit().putString("PROFILE_NAME", "Fan").apply()
        com.symerel.messages.app.db.AppDatabase(app).updateProfileInfoNotSetIcon(true)
        val settings = settings()
        // Maps each row title to the screen it must start; the three push rows share one screen
        // and three rows share ActivityEula, so only the class name is compared.
        val rows = mapOf(
            R.string.title_information_list to ActivityInformationList::class, R.string.title_modify_profile to ActivitySettingProfile::class,
            R.string.title_setting_linked_to_fanclub to ActivityFanclubConfirmation::class, R.string.title_links_to_external_service to ActivityOpenId::class,
            R.string.settings_talk_push to ActivitySettingPushAll::class, R.string.settings_blog_push to ActivitySettingPushAll::class,
            R.string.settings_news_push to ActivitySettingPushAll::class, R.string.title_subscription_status to ActivitySubscriptionStatusList::class,
            R.string.settings_tutorial to ActivityTutorial::class, R.string.title_eula to ActivityEula::class, R.string.title_privacy_policy to ActivityEula::class,
            R.string.settings_sct to ActivityEula::class, R.string.title_license_info to ActivityLicenseInfo::class, R.string.title_app_info to ActivityAppInfo::class,
        )
        for ((title, screen) in rows) {
            // The title string is the assertion message, so a failing row is named in the report;
            // the !! calls fail at once if the row started nothing.
            assertEquals(settings.getString(title), screen.java.name, tapRow(settings, title)!!.component!!.className)
        }
        // The guide and question rows start an ACTION_VIEW intent, so only their action is
        // checked, not a class name.
        assertEquals(Intent.ACTION_VIEW, tapRow(settings, R.string.settings_guide)!!.action)
        assertEquals(Intent.ACTION_VIEW, tapRow(settings, R.string.settings_question)!!.action)
    }

    @Test
    fun theFanClubRowAsksForANicknameFirstAndLeadsToTheProfile() {
        // No PROFILE_NAME is written in this test, so the fan club row shows the nickname prompt
        // instead of starting a screen.
        val settings = settings()
        tapRow(settings, R.string.title_setting_linked_to_fanclub)
        assertEquals(settings.getString(R.string.fanclub_need_profile_dialog_text_from_settings), Screens.alertMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // The dialog button's handling runs through the main looper, so idling it lets the profile
        // screen start before the shadow is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ActivitySettingProfile::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun deletingTheCacheAsksFirstThenClears() {
        // A file in the cache dir gives the deletion something that can be seen.
        val cached = File(app.cacheDir, "picture").apply { writeText("x") }
        val settings = settings()
        tapRow(settings, R.string.settings_delete_cache)
        assertEquals(settings.getString(R.string.alert_delete_cache_confirm_description), Screens.alertMessage())
        // Tapping the row only shows the confirmation, so the file must still be there until the
        // positive button is pressed.
        assertTrue(cached.exists())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Polls until the file is gone, so the check does not depend on when the clearing finishes
        // after the click.
        Screens.await { !cached.exists() }
    }

    @Test
    fun deletingTheAccountRemovesItOnTheStandInAndStartsAgain() {
        val name = userName("settings-2")
        // Stores the account ID so the test can see it removed after deletion.
        preferences.edit().putString("ACCOUNT_ID", name).apply()
        val settings = settings()
        tapRow(settings, R.string.settings_delete_account)
        assertEquals(settings.getString(R.string.alert_delete_account_confirm_description), Screens.alertMessage())
        assertTrue(preferences.contains("ACCOUNT_ID"))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for any started screen, since the restart only follows once the deletion call has
        // finished.
        Screens.await { shadowOf(settings).peekNextStartedActivity() != null }
        // A deleted account restarts at the splash screen, drops ACCOUNT_ID and is gone from the
        // server, so server.account(name) throws.
        assertEquals(ActivitySplash::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        assertFalse(preferences.contains("ACCOUNT_ID"))
        assertTrue(runCatching { server.account(name) }.isFailure)
    }

    @Test
    fun anEmptyNicknameShowsTheRequiredInputAlertAndSendsNothing() {
        val name = userName("settings-3")
        val profile = Robolectric.buildActivity(ActivitySettingProfile::class.java).setup().get()
        // Taps OK while the nickname field is still empty.
        Screens.tap(profile, profile.getString(R.string.common_ok))
        // The expected text is a literal, so this check relies on the English string resource.
        assertEquals("Enter the Nickname.", Screens.alertMessage())
        // The name stays JSON null on the server, which shows no profile update was sent.
        assertTrue(server.account(name).profile.get("name").isJsonNull)
    }

    @Test
    fun aNicknameSexBirthdayAndIconAreSavedThenReadBack() {
        val name = userName("settings-4")
        val profile = Robolectric.buildActivity(ActivitySettingProfile::class.java).setup().get()
        // The nickname field appears only after the screen has loaded, so the test waits for it
        // before typing.
        Screens.await { profile.findViewById<EditText>(R.id.item_value) != null }
        // single() also asserts that the screen holds exactly one EditText.
        Screens.views(profile.window.decorView).filterIsInstance<EditText>().single().setText("Fan1")
        (Screens.withText(profile, profile.getString(R.string.profile_sex)).parent as android.view.View).performClick()
        // The sex row starts ActivityCommonChooser for a result; the test builds that chooser from
        // the same intent, picks Female and passes its result back by hand with request code 1.
        val chooser = Robolectric.buildActivity(ActivityCommonChooser::class.java, shadowOf(profile).nextStartedActivityForResult.intent).setup().get()
        Screens.tap(chooser, "Female")
        profile.onActivityResult(1, Activity.RESULT_OK, shadowOf(chooser).resultIntent)
        // GregorianCalendar months start at zero, so month 4 is the fifth month and the server
        // stores it as 05 in the birthday string.
        profile.onBirthdaySet(GregorianCalendar(2000, 4, 6).time)
        // Copies a PNG from the server's files into the cache dir to act as the picked image.
        val picked = File(app.cacheDir, "icon.png").apply { writeBytes(File("stubs/server/files/m102.png").readBytes()) }
        // Hands the file URI back as the result for request code 201.
        profile.onActivityResult(201, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        Screens.tap(profile, profile.getString(R.string.common_ok))
        // The screen finishes once saving completes, so the server reads below come after the
        // upload.
        Screens.await { profile.isFinishing }

        // Reads the profile back through the app's own service with its current authorization; the
        // second element is the thumbnail URL.
        val (saved, thumbnail, _) = runBlocking { app.service.getProfile(app.getAuthorization()) }
        // Name and sex come through the client service, and the birthday from the server's raw
        // JSON, so both the client mapping and the stored form are checked.
        assertEquals(Triple("Fan1", Profile.Sexuality.Female, "2000-05-06"), Triple(saved.name, saved.sex, server.account(name).profile.get("birthday").asString))
        // server.upload returns a value only for a URL it received an upload at.
        assertNotNull(server.upload(thumbnail!!))
    }

    @Test
    fun anIconPickedStaysUsableWhenTheScreenIsRecreated() {
        userName("settings-9")
        // Keeps the controller rather than the activity, because recreate() replaces the instance
        // that get() returns.
        val controller = Robolectric.buildActivity(ActivitySettingProfile::class.java).setup()
        val picked = File(app.cacheDir, "icon.png").apply { writeBytes(File("stubs/server/files/m102.png").readBytes()) }
        controller.get().onActivityResult(201, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        controller.recreate()
        // After recreate(), get() returns the new activity, and its icon bitmap must not have been
        // recycled along with the old instance.
        assertFalse(controller.get().iconBitmap.isRecycled)
    }

    @Test
    fun aGroupSwitchedOffIsSavedOnTheStandIn() {
        val name = userName("settings-5")
        // The push screen reads its type from the pushType extra.
        val push = Robolectric.buildActivity(ActivitySettingPushAll::class.java, Intent(app, ActivitySettingPushAll::class.java).putExtra("pushType", 101)).setup().get()
        // Waits until the group switches have loaded.
        Screens.await { Screens.views(push.window.decorView).any { it is Switch && it.text == "Aoi Group" } }
        Screens.tap(push, "Aoi Group")
        // finish() fixes the result the push screen set, so the settings screen can be given it.
        push.finish()
        // A new settings screen receives that result under request code 102, and the server is
        // then polled for the change.
        settings().onActivityResult(102, Activity.RESULT_OK, shadowOf(push).resultIntent)
        Screens.await { server.account(name).settings["groups"] != null }
        // The first group's enabled flag is false and the second's true, so only the tapped switch
        // changed.
        assertEquals(listOf(false, true), server.account(name).settings["groups"]!!.map { it.asJsonObject.get("enabled").asBoolean })
    }

    @Test
    fun theAnnouncementsAreListedAndOneOpensWithItsTextAndItsGiftIsReceived() {
        val name = userName("settings-6")
        val list = Robolectric.buildActivity(ActivityInformationList::class.java).setup().get()
        // Waits for both announcements to arrive from the server.
        Screens.await { list.listView.count == 2 }
        // Titles are read from the list's model.AnnouncementItem entries, in the order the list
        // shows them.
        assertEquals(listOf("Welcome", "Letter gift"), (0 until 2).map { (list.listView.getItemAtPosition(it) as model.AnnouncementItem).title })
        // Opens the second announcement, passing 502 as its item id.
        list.listView.performItemClick(null, 1, 502)
        // The information screen is built from the exact intent the list started.
        val information = Robolectric.buildActivity(ActivityInformation::class.java, shadowOf(list).nextStartedActivity).setup().get()
        Screens.withText(information, "One free letter for every fan.")

        // Grants the account a letter gift on the server just before the receive button is tapped.
        server.grant(name, JsonParser.parseString("""{"promotion_code": "GIFT2026", "claimed_at": "2026-02-02T00:00:00Z", "type": "letter",
            "letter_detail": {"letter_types": ["plain"], "groups": [1, 2], "count": 1}}""").asJsonObject)
        Screens.tap(information, information.getString(R.string.information_get_gift))
        // Succeeds once the success alert appears.
        Screens.await { Screens.alertMessage() == information.getString(R.string.information_get_gift_success) }
    }

    @Test
    fun notLinkedShowsTheLinkButtonAndTheLoginPagesCodeLinksTheAccount() {
        val name = userName("settings-7")
        val confirmation = Robolectric.buildActivity(ActivityFanclubConfirmation::class.java).setup().get()
        // Waits until the content is shown before tapping its link button.
        Screens.await { confirmation.binding.contentView.isShown }
        Screens.tap(confirmation, confirmation.getString(R.string.fanclub_before_link_confirm_button_text))
        // Builds the login screen from the intent the confirmation screen started for a result.
        val login = Robolectric.buildActivity(ActivityFanclubLogin::class.java, shadowOf(confirmation).nextStartedActivityForResult.intent).setup().get()
        Screens.await { shadowOf(login.webView).lastLoadedUrl != null }
        // Fetches the loaded page directly over HTTP and takes its first href, the link that
        // completes the login.
        val link = Regex("href=\"([^\"]+)\"").find(URL(shadowOf(login.webView).lastLoadedUrl).readText())!!.groupValues[1]
        // A picture of the page that fails to load doesn't stop the login.
        login.webView.webViewClient.onReceivedError(login.webView, object : android.webkit.WebResourceRequest {
            override fun getUrl() = Uri.parse("${server.baseUrl}/fc/logo.png")
            // Returning false marks this as a failure of a subresource rather than of the page
            // itself.
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }, null)
        // The web view client is driven by hand: the link is offered for override, then reported
        // finished, as a real navigation would do.
        login.webView.webViewClient.shouldOverrideUrlLoading(login.webView, link)
        login.webView.webViewClient.onPageFinished(login.webView, link)
        Screens.await { login.isFinishing }
        // The login ends with RESULT_OK and no error shown, and the server now holds fc-1 as the
        // linked ID.
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertFalse(login.loginErrorShown)
        assertEquals("fc-1", server.account(name).profile.get("fc_account_id").asString)

        val again = Robolectric.buildActivity(ActivityFanclubConfirmation::class.java).setup().get()
        // A fresh confirmation screen shows the after-link text, taken from the link state set
        // above.
        assertEquals(again.getString(R.string.fanclub_after_link_description), again.binding.description.text.toString())
    }

    @Test
    fun subscriptionsAreNoneWhenUnpaidAndTheGrantedGroupWithItsStoreAfterAGrant() {
        val name = userName("settings-8")
        // Counts the adapter rows of the subscription list on whichever screen is given.
        val rows = { activity: Activity -> activity.findViewById<RecyclerView>(R.id.subscription_status_list)!!.adapter!!.itemCount }
        val unpaid = Robolectric.buildActivity(ActivitySubscriptionStatusList::class.java).setup().get()
        // Idles the main looper 40 times with 50 ms sleeps, about two seconds, because a count of
        // zero can't be awaited: it is zero both before and after loading.
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(0, rows(unpaid))

        // Grants an active paid subscription for group 1 on the server.
        server.grant(name, JsonParser.parseString("""{"id": 1, "store": "google_play", "store_product_id": "subscription.monthly",
            "purchased_at": "2026-02-01T00:00:00Z", "type": "subscription", "letter_detail": null,
            "subscription_detail": {"groups": [1], "type": "paid", "state": "active", "start_at": "2026-02-01T00:00:00Z", "end_at": null}}""").asJsonObject)
        // A new screen is built so that it loads after the grant.
        val paid = Robolectric.buildActivity(ActivitySubscriptionStatusList::class.java).setup().get()
        Screens.await { rows(paid) == 1 }
        Screens.withText(paid, "Aoi Group")
        // The single row shows the group name and the Google store label.
        Screens.withText(paid, paid.getString(R.string.subscription_status_store_google))
    }
}
