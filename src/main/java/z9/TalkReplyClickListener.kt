/*
 * Button 0 closes the screen at once. Any other value sends the comment field's text to the server
 * as a comment on the parent message, with loading shown while the call runs.
 */
package z9

import android.app.Activity
import android.view.View
import ca.TalkId
import com.symerel.messages.app.R
import com.symerel.messages.app.activity.ActivityTalkReply
import com.symerel.messages.app.activity.BaseActivity2
import com.symerel.messages.app.api.ApiClient
import ha.AlertDialogs
import tasks.ApiCallback

/**
 * The reply screen's buttons: 0 closes it, 1 sends the reply to the message, and the screen
 * returns OK once the server has it.
 */
class TalkReplyClickListener(private val activity: ActivityTalkReply, private val button: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (button == 0) {
            return activity.closeScreen()
        }
        // The talk id is parsed into a pair; its second part, converted to a Long, is the message
        // id that is sent.
        val messageId = TalkId.parseTalkId(activity.parentTalk.talkId).second.toLong()
        val text = activity.commentField.text.toString()
        // Loading is cleared on both success and error, so the screen does not stay blocked after
        // the call ends.
        activity.setLoading("default", true)
        ApiClient.call(activity, object : ApiCallback {
            override fun onSuccess(result: Any?) {
                activity.setLoading("default", false)
                activity.setResult(Activity.RESULT_OK)
                activity.closeScreen()
            }

            override fun onError(errorCode: String?) {
                activity.setLoading("default", false)
                // The alert's callbacks do nothing, so after an error the screen stays open with
                // the typed text kept for another try.
                activity.showAlert(AlertDialogs.DialogStyle.ERROR, activity.getString(R.string.fail_network_communication), object : BaseActivity2.DialogCallback {
                    override fun onConfirm() {
                    }

                    override fun onDismiss() {
                    }

                    override fun onCancel() {
                    }
                })
            }
        }) { app, service -> service.sendComment(app.getAuthorization(), messageId, text) }
    }
}
