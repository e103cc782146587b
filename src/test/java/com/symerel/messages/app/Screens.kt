package com.symerel.messages.app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.app.Dialog
import android.os.Looper
import java.time.Duration

/** Helpers for tests that drive screens: find a view by its text, tap it, read the showing alert. */
object Screens {
    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    fun withText(activity: Activity, text: String): View =
        views(activity.window.decorView).first { it is TextView && it.text.toString() == text && it.isShown }

    /** Taps the view, then lets the main looper run past the click guard. */
    fun tap(activity: Activity, text: String) {
        withText(activity, text).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Runs the main looper until the condition holds (the API calls answer on other threads). */
    fun await(condition: () -> Boolean) {
        val end = System.nanoTime() + 10_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The stand-in API server on the port that the app's setting names. */
    fun startServer(context: android.content.Context) =
        com.symerel.messages.stubs.ApiServer(java.io.File("stubs/server/data.json"), android.net.Uri.parse(context.getString(R.string.api_base_url)).port)

    fun alertMessage(): String? {
        val dialog: Dialog = ShadowDialog.getLatestDialog() ?: return null
        if (!dialog.isShowing) return null
        return (dialog.findViewById<TextView>(android.R.id.message))?.text?.toString()
    }
}
