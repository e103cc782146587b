/*
 * Previews a fan letter before it is sent from a talk. launch passes the talk, group and talent
 * ids as extras and opens the screen with a right-in transition. initViews reads the extras and
 * closes the screen if the group can't be loaded or no talk id was given. requestPreview splits
 * the talk id with TalkId and passes its second part as the talk number, with no draft id.
 */
package com.symerel.messages.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ca.TalkId;

import ui.FanletterPreviewActivity;

public class ActivityFanletterPreviewSend extends FanletterPreviewActivity {

    public String talkId;
    /**
     * Not checked in initViews, so the preview may be asked for with a null talent.
     */
    public String talentId;

    @Override
    public final void requestPreview() {
        String talkNumber = TalkId.parseTalkId(this.talkId).getSecond();
        // null in the draft-id slot marks this as a preview for a talk, not for a saved draft.
        loadPreview(this.currentGroupId, this.talentId, null, talkNumber);
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        this.currentGroupId = getIntent().getStringExtra("GROUP_ID");
        loadGroup();
        if (getGroup() == null) {
            closeScreen();
            return;
        }
        this.talkId = getIntent().getStringExtra("TALK_ID");
        this.talentId = getIntent().getStringExtra("TALENT_ID");
        if (this.talkId == null) {
            closeScreen();
            return;
        }
        setHeaderTitle(getString(com.symerel.messages.app.R.string.title_fanletter_preview_send));
    }

    public static void launch(Activity activity, int requestCode, String talkId, String groupId, String talentId) {
        Intent i = new Intent(activity, ActivityFanletterPreviewSend.class);
        i.putExtra("TALK_ID", talkId);
        i.putExtra("GROUP_ID", groupId);
        i.putExtra("TALENT_ID", talentId);
        BaseActivity2.TransitionType transitionType = BaseActivity2.TransitionType.RIGHT_IN_RIGHT_OUT;
        i.putExtra("ANIMATION_TYPE", transitionType);
        activity.startActivityForResult(i, requestCode);
        BaseActivity2.applyTransition(activity, transitionType);
    }
}
