package base

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import com.symerel.messages.app.activity.ActivityChatBot
import com.symerel.messages.app.activity.ActivityChatBotReply
import com.symerel.messages.app.activity.ActivityQRCodeReader
import com.symerel.messages.app.activity.ActivityTalk
import com.symerel.messages.app.chatbot.ChatBotContentType
import ja.Talk
import storage.ChatbotTalkHistoryStore

/** The chatbot screen's buttons: 0 the floating button, 1 a text answer, 2 a QR answer, 3 the oldest unread, 4 the newest. */
class ChatBotClickListener(private val activity: ActivityChatBot, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val groupId = activity.currentGroupId
        when (index) {
            0 -> activity.scrollToTop()
            1 -> activity.replyLauncher.launch(Intent(activity, ActivityChatBotReply::class.java).putExtra("GROUP_ID", groupId))
            2 -> activity.qrCodeLauncher.launch(Intent(activity, ActivityQRCodeReader::class.java).putExtra("GROUP_ID", groupId))
            3 -> {
                val sortKey = ChatbotTalkHistoryStore(activity, null).getHistories(groupId).getOldestUnreadSortKey(groupId)
                val position = activity.listAdapter.currentList?.indexOfFirst { it?.sortKey == sortKey } ?: -1
                if (position >= 0) activity.talkListView.smoothScrollToPosition(position)
            }
            else -> activity.talkListView.smoothScrollToPosition(maxOf(activity.listAdapter.itemCount - 1, 0))
        }
    }
}

/** An answer handed back: 0 the text answer, 1 the scanned code; it is sent after a short wait. */
class ChatBotResultCallback(private val activity: ActivityChatBot, private val index: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val answer = result.data?.getStringExtra(if (index == 0) "TEXT" else "QR_CODE")
        if (result.resultCode != Activity.RESULT_OK || answer == null || index > 1) return
        activity.getViewModel().input = answer
        activity.disableButtons()
        activity.sendContentDelayed(activity.currentGroupId, if (index == 0) ChatBotContentType.USER_TEXT else ChatBotContentType.USER_QR)
    }
}

/** The view model's changes: 0 the conversation (new messages scroll into view), 1 the scenario ready, 2 an answer being sent. */
class ChatBotObserver(private val activity: ActivityChatBot, private val index: Int) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (index) {
            0 -> {
                val talks = value as PagedList<Talk>
                val grew = activity.listAdapter.itemCount in 1 until talks.size
                activity.listAdapter.submitList(talks)
                if (grew) activity.talkListView.smoothScrollToPosition(talks.size - 1)
            }
            1 -> {
                activity.setLoading("default", false)
                activity.getViewModel().refresh(com.symerel.messages.app.api.ApiClient.CachePolicy.RespectCache)
            }
            else -> activity.setLoading("answer", value == true)
        }
    }
}

/** After the screen switched to a subscribed group: that group opens in the talk screen. */
class ChatBotDelayedTask(private val activity: ActivityChatBot, @Suppress("UNUSED_PARAMETER") index: Int) : Runnable {
    override fun run() {
        ActivityTalk.startTalk(activity, 101, activity.groupId, false, 201)
        activity.finish()
    }
}
