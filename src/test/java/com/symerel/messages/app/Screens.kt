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
import kotlinx.coroutines.runBlocking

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

    /**
     * Waits until Play services' handler thread ("GoogleApiHandler") has run what the test handed it. The thread is a
     * static singleton's that lives on from one test to the next: work that it got to only after a test had ended ran
     * while the next test's device was being made, and failed there, so a test that reaches Play services calls this last.
     */
    fun settlePlayServices() = org.robolectric.shadows.ShadowLooper.getAllLoopers().filter { it.thread.name == "GoogleApiHandler" }
        .forEach { shadowOf(it).idle() }

    /** The stand-in API server on the port that the app's setting names. */
    fun startServer(context: android.content.Context) =
        com.symerel.messages.stubs.ApiServer(java.io.File("stubs/server/data.json"), android.net.Uri.parse(context.getString(R.string.api_base_url)).port)

    /** Makes an account for the device, then loads the groups and members into the database as the app does. */
    fun signUpAndLoadGroups(app: App, deviceId: String) = runBlocking { app.service.createAccount(deviceId, false) }.also { account ->
        app.setAuthorization(account.second)
        var loaded = false
        com.symerel.messages.app.api.ApiClient.loadGroups(org.robolectric.Robolectric.buildActivity(com.symerel.messages.app.activity.ActivityEula::class.java).get(),
            com.symerel.messages.app.api.ApiClient.CachePolicy.ForceRefresh, object : tasks.ApiCallback {
                override fun onSuccess(result: Any?) {
                    loaded = true
                }

                override fun onError(errorCode: String?) {
                }
            })
        await { loaded }
    }

    /**
     * The device's part: its ANDROID_ID, free storage (2 GB), and Google Play services installed, signed with
     * Google's certificate (the one that the Play services library checks against, read from it).
     */
    fun setUpDevice() {
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().contentResolver, "android_id", "3f2a9c1b7d4e5a60")
        org.robolectric.shadows.ShadowStatFs.registerStats(org.robolectric.RuntimeEnvironment.getApplication().filesDir, 1_000_000, 500_000, 500_000)
        val certificate = googleCertificate()
        for (name in listOf("com.google.android.gms", "com.android.vending")) {
            val info = android.content.pm.PackageInfo()
            info.packageName = name
            info.versionCode = com.google.android.gms.common.GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
            info.signatures = arrayOf(android.content.pm.Signature(certificate))
            info.applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = name; enabled = true }
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication().packageManager).installPackage(info)
        }
        // Its advertising-id service is not there to bind to.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")
        // Its players play any sound or movie, three seconds long.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0) }
    }

    private fun googleCertificate(): ByteArray {
        for (suffix in ('a'..'z')) {
            val type = try { Class.forName("com.google.android.gms.common.zz$suffix") } catch (e: ClassNotFoundException) { continue }
            for (field in type.declaredFields) {
                if (!java.lang.reflect.Modifier.isStatic(field.modifiers) || !field.type.isArray || field.type.componentType.isPrimitive) continue
                field.isAccessible = true
                val first = (field.get(null) as? Array<*>)?.firstOrNull() ?: continue
                val read = generateSequence<Class<*>>(first.javaClass) { it.superclass }.flatMap { it.declaredMethods.asSequence() }
                    .firstOrNull { it.returnType == ByteArray::class.java && it.parameterCount == 0 && !java.lang.reflect.Modifier.isAbstract(it.modifiers) }
                    ?: continue
                read.isAccessible = true
                return read.invoke(first) as ByteArray
            }
        }
        error("no Google certificate in the Play services library")
    }

    /**
     * A finger picks the day in the calendar: the calendar turns to the day's month, and the touch lands on the
     * day's cell in the month that shows, where the month's accessibility helper places it.
     */
    fun pickDay(calendar: android.widget.CalendarView, year: Int, month: Int, day: Int) {
        calendar.setDate(java.util.GregorianCalendar(year, month - 1, day).timeInMillis, false, true)
        shadowOf(Looper.getMainLooper()).idle()
        val shown = android.graphics.Rect()
        val monthView = views(calendar).first { it.accessibilityNodeProvider != null && it.getGlobalVisibleRect(shown) }
        val cell = android.graphics.Rect().also { monthView.accessibilityNodeProvider.createAccessibilityNodeInfo(day)!!.getBoundsInParent(it) }
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) {
            monthView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, cell.exactCenterX(), cell.exactCenterY(), 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun alertMessage(): String? {
        val dialog: Dialog = ShadowDialog.getLatestDialog() ?: return null
        if (!dialog.isShowing) return null
        return (dialog.findViewById<TextView>(android.R.id.message))?.text?.toString()
    }

    /**
     * The device's camera reads a QR code: its decoder hands the code to the barcode view, as the
     * library's decoder thread does. A camera that the app may not use reads nothing.
     */
    fun scan(view: com.journeyapps.barcodescanner.DecoratedBarcodeView, text: String) {
        if (view.context.checkSelfPermission(android.Manifest.permission.CAMERA) != android.content.pm.PackageManager.PERMISSION_GRANTED) return
        val handler = com.journeyapps.barcodescanner.BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(view.barcodeView)
        val result = com.google.zxing.Result(text, null, null, com.google.zxing.BarcodeFormat.QR_CODE)
        android.os.Message.obtain(handler as android.os.Handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
            com.journeyapps.barcodescanner.BarcodeResult(result, null)).sendToTarget()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
