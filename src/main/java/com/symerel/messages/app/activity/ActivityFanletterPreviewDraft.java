/*
 * Previews a saved fan-letter draft with remove and edit buttons. initViews needs a serialized
 * draft in the "draft" extra and loads the group the draft is addressed to, closing the screen
 * when that group is missing. editDraft reopens the editor with the draft's group, talent and
 * draft ids. When that child returns OK with RESULT 1 this screen finishes with RESULT 1; RESULT 2
 * removes the draft instead.
 */
package com.symerel.messages.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.symerel.messages.app.db.dto.FanletterDraftInfo;

import java.io.Serializable;
import java.util.Objects;

import ui.DraftActionListener;
import ui.DraftPreviewActivity;

import com.symerel.messages.app.R;

// 下書き画面のラッパー
public class ActivityFanletterPreviewDraft extends DraftPreviewActivity {

    public static final int DEFAULT_VALUE = 0;

    public FanletterDraftInfo draftInfo;

    @Override
    public final void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        if ( requestCode != 1 || resultCode != RESULT_OK ) {
            return;
        }
        Objects.requireNonNull( data );
        // Other RESULT values leave the screen open.
        int result = data.getIntExtra( "RESULT", 0 );
        if ( result == 1 ) {
            Intent res = new Intent();
            res.putExtra( "RESULT", 1 );
            finishWithResult( res );
        } else if ( result == 2 ) {
            removeDraft();
        }
    }

    @Override
    public final void initViews( Bundle savedInstanceState ) {
        super.initViews( savedInstanceState );

        setHeaderTitle( getString( R.string.title_fanletter_preview_draft ) );

        previewLayout.setVisibility( View.VISIBLE );
        removeButton.setText( R.string.fanletter_preview_draft_remove );
        editButton.setText( R.string.common_edit );
        // Both buttons share one listener class; remove passes 0 and edit passes 1.
        removeButton.setOnClickListener( new DraftActionListener( this, 0 ) );
        editButton.setOnClickListener( new DraftActionListener( this, 1 ) );

        // A missing draft extra throws, and a value that is not a FanletterDraftInfo fails the
        // cast.
        Serializable serializableExtra = getIntent().getSerializableExtra( "draft" );
        Objects.requireNonNull( serializableExtra );
        draftInfo = (FanletterDraftInfo) serializableExtra;
        groupId = draftInfo.addressGroupId;
        currentGroupId = groupId; loadGroup();
        if ( getGroup() == null ) {
            closeScreen();
        }
    }

    @Override
    public final void editDraft() {
        FanletterDraftInfo draft = draftInfo;
        openEditor( draft.addressGroupId, draft.addressTalentId, draft.fanletterDraftId, null );
    }
}
