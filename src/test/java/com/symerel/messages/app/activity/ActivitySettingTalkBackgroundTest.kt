/*
 * Checks the per-group talk background settings for group 1. The seek bar and the text-colour
 * radio buttons each store a preference under a key that ends in the group id. A picked image is
 * saved as that group's background file at the width and height passed in the intent. Removing the
 * image deletes the file.
 */
package com.symerel.messages.app.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.RadioButton
import android.widget.SeekBar
import com.symerel.messages.app.App
import com.symerel.messages.app.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.TranslateHelper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ActivitySettingTalkBackgroundTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val server = Screens.startServer(app)

    @After
    fun stop() = server.stop()

    @Test
    fun aGroupsBackgroundPictureTransparencyAndTextColourAreKept() {
        Screens.signUpAndLoadGroups(app, "device-8")
        val intent = Intent(app, ActivitySettingTalkBackground::class.java).putExtra("GROUP_ID", "1")
            .putExtra("BACKGROUND_WIDTH", 90).putExtra("BACKGROUND_HEIGHT", 160)
        val activity = Robolectric.buildActivity(ActivitySettingTalkBackground::class.java, intent).setup().get()
        val views = Screens.views(activity.window.decorView)
        val preferences = app.getSharedPreferences("hot_preference", Context.MODE_PRIVATE)

        // Setting the progress from code still stores the value, so the store does not depend on
        // the change coming from the user. Progress 20 is expected to be kept as 204.
        views.filterIsInstance<SeekBar>().single().progress = 20
        assertEquals(204, preferences.getInt("SETTING_TALK_BACKGROUND_ALPHA_1", 0))
        // The last radio button maps to the third text colour resource.
        views.filterIsInstance<RadioButton>().last().performClick()
        assertEquals(app.getColor(com.symerel.messages.app.R.color.setting_talk_text_color_03), preferences.getInt("SETTING_TALK_TEXT_COLOR_1", 0))

        val picked = File(app.cacheDir, "picked.png").apply { writeBytes(File("stubs/server/files/m102.png").readBytes()) }
        // Replays the picker's result by hand with request code 201 and a file URI, as the image
        // picker would return it.
        activity.onActivityResult(201, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val background = TranslateHelper.getBackgroundFile(activity, "1")
        val saved = BitmapFactory.decodeFile(background.path)
        // The picked image is saved at exactly 90 by 160, whatever the source picture's size.
        assertEquals(90 to 160, saved.width to saved.height)

        activity.onImageRemoved()
        assertFalse(background.exists())
    }
}
