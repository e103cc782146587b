package com.symerel.messages.app

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The app's host for a person at the terminal (README, "Start"): starts the stand-in API server,
 * launches the app's first screen under Robolectric, hands each activity that a screen starts on
 * as Android would (results back to the caller), and plays the screen and touchscreen. It prints
 * the screen that shows and its texts, and reads commands from standard input:
 * `tap TEXT`, `hold TEXT` (a long press), `type TEXT` (into the focused or first field), `enter` (the
 * keyboard's Enter key there), `pull` (the list pulled down), `down` (the list scrolled down by
 * a screen), `end` (the list scrolled to its end), `day YYYY/MM/DD` (the calendar that shows, that day touched),
 * `back`, `png FILE`, `scan TEXT` (the camera reads a QR code with the text), `quit`. The
 * device's user allows the camera and notifications when a screen asks for them, and its clock reads this
 * machine's time when the host starts.
 * Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp", shadows = [DeviceHost.BackKey::class])
class DeviceHost {
    private val stack = ArrayDeque<ActivityController<out Activity>>()
    private val current get() = stack.last().get()

    @Test
    fun run() {
        android.os.SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli())
        val server = Screens.startServer(org.robolectric.RuntimeEnvironment.getApplication())
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider::class.java)
        Screens.setUpDevice()
        @Suppress("UNCHECKED_CAST")
        val first = Class.forName(System.getProperty("activity", "com.symerel.messages.app.activity.ActivitySplash")) as Class<Activity>
        stack.addLast(Robolectric.buildActivity(first).setup().windowFocusChanged(true))
        val input = File(System.getProperty("input", "/dev/stdin")).bufferedReader()
        try {
            while (true) {
                settle()
                if (stack.isEmpty()) break
                show()
                print("> ")
                val line = input.readLine() ?: break
                val (command, argument) = (line.trim() + " ").split(" ", limit = 2).let { it[0] to it[1].trim() }
                when (command) {
                    "tap" -> find(argument)?.let { tap(it) } ?: println("no view shows \"$argument\"")
                    "hold" -> find(argument)?.let { view -> (generateSequence(view) { it.parent as? View }.firstOrNull { it.isLongClickable } ?: view).performLongClick() }
                        ?: println("no view shows \"$argument\"")
                    "enter" -> (current.currentFocus ?: views().filterIsInstance<EditText>().firstOrNull())?.let { field ->
                        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) field.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_ENTER))
                    }
                    "pull" -> views().filterIsInstance<SwipeRefreshLayout>().firstOrNull { it.isShown && it.isEnabled }?.let { pull(it) }
                        ?: println("nothing here can be pulled down")
                    "down" -> views().filterIsInstance<RecyclerView>().firstOrNull { it.isShown }?.let { it.scrollBy(0, it.height) }
                    "end" -> views().filterIsInstance<RecyclerView>().firstOrNull { it.isShown }?.let { it.scrollToPosition((it.adapter?.itemCount ?: 1) - 1) }
                    "day" -> {
                        val date = argument.split("/").mapNotNull { it.toIntOrNull() }.takeIf { it.size == 3 }
                        val calendar = views().filterIsInstance<android.widget.CalendarView>().firstOrNull { it.isShown }
                        if (date == null) println("day YYYY/MM/DD") else calendar?.let { Screens.pickDay(it, date[0], date[1], date[2]) } ?: println("no calendar shows")
                    }
                    "type" -> (current.currentFocus as? EditText ?: views().filterIsInstance<EditText>().firstOrNull())?.setText(argument)
                    "back" -> dialog()?.cancel() ?: pressBack()
                    "png" -> png(File(argument))
                    "scan" -> views().filterIsInstance<com.journeyapps.barcodescanner.DecoratedBarcodeView>().firstOrNull()?.let { Screens.scan(it, argument) }
                        ?: println("no camera shows")
                    "quit" -> break
                    else -> println("commands: tap TEXT, hold TEXT, type TEXT, enter, pull, down, end, day YYYY/MM/DD, back, png FILE, scan TEXT, quit")
                }
            }
        } finally {
            server.stop()
        }
    }

    /** A touch lands on the view with the text, or the clickable row or list item around it; a disabled one takes no click. */
    private fun tap(view: View) {
        val chain = generateSequence(view) { it.parent as? View }.toList()
        val item = chain.zipWithNext().firstOrNull { (_, parent) -> parent is android.widget.AdapterView<*> }
        if (item != null && !chain.take(chain.indexOf(item.first)).any { it.isClickable }) {
            val list = item.second as android.widget.AdapterView<*>
            val position = list.getPositionForView(item.first)
            list.performItemClick(item.first, position, list.getItemIdAtPosition(position))
        } else {
            val target = chain.firstOrNull { it.isClickable } ?: view
            if (target.isEnabled) target.performClick() else println("\"${(view as? TextView)?.text ?: view.contentDescription}\" is disabled")
        }
    }

    /** A finger pulls the list down: the layout tells its listener, as it does at the end of the drag. */
    private fun pull(layout: SwipeRefreshLayout) {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Android ends a screen on Back through the screen's own finish(); Robolectric's shadow only marks it finished. */
    @Implements(Activity::class)
    class BackKey : ShadowActivity() {
        @Implementation
        override fun onBackPressed() = realActivity.finish()
    }

    /** The device's Back key, down and up, as the screen receives it. */
    private fun pressBack() {
        val activity = current
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
    }

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun views(): List<View> = (dialog()?.window?.decorView?.let { Screens.views(it) } ?: emptyList()) +
        Screens.views(current.window.decorView)

    /** The view whose text (its lines and spaces taken as one space) or description is the text. */
    private fun find(text: String): View? =
        views().firstOrNull {
            it.isShown && ((it as? TextView)?.text ?: it.contentDescription)?.toString()?.replace(Regex("\\s+"), " ")
                .equals(text.replace(Regex("\\s+"), " "), ignoreCase = true)
        }

    /** Runs what the app has queued, and does the host's part: starts what was started, returns results. */
    private fun settle() {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (stack.isEmpty()) return
            allowPermissions()
            val started = shadowOf(current).nextStartedActivityForResult
            if (started != null) {
                start(started.intent)
            } else if (current.isFinishing) {
                val finished = stack.removeLast()
                val result = shadowOf(finished.get())
                finished.pause().stop().destroy()
                if (stack.isEmpty()) return
                val caller = stack.last()
                shadowOf(caller.get()).receiveResult(finished.get().intent, result.resultCode, result.resultIntent)
                caller.resume()
            } else {
                Thread.sleep(20)
            }
        }
    }

    private fun start(intent: Intent) {
        // The system's permission dialog: the host has allowed the permission (allowPermissions).
        if (intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")?.all { it in allowed } == true) return
        val component = intent.component ?: return println("(leaves the app: ${intent.action} ${intent.data})")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            while (stack.isNotEmpty()) stack.removeLast().pause().stop().destroy()
        } else {
            stack.last().pause().stop()
        }
        stack.addLast(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true))
    }

    private fun show() {
        println("== ${current.javaClass.simpleName}: ${current.title}")
        dialog()?.let { d -> println("   [dialog] " + Screens.views(d.window!!.decorView).texts().joinToString(" | ")) }
        println("   " + Screens.views(current.window.decorView).texts().joinToString(" | "))
    }

    private fun List<View>.texts() = filter { it.isShown && ((it as? TextView)?.text ?: it.contentDescription)?.isNotBlank() == true }.map {
        val text = ((it as? TextView)?.text ?: "(${it.contentDescription})").toString().replace('\n', ' ')
        when (it) {
            is CompoundButton -> "[${if (it.isChecked) "x" else " "}] $text"
            is EditText -> "<$text>"
            else -> text
        }
    }

    private fun png(file: File) {
        val root = current.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        dialog()?.window?.decorView?.let { d ->
            canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            d.draw(canvas)
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote $file")
    }

    private var answered: org.robolectric.shadows.ShadowActivity.PermissionsRequest? = null

    private val allowed = setOf(android.Manifest.permission.CAMERA, android.Manifest.permission.POST_NOTIFICATIONS)

    /** The device's user allows the camera and notifications when a screen asks for them. */
    private fun allowPermissions() {
        val request = shadowOf(current).lastRequestedPermission ?: return
        if (request === answered || !request.requestedPermissions.all { it in allowed }) return
        answered = request
        shadowOf(current).grantPermissions(*request.requestedPermissions)
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_GRANTED })
    }
}
