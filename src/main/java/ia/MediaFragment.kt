/*
 * Shows a talk message's photo above its text, and calls onClose on a tap. The photo's address is
 * looked up on the server and the image downloaded and decoded on the IO dispatcher. The bitmap is
 * then set on the main thread. fileOf picks the lookup: chatbot contents by group and file id, or
 * a message by the message part of the talk id.
 */
package ia

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import ca.TalkId
import com.symerel.messages.app.App
import com.symerel.messages.remote.Failure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import va.TalkItemMedia
import java.io.IOException
import java.net.URL

/**
 * A talk message's photo (argument "talkItem"), with its text; a tap closes it.
 */
class MediaFragment : Fragment() {
    /**
     * The host sets this; if it stays null, a tap does nothing.
     */
    var onClose: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val media = requireArguments().getSerializable("talkItem") as TalkItemMedia
        val layout = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val photo = ImageView(requireContext())
        // Height 0 with weight 1 gives the photo all the space the text doesn't use.
        layout.addView(photo, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        layout.addView(TextView(requireContext()).apply { text = media.text })
        layout.setOnClickListener { onClose?.invoke() }
        val app = requireActivity().application as App
        GlobalScope.launch(Dispatchers.Main) {
            // A Failure from the server lookup, or an IOException from the download (a null or
            // malformed address included), leaves the bitmap null. The view then shows no picture.
            val bitmap = try {
                withContext(Dispatchers.IO) {
                    URL(fileOf(app, media)).openStream().use { BitmapFactory.decodeStream(it) }
                }
            } catch (e: Failure) {
                null
            } catch (e: IOException) {
                null
            }
            photo.setImageBitmap(bitmap)
        }
        return layout
    }
}

/** The address of a talk's photo or movie: a chatbot's file from its contents, a message's from the message. */
suspend fun fileOf(app: App, media: TalkItemMedia): String? =
    if (media.fileId != null) app.service.getChatbotContents(app.getAuthorization(), media.groupId.toLong(), media.fileId).fileURL
    else app.service.getMessage(app.getAuthorization(), TalkId.parseTalkId(media.talkId).second.toLong()).file
