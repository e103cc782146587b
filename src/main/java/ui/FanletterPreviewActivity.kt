package ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.symerel.messages.app.App
import com.symerel.messages.app.R
import com.symerel.messages.app.activity.BaseActivity2
import com.symerel.messages.remote.Failure
import ha.AlertDialogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import storage.TranslateHelper
import java.io.IOException
import java.net.URL

/**
 * A letter's preview: the letter's picture under the header, with a footer of two buttons for the
 * screens that act on it. A screen sets itself up in initViews, then asks for its preview.
 */
abstract class FanletterPreviewActivity : BaseActivity2() {
    @JvmField
    var footerLayout: View? = null

    @JvmField
    var footerLeftButton: Button? = null

    @JvmField
    var footerRightButton: Button? = null

    abstract fun requestPreview()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fanletter_preview)
        footerLayout = findViewById(R.id.preview_footer)
        footerLeftButton = findViewById(R.id.preview_footer_left)
        footerRightButton = findViewById(R.id.preview_footer_right)
        initViews(savedInstanceState)
        if (!isFinishing) {
            requestPreview()
        }
    }

    /**
     * Shows the sent letter's picture (letterId is the server's id), or a draft's (draftId; -1 the
     * letter being written); a letter that can't be had leaves the preview empty.
     */
    fun loadPreview(groupId: String?, talentId: String?, draftId: Int?, letterId: String?) {
        val app = application as App
        setLoading("default", true)
        launch {
            val picture = withContext(Dispatchers.IO) {
                try {
                    if (draftId != null) BitmapFactory.decodeFile(TranslateHelper.getDraftFile(app, draftId).path)
                    else URL(app.service.getLetter(app.getAuthorization(), letterId!!.toLong()).file).openStream().use { BitmapFactory.decodeStream(it) }
                } catch (e: Failure) {
                    null
                } catch (e: IOException) {
                    null
                }
            }
            setLoading("default", false)
            findViewById<ImageView>(R.id.preview_image)!!.setImageBitmap(picture)
        }
    }

    /** Back to the letter list, which shows the change. */
    fun returnToList() = finishWithResult(Intent().putExtra("RESULT", 2))

    /** No network: the prompt says so; closing it answers requestCode as a screen would. */
    fun showNoNetwork(requestCode: Int, data: Intent?) =
        showAlert(AlertDialogs.DialogStyle.ERROR, getString(R.string.fail_network_communication), object : DialogCallback {
            override fun onConfirm() {}

            override fun onDismiss() = onActivityResult(requestCode, RESULT_CANCELED, data)

            override fun onCancel() {}
        })
}
