package support

import android.view.View
import com.symerel.messages.app.activity.ActivityBlogDetail
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.getTalentInfo
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The resume's letter-button check: the button shows when the post's member takes letters in a
 * group that takes letters (the button keeps that group), and hides otherwise.
 */
class LetterButtonCheckCoroutine(private val activity: ActivityBlogDetail, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val database = AppDatabase(activity)
        val talent = database.getTalentInfo(activity.blogData.memberCode)
        val group = talent?.groupIdList()?.mapNotNull { database.getGroupInfo(it) }?.firstOrNull { it.isDestLetter() }
        activity.letterButton.tag = group?.groupId
        activity.letterButton.visibility = if (talent != null && talent.isDestLetter() && group != null) View.VISIBLE else View.GONE
        activity.setLoading("WAITING_KEY_LETTER_BUTTON_CHECK", false)
    }
}
