package support

import com.symerel.messages.app.activity.ActivityBlogDetail
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Ends the resume's letter-button check. The letter button stays hidden until the letter screens
 * are in the build.
 */
class EdgeCheckCoroutine(private val activity: ActivityBlogDetail, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.setLoading("WAITING_KEY_LETTER_BUTTON_CHECK", false)
}
