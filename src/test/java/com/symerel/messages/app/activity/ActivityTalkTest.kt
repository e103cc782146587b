/*
 * Exercises the group talk screen end to end against the stub server, after a signup in each test.
 * The helpers open the group list with its guide marked seen, tap a row as a finger would, and
 * drain started intents for one screen class. Others open a group's talk screen with the call
 * screen off, list the adapter's talk ids, and wait for a talk's row to be bound. Tests cover
 * paging, the subscription gate, photo and reply taps, favourites and translation, pull-to-refresh
 * and sharing, the day search and a missing group.
 */
package com.symerel.messages.app.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonParser
import com.symerel.messages.app.App
import com.symerel.messages.app.R
import com.symerel.messages.app.Screens
import com.symerel.messages.app.api.ApiClient
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.fragment.TalkMenuFragment
import com.symerel.messages.app.util.ShareBroadcastReceiver
import com.symerel.messages.app.view.talk.TalkItemBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import va.TalkItemMedia

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h4000dp")
class ActivityTalkTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val server = Screens.startServer(app)

    @After
    fun stop() = server.stop()

    /** The group list, its welcome guide seen before. */
    private fun groupList(): ActivityGroupList {
        // commit writes synchronously, so the flag is stored before the list activity reads it.
        app.getSharedPreferences("hot_preference", 0).edit().putBoolean("GUIDE_SHOWN_WELCOME", true).commit()
        return Robolectric.buildActivity(ActivityGroupList::class.java).setup().get().also { list ->
        Screens.await { Screens.views(list.window.decorView).any { it.id == R.id.group_name && it.isShown } }
        }
    }

    /** The next screen that the activity started of the class, or null. */
    private fun started(activity: Activity, type: Class<*>): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == type.name }

    /** A tap on a group's row, as a finger lands on its name. */
    private fun tapRow(activity: Activity, text: String) =
        generateSequence(Screens.withText(activity, text)) { it.parent as? View }.first { it.isClickable }.performClick()

    private fun talk(intent: Intent): ActivityTalk = Robolectric.buildActivity(ActivityTalk::class.java, intent).setup().get()

    /** A group's talk screen, with the incoming-call screen turned off in the settings. */
    private fun talkOf(groupId: String): ActivityTalk {
        app.getSharedPreferences("hot_preference", 0).edit().putBoolean("SETTING_DISPLAY_INCOMING_CALL_SCREEN", false).commit()
        return talk(Intent(app, ActivityTalk::class.java).putExtra("GROUP_ID", groupId))
    }

    /**
     * Fails on a null item; ids are listed in adapter order, top to bottom.
     */
    private fun ids(talk: ActivityTalk) = (0 until talk.talkAdapter.itemCount).map { talk.talkAdapter.getItem(it)!!.talkId }

    private fun row(talk: ActivityTalk, talkId: String): TalkItemBase {
        // Rows are bound asynchronously, so this waits until a row for the talk exists in the list
        // before returning it.
        Screens.await { Screens.views(talk.talkList).any { it is TalkItemBase && it.talk?.talkId == talkId } }
        return Screens.views(talk.talkList).filterIsInstance<TalkItemBase>().first { it.talk.talkId == talkId }
    }

    @Test
    fun theFreeGroupOpensItsTimelineAPageAtATimeInOrder() {
        Screens.signUpAndLoadGroups(app, "device-t1")
        val list = groupList()
        tapRow(list, "Midori Unit")
        val intent = started(list, ActivityTalk::class.java)!!
        assertEquals("2", intent.getStringExtra("GROUP_ID"))

        val talk = talk(intent)
        val firstPage = listOf("3:1", "0:201", "0:202", "0:203", "2:801", "0:204", "1:851", "0:205", "0:206", "0:207", "0:208")
        // The first page must arrive before the order is checked; only its first 11 ids are
        // compared, since more may already have loaded.
        Screens.await { ids(talk).size >= firstPage.size }
        assertEquals(firstPage, ids(talk).take(firstPage.size))
        // The list's end is reached: the next page comes by the first one's continuation.
        Screens.await { ids(talk).size == firstPage.size + 7 }
        // The second page adds talk ids 209 to 215 after the first page, 18 in all.
        assertEquals(firstPage + (209..215).map { "0:$it" }, ids(talk))
        assertEquals("Midori Unit", talk.findViewById<TextView>(R.id.header_title)!!.text.toString())
    }

    @Test
    fun aGroupThatNeedsASubscriptionOpensOnlyOnceItIsPaidFor() {
        val account = Screens.signUpAndLoadGroups(app, "device-t2")
        val list = groupList()
        tapRow(list, "Aoi Group")
        // The tap on a group without a subscription must start no talk screen and show the alert
        // instead.
        assertNull(started(list, ActivityTalk::class.java))
        assertEquals(app.getString(R.string.fail_no_subscription), Screens.alertMessage())

        server.grant(account.first.userName, JsonParser.parseString("""{"id": 1, "subscription_detail": {"groups": [1], "type": "paid",
            "state": "active", "start_at": "2026-01-01T00:00:00Z", "end_at": "2099-01-01T00:00:00Z"}}""").asJsonObject)
        var loaded = false
        // ForceRefresh reloads the groups after the grant, so the stored group info reflects the
        // new subscription before openGroup is called.
        ApiClient.loadGroups(list, ApiClient.CachePolicy.ForceRefresh, object : tasks.ApiCallback {
            override fun onSuccess(result: Any?) {
                loaded = true
            }

            override fun onError(errorCode: String?) {
            }
        })
        Screens.await { loaded }
        list.openGroup(AppDatabase(app).getGroupInfo("1"))
        assertEquals("1", started(list, ActivityTalk::class.java)!!.getStringExtra("GROUP_ID"))
    }

    @Test
    fun aPhotoRowOpensItsPictureAndAnOpenedMessagesReplyButtonItsReply() {
        Screens.signUpAndLoadGroups(app, "device-t3")
        val talk = talkOf("2")
        // A tap on the photo message's balloon opens the photo screen with that talk as its media.
        row(talk, "0:209").findViewById<View>(R.id.balloon)!!.performClick()
        val photo = started(talk, ActivityShowPhoto::class.java)!!
        assertEquals("0:209", (photo.getSerializableExtra("CONTENT_KEY") as TalkItemMedia).talkId)

        val sealed = row(talk, "0:203")
        assertTrue(sealed.findViewById<View>(R.id.replyButton)!!.visibility != View.VISIBLE)
        // The sealed message has no reply button until its seal is tapped; opening also sets
        // isOpen in the database.
        sealed.findViewById<View>(R.id.balloonSealLayout)!!.performClick()
        Screens.await { row(talk, "0:203").findViewById<View>(R.id.replyButton)!!.isShown }
        assertTrue(AppDatabase(app).getTalkInfo("0:203").isOpen)
        // The flag is reset directly before this test's second navigation.
        talk.navigationLocked = false
        row(talk, "0:203").findViewById<View>(R.id.replyButton)!!.performClick()
        assertEquals("0:203", started(talk, ActivityTalkReply::class.java)!!.getStringExtra("PARENT_TALK_ID"))
    }

    @Test
    fun aFavouriteShowsInTheFavouritesListAndATranslationUnderItsMessage() {
        val account = Screens.signUpAndLoadGroups(app, "device-t4")
        val talk = talkOf("2")
        // A long click on the text marks the message as favourite, both in the database and on the
        // server.
        row(talk, "0:208").findViewById<View>(R.id.text)!!.performLongClick()
        Screens.await { AppDatabase(app).getTalkInfo("0:208").isFavorite == true }
        assertTrue("messages/208" in server.account(account.first.userName).favorites)

        talk.onMenuItemSelected(TalkMenuFragment.MenuItem.FAVORITE)
        val intent = started(talk, ActivityTalk::class.java)!!
        // The favourites list is opened as another talk screen with mode 202, and it should hold
        // only the favourite.
        assertEquals(202, intent.getIntExtra("TALK_MODE", 0))
        val favourites = talk(intent)
        Screens.await { ids(favourites) == listOf("0:208") }

        // The translation is checked on the first talk screen, not on the favourites one.
        row(talk, "0:208").findViewById<View>(R.id.translateButton)!!.performClick()
        Screens.await { row(talk, "0:208").findViewById<TextView>(R.id.translatedText)!!.let { it.isShown && it.text.isNotEmpty() } }
        assertEquals("Thank you for today", row(talk, "0:208").findViewById<TextView>(R.id.translatedText)!!.text.toString())
    }

    @Test
    fun pullingDownLoadsThePastMessagesAndASharedGroupTellsTheChosenApp() {
        Screens.signUpAndLoadGroups(app, "device-t5")
        val talk = talkOf("2")
        Screens.await { ids(talk).firstOrNull() == "3:1" && talk.swipeRefreshLayout.isEnabled }
        // SwipeRefreshLayout keeps its listener in a private field, so it is read by reflection
        // and called as a pull would.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(talk.swipeRefreshLayout)
        (pull as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // After the pull, the older messages come first and pull-to-refresh is turned off.
        Screens.await { ids(talk).take(2) == listOf("0:250", "0:251") && !talk.swipeRefreshLayout.isEnabled }

        talk.onMenuItemSelected(TalkMenuFragment.MenuItem.SHARE)
        val chooser = shadowOf(talk).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text must hold the encoded group link and the group's name without its space.
        assertTrue(text, text.contains("link=" + android.net.Uri.encode("https://share.example/groups/2")) && text.contains("MidoriUnit"))
        // The chooser's callback: the pending broadcast that the share made.
        val callback = android.app.PendingIntent.getBroadcast(app, 1, Intent(app, ShareBroadcastReceiver::class.java),
            android.app.PendingIntent.FLAG_NO_CREATE or android.app.PendingIntent.FLAG_MUTABLE)!!
        callback.send(app, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.twitter.android", "Share")))
        // The receiver's broadcast is recorded by the shadow application, and exactly one must
        // target ShareBroadcastReceiver.
        val told = shadowOf(app).broadcastIntents.single { it.component?.className == ShareBroadcastReceiver::class.java.name }
        assertEquals("Midori Unit", told.getStringExtra("groupName"))
        assertEquals("com.twitter.android", told.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)!!.packageName)
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp")
    fun aDayPickedInTheCalendarBringsTheFirstMessageFromThatDayToTheTopAndClosesTheCalendar() {
        Screens.signUpAndLoadGroups(app, "device-t6")
        val talk = talkOf("2")
        Screens.await { ids(talk).size >= 11 }
        talk.onMenuItemSelected(TalkMenuFragment.MenuItem.DAY_SEARCH)
        Screens.await { talk.calendarView.isShown }
        // 2026/02/02 has no message of the group: the next one is 0:202 of 2026/02/06.
        Screens.pickDay(talk.calendarView, 2026, 2, 2)
        // Reads the talk id at the first visible position; re-run on each poll while the list
        // scrolls.
        val top = { talk.talkAdapter.getItem((talk.talkList.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition())?.talkId }
        Screens.await { top() == "0:202" }
        assertTrue(!talk.calendarLayout.isShown)
    }

    @Test
    fun aGroupWithoutItsInfoShowsTheErrorAndClosesOnOk() {
        Screens.signUpAndLoadGroups(app, "device-t7")
        // Group "999" has no stored info, so setup ends with the error alert showing.
        val controller = Robolectric.buildActivity(ActivityTalk::class.java, Intent(app, ActivityTalk::class.java).putExtra("GROUP_ID", "999")).setup()
        assertEquals(app.getString(R.string.fail_get_content), Screens.alertMessage())
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.await { controller.get().isFinishing }
        // The controller is kept so the finished activity can be taken through its remaining
        // lifecycle.
        controller.pause().stop().destroy()
    }
}
