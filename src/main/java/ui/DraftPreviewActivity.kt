package ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.symerel.messages.app.activity.ActivityFanletterEdit
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.dto.FanletterDraftInfo
import image.ImageLoader
import storage.TranslateHelper

/**
 * A kept letter (a draft, or one not sent): its picture, with a button to remove it and one to
 * edit it again (the footer's two buttons).
 */
abstract class DraftPreviewActivity : FanletterPreviewActivity() {
    @JvmField
    var previewLayout: View? = null

    @JvmField
    var removeButton: Button? = null

    @JvmField
    var editButton: Button? = null

    abstract fun editDraft()

    private val draft get() = intent.getSerializableExtra("draft") as FanletterDraftInfo

    override fun initViews(savedInstanceState: Bundle?) {
        previewLayout = footerLayout
        removeButton = footerLeftButton
        editButton = footerRightButton
        super.initViews(savedInstanceState)
    }

    override fun requestPreview() = loadPreview(draft.addressGroupId, draft.addressTalentId, draft.fanletterDraftId, null)

    /** Removes the kept letter and its files; the list shows the change. */
    fun removeDraft() {
        val id = draft.fanletterDraftId!!
        AppDatabase(this).deleteFanletterDraftInfo(id)
        ImageLoader.delete(TranslateHelper.getDraftDir(this, id))
        finishWithResult(Intent().putExtra("RESULT", 2))
    }

    /** The editor on the kept letter (request 1). */
    fun openEditor(groupId: String?, talentId: String?, draftId: Int?, letterId: String?) {
        startActivityForResult(Intent(this, ActivityFanletterEdit::class.java).putExtra("IS_NEW_MODE", false).putExtra("GROUP_ID", groupId)
            .putExtra("TALENT_ID", talentId).putExtra("FANLETTER_DRAFT_ID", draftId ?: -1), 1)
    }
}
