/*
 * Shows the preview of a saved fan letter draft and lets the user save it or send it. initViews
 * needs a "draft" extra and a template row from the database, and closes the screen if the draft's
 * group or template can't be found. saveDraft writes the draft row and then copies the working
 * files kept under draft id -1 into that draft's own folder. submitDraft starts the send call; a
 * successful send opens ActivityFanletterSend with request code 101, and onActivityResult turns
 * that result into this screen's own result. A missing network shows a prompt under request code
 * 1011, and that result retries the send.
 */
package com.symerel.messages.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.symerel.messages.app.api.ApiClient;
import com.symerel.messages.app.common.FanletterSendHandler;
import com.symerel.messages.app.common.FanletterSender;
import com.symerel.messages.app.common.NetworkType;
import com.symerel.messages.app.db.AppDatabase;
import com.symerel.messages.app.db.dto.FanletterDraftInfo;
import com.symerel.messages.app.db.dto.FanletterTemplateInfo;

import drafts.DraftSync;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

import net.FanletterSendRequest;

import org.apache.commons.io.FileUtils;

import storage.TranslateHelper;

import ui.FanletterPreviewActivity;
import ui.PreviewEditClickListener;

public class ActivityFanletterPreviewEdit extends FanletterPreviewActivity {

    public static final int INITIAL_ID = 0;
    /**
     * Comes from the "draft" intent extra in initViews; its addressGroupId also selects the group
     * and the preview target.
     */
    public FanletterDraftInfo draftInfo;
    /**
     * Looked up by the draft's templateId; initViews closes the screen when it is null, so
     * submitDraft can read it without a check.
     */
    public FanletterTemplateInfo templateInfo;
    /**
     * Set by saveDraft and read by onKeyDown, so Back goes to the list once a save has run and
     * closes the screen before that.
     */
    public boolean draftSaved;

    public final void saveDraft() {
        new AppDatabase(this).putFanletterDraftInfo(this.draftInfo);
        Integer num = this.draftInfo.fanletterDraftId;
        // The id has to be set on the draft once the row is written; if it is still null this
        // throws before any file is touched.
        Objects.requireNonNull(num);
        int id = num.intValue();
        DraftSync.afterSave(this, id);
        // Copy the working copy (id -1) of the draft files to the saved draft's location
        File decoFile = new File(TranslateHelper.getDraftDir(this, -1), "deco");
        File savedDecoFile = new File(TranslateHelper.getDraftDir(this, id), "deco");
        if (decoFile.exists()) {
            try {
                // An existing saved file is deleted before the copy; if that delete fails the copy
                // is skipped and the old file stays.
                if (!savedDecoFile.exists() || savedDecoFile.delete()) {
                    FileUtils.copyFile(decoFile, savedDecoFile);
                }
            } catch (IOException e) {
            }
        }
        File workingLetterFile = TranslateHelper.getDraftFile(this, -1);
        File savedLetterFile = TranslateHelper.getDraftFile(this, id);
        // This copy runs even when no working letter file exists; an IOException from it is
        // swallowed, and draftSaved is set either way.
        try {
            if (!savedLetterFile.exists() || savedLetterFile.delete()) {
                FileUtils.copyFile(workingLetterFile, savedLetterFile);
            }
        } catch (IOException e) {
        }
        this.draftSaved = true;
    }

    public final void submitDraft() {
        FanletterDraftInfo info = this.draftInfo;
        FanletterTemplateInfo template = this.templateInfo;



        FanletterSender.SendCallback fanletterSubmissionListener = new FanletterSender.SendCallback() {

            @Override
            public boolean canSend() {
                // Any network type other than None lets the send go ahead; otherwise the prompt is
                // shown and the send stops here.
                if (NetworkType.get(ActivityFanletterPreviewEdit.this) != NetworkType.None) {
                    return true;
                }
                // 1011 is the request code that onActivityResult checks, so closing this prompt
                // retries submitDraft once a network is present.
                ActivityFanletterPreviewEdit.this.showNoNetwork(1011, null);
                return false;
            }

            @Override
            public void onSuccess() {
                ComponentActivity activity = ActivityFanletterPreviewEdit.this;
                Intent intent = new Intent(activity, ActivityFanletterSend.class);
                BaseActivity2.TransitionType transitionType = BaseActivity2.TransitionType.NON;
                intent.putExtra("ANIMATION_TYPE", transitionType);
                // Request code 101 ties the send screen's return to the branch in onActivityResult
                // that finishes this screen with RESULT 1.
                activity.startActivityForResult(intent, 101);
                BaseActivity2.applyTransition(activity, transitionType);
            }

            @Override
            public void onError(FanletterSender.SendError fanletterErrorCode, String errorMessage) {
                // Only errors with ordinal 7 or 8 send the user back to the list; every other
                // error is left to the handler and this screen stays open.
                switch (fanletterErrorCode.ordinal()) {
                    case 7:
                    case 8:
                        ActivityFanletterPreviewEdit.this.returnToList();
                        return;
                    default:
                        return;
                }
            }
        };
        // Loading is shown before the API call.
        setLoading("default", true);

        Integer templateType = template.templateType;
        // Unboxing throws if the template has no templateType.
        int templateTypeValue = templateType;
        String addressGroupId = info.addressGroupId;
        FanletterSendHandler callback = new FanletterSendHandler(this, info, templateType, fanletterSubmissionListener);
        FanletterSendRequest param = new FanletterSendRequest(templateTypeValue, addressGroupId, null);
        ApiClient.instance.call(this, callback, ApiClient.FANLETTER_SEND, param);
    }

    @Override
    public final void requestPreview() {
        FanletterDraftInfo draftInfo = this.draftInfo;
        loadPreview(draftInfo.addressGroupId, draftInfo.addressTalentId, -1, null);
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        Serializable draftInfo = getIntent().getSerializableExtra("draft");
        Objects.requireNonNull(draftInfo);
        this.draftInfo = (FanletterDraftInfo) draftInfo;
        this.currentGroupId = this.draftInfo.addressGroupId;
        loadGroup();
        if (getGroup() == null) {
            closeScreen();
            return;
        }
        this.templateInfo = new AppDatabase(this).getFanletterTemplateInfo(this.draftInfo.templateId);
        if (this.templateInfo == null) {
            closeScreen();
            return;
        }
        setHeaderTitle(getString(com.symerel.messages.app.R.string.title_fanletter_preview_edit));

        footerLayout.setVisibility(View.VISIBLE);
        footerLeftButton.setText(com.symerel.messages.app.R.string.fanletter_preview_edit_save);
        footerRightButton.setText(com.symerel.messages.app.R.string.common_send);

        headerBackButton.setOnClickListener(new PreviewEditClickListener(this, 0));
        footerLeftButton.setOnClickListener(new PreviewEditClickListener(this, 1));
        footerRightButton.setOnClickListener(new PreviewEditClickListener(this, 2));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 101) {
            if (requestCode == 1011 && NetworkType.get(this) != NetworkType.None) {
                submitDraft();
            }
        } else {
            Intent intent = new Intent();
            // Sent for any resultCode from the send screen.
            intent.putExtra("RESULT", 1);
            finishWithResult(intent);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the list after a save and closes the screen otherwise. All other
        // keys go to the superclass.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (this.draftSaved) {
            returnToList();
        } else {
            closeScreen();
        }
        // Back never reaches the superclass.
        return false;
    }
}
