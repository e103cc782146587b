package z9

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import com.symerel.messages.app.activity.BaseActivity2
import ia.MediaFragment
import ia.MovieFragment

/**
 * A media screen's viewer, once attached, closes the screen with an OK result when it is done.
 */
class MediaViewerAttachListener(private val activity: BaseActivity2) : FragmentOnAttachListener {
    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        val close = {
            activity.setResult(Activity.RESULT_OK)
            activity.closeScreen()
        }
        when (fragment) {
            is MediaFragment -> fragment.onClose = close
            is MovieFragment -> fragment.onClose = close
        }
    }
}
