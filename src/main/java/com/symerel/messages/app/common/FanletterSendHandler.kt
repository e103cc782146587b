/*
 * Takes the answer to a ticket request and, on the main thread, sends the draft's letter on an IO
 * thread, then records the outcome locally; each handled ending clears the "default" loading
 * indicator. Failures go through fail, which shows an error alert and tells the SendCallback only
 * once that alert is dismissed, so the screen acts after the user has seen the message.
 */
package com.symerel.messages.app.common

import android.content.Context
import com.symerel.messages.app.App
import com.symerel.messages.app.R
import com.symerel.messages.app.activity.ActivityFanletterPreviewEdit
import com.symerel.messages.app.activity.BaseActivity2
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.dto.FanletterDraftInfo
import com.symerel.messages.app.db.dto.FanletterSendInfo
import com.symerel.messages.remote.BillingType
import com.symerel.messages.remote.Failure
import com.symerel.messages.remote.LetterTicket
import ha.AlertDialogs
import image.ImageLoader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.TranslateHelper
import tasks.ApiCallback
import java.util.UUID

/**
 * Sends the letter being previewed once its group's tickets are in: a free ticket while there is
 * one, else a paid one. The server uses the ticket; the letter is kept as sent, and a saved draft
 * of it is done with. When the server refuses the letter (no ticket left), its message shows and
 * the letter is kept as unsent (send state 8) before the screen goes back to the list.
 */
class FanletterSendHandler(
    private val activity: ActivityFanletterPreviewEdit,
    private val draft: FanletterDraftInfo,
    private val templateType: Int?,
    private val callback: FanletterSender.SendCallback,
) : ApiCallback {
    override fun onSuccess(result: Any?) {
        // When the screen may no longer send, the indicator is cleared and neither SendCallback
        // method is called.
        if (!callback.canSend()) {
            activity.setLoading("default", false)
            return
        }
        // Entries that aren't LetterTicket are skipped and their free counts summed: tickets with
        // free 0 and 2 give 2, so the letter goes as Free; a sum of 0 sends it as Paid.
        val free = (result as List<*>).filterIsInstance<LetterTicket>().sumOf { it.free }
        val app = activity.application as App
        // The coroutine runs on Main so that the database, preference and screen calls after
        // withContext stay on the UI thread.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val letter = withContext(Dispatchers.IO) {
                    // Only this call runs on IO; each attempt sends a new random UUID, and the
                    // progress lambda ignores what it gets.
                    app.service.sendLetter(app.getAuthorization(), draft.addressGroupId.toLong(), draft.addressTalentId?.toLong(), draft.templateId!!.toLong(),
                        if (free > 0) BillingType.Free else BillingType.Paid, TranslateHelper.getDraftFile(activity, -1), draft.textInput ?: "",
                        UUID.randomUUID().toString()) { _, _ -> }
                }
                val database = AppDatabase(activity)
                // The sent row's key is "1:" plus the server's letter id, with the client token
                // and creation time taken from the server's answer.
                database.putFanletterSendInfo(FanletterSendInfo("1:${letter.id}", draft.addressGroupId, draft.addressTalentId, letter.clientToken,
                    letter.createdAt.time, false, null))
                // Only a draft that was saved has an id; both its row and its directory are
                // removed.
                draft.fanletterDraftId?.let {
                    database.deleteFanletterDraftInfo(it)
                    ImageLoader.delete(TranslateHelper.getDraftDir(activity, it))
                }
                val preferences = activity.getSharedPreferences("hot_preference", Context.MODE_PRIVATE)
                // The kept ticket count drops by one, reading 1 when none is kept and never going
                // below 0: 1 becomes 0, and 0 stays 0.
                preferences.edit().putInt("TICKET_COUNT", maxOf(0, preferences.getInt("TICKET_COUNT", 1) - 1)).apply()
                activity.setLoading("default", false)
                callback.onSuccess()
            } catch (e: Failure.Api) {
                // The draft is saved with state 8 and the server's code before the alert shows,
                // which uses the code when the message is null.
                draft.sendStatus = 8
                draft.sendError = e.code
                activity.saveDraft()
                fail(FanletterSender.SendError.COMMIT_ERROR, e.message ?: e.code)
            } catch (e: Failure) {
                // Any other Failure leaves the draft as it was and shows the generic network
                // message.
                fail(FanletterSender.SendError.SERVER, activity.getString(R.string.fail_network_communication))
            }
        }
    }

    /**
     * A failed ticket request ends as a SERVER error with the network message.
     */
    override fun onError(errorCode: String?) = fail(FanletterSender.SendError.SERVER, activity.getString(R.string.fail_network_communication))

    private fun fail(error: FanletterSender.SendError, message: String) {
        // The alert's confirm and cancel do nothing; only its dismissal passes the error and
        // message on.
        activity.setLoading("default", false)
        activity.showAlert(AlertDialogs.DialogStyle.ERROR, message, object : BaseActivity2.DialogCallback {
            override fun onConfirm() {}

            override fun onDismiss() = callback.onError(error, message)

            override fun onCancel() {}
        })
    }
}
