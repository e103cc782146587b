/*
 * Plays a talk message's movie in a video view with the standard media controls, and calls onClose
 * when playback completes. The address comes from fileOf on the IO dispatcher; the video is set
 * and started on the main thread once it arrives.
 */
package ia

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import androidx.fragment.app.Fragment
import com.symerel.messages.app.App
import com.symerel.messages.app.view.CustomVideoView
import com.symerel.messages.remote.Failure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import va.TalkItemMedia

/**
 * A talk message's movie (argument "talkId"), played with the player's controls; it closes when
 * it has played.
 */
class MovieFragment : Fragment() {
    var onClose: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The argument key is "talkId", but it holds the whole TalkItemMedia, as "talkItem" does
        // in MediaFragment.
        val media = requireArguments().getSerializable("talkId") as TalkItemMedia
        val video = CustomVideoView(requireContext(), null)
        video.setMediaController(MediaController(requireContext()))
        video.setOnCompletionListener { onClose?.invoke() }
        val app = requireActivity().application as App
        GlobalScope.launch(Dispatchers.Main) {
            // A Failure from the lookup, or a null address, leaves the video unset. It then never
            // starts, so onClose is never called.
            val file = try {
                withContext(Dispatchers.IO) { fileOf(app, media) }
            } catch (e: Failure) {
                null
            }
            if (file != null) {
                video.setVideoURI(Uri.parse(file))
                video.start()
            }
        }
        return video
    }
}
