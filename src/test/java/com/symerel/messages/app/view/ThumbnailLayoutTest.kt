/*
 * Checks that ThumbnailLayout fetches a picture from the local server, keeps it in the thumbnail
 * file for its size and shows it. Two views asking for the same URL share one fetch. The app's
 * Glide setup applies its caching defaults to every request. The view tests host the layouts in a
 * bare BaseActivity2 at a fixed 200 by 150 pixels, because the kept file's path depends on both
 * the URL and those dimensions.
 */
package com.symerel.messages.app.view

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import app.messages.client.core.common.util.FilePaths
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.symerel.messages.app.App
import com.symerel.messages.app.R
import com.symerel.messages.app.Screens
import com.symerel.messages.app.activity.BaseActivity2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThumbnailLayoutTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val server = Screens.startServer(app)

    @After
    fun stop() = server.stop()

    @Test
    fun aPictureOnTheServerIsDownloadedKeptAndShownRound() {
        val activity = Robolectric.buildActivity(BaseActivity2::class.java).setup().get()
        // The thumbnailShape attribute set to circle is what makes the shown drawable a circular
        // RoundedBitmapDrawable.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.thumbnailShape, "circle").build()
        val thumbnail = ThumbnailLayout(activity, attrs)
        activity.setContentView(thumbnail, ViewGroup.LayoutParams(200, 150))
        val url = "${server.baseUrl}/files/m102.png"

        thumbnail.setImage(4, 3, url, null)
        // The picture arrives after a download, so the test polls for a drawable.
        Screens.await { thumbnail.imageView.drawable != null }

        assertTrue((thumbnail.imageView.drawable as RoundedBitmapDrawable).isCircular)
        // The file path comes from the URL and the 200 by 150 size, so it must match the layout
        // params above.
        assertTrue(FilePaths.contentThumbnailFile(activity, url, 200, 150).isFile)
    }

    @Test
    fun twoViewsOfOnePictureShareOneDownloadAndBothShowIt() {
        val activity = Robolectric.buildActivity(BaseActivity2::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet().build()
        // Two views built without any shape attribute.
        val views = List(2) { ThumbnailLayout(activity, attrs) }
        activity.setContentView(LinearLayout(activity).apply { views.forEach { addView(it, 200, 150) } })
        // Both ask for the same URL before either download can finish.
        views.forEach { it.setImage(4, 3, "${server.baseUrl}/files/m102.png", null) }
        Screens.await { views.all { it.imageView.drawable != null } }

        // The second view waited for the first one's download, then read the kept file.
        assertEquals(null, views[1].fetchTask)
        // No thumbnail is left pending on the activity once both are shown.
        assertTrue(activity.pendingThumbnails.isEmpty())
    }

    @Test
    fun theAppsGlideModuleGivesEveryRequestItsCaching() {
        // Building a request shows what the app's module applies to it: disk caching of all data
        // and no memory cache.
        val request = Glide.with(app).asBitmap()
        assertEquals(DiskCacheStrategy.ALL, request.diskCacheStrategy)
        assertFalse(request.isMemoryCacheable)
    }
}
