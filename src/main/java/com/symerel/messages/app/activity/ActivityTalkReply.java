/*
 * Lets the user write a reply to one stored talk. launchReply passes the parent talk ID, and
 * initViews loads that talk and its group from AppDatabase and closes the screen if either is
 * missing before wiring the views. The activity is its own TextWatcher, so every edit recounts the
 * characters and updates the remaining-count label and whether sending is allowed. The close and
 * send buttons share one listener class, told apart by its second argument.
 */
package com.symerel.messages.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symerel.messages.app.db.AppDatabase;
import com.symerel.messages.app.db.dto.TalkInfo;

import da.TalkTextUtils;

import java.text.BreakIterator;

import com.symerel.messages.app.R;

import z9.TalkReplyClickListener;

public class ActivityTalkReply extends BaseActivity2 implements TextWatcher {

    public static final int NO_RESULT = 0;
    public EditText commentField;
    public TextView limitView;
    public Button sendButton;
    /**
     * Talk being replied to, loaded in initViews from the PARENT_TALK_ID extra; the views are
     * wired only when it is found.
     */
    public TalkInfo parentTalk;

    public static void launchReply(Activity activity, int requestCode, String talkId) {
        Intent intent = new Intent(activity, ActivityTalkReply.class);
        intent.putExtra("PARENT_TALK_ID", talkId);
        BaseActivity2.TransitionType animationType = BaseActivity2.TransitionType.BOTTOM_IN_BOTTOM_OUT;
        intent.putExtra("ANIMATION_TYPE", animationType);
        activity.startActivityForResult(intent, requestCode);
        BaseActivity2.applyTransition(activity, animationType);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        updateCharacterCount();
    }

    /**
     * Runs once at setup and after each edit; commentField, limitView and sendButton must already
     * be set.
     */
    public final void updateCharacterCount () {
        int maxLength = getResources().getInteger(R.integer.max_length_reply);
        String value = this.commentField.getText().toString();

        // Calculate text length
        BreakIterator characterInstance = BreakIterator.getCharacterInstance();
        // Counting user-perceived characters instead of chars means an e followed by a combining
        // accent, or a surrogate pair, counts as one.
        characterInstance.setText(value);
        int length = 0;
        while (characterInstance.next() != BreakIterator.DONE) {
            length++;
        }

        // Update Text length label
        TextView textView = this.limitView;
        // Example: with a limit of 100 and 103 characters the label shows -3 in red and sending is
        // disabled; empty text also disables sending but keeps the normal colour.
        textView.setText(String.valueOf(maxLength - length));
        boolean isLengthValid = length > 0 && length <= maxLength;
        this.sendButton.setEnabled(isLengthValid);
        textView.setTextColor(length <= maxLength ? ContextCompat.getColor(this.getApplicationContext(), R.color.common_text) : Color.RED);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_reply);
        initViews(savedInstanceState);
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        String parentTalkId = getIntent().getStringExtra("PARENT_TALK_ID");
        AppDatabase mDb = new AppDatabase(this);

        parentTalk = mDb.getTalkInfo(parentTalkId);
        if (parentTalk == null) {
            closeScreen();
            return;
        }
        // currentGroupId is set before loadGroup. A talk whose group cannot be loaded closes the screen.
        currentGroupId = parentTalk.groupId;
        loadGroup();

        if (getGroup() == null) {
            closeScreen();
            return;
        }

        Button closeButton = findViewById(R.id.header_close);
        TextView senderNameTextView = findViewById(R.id.senderName);
        this.commentField = findViewById(R.id.comment);
        this.limitView = findViewById(R.id.limit);
        this.sendButton = findViewById(R.id.ok);

        setHeaderTitle(getString(R.string.title_talk_reply));
        closeButton.setOnClickListener(new TalkReplyClickListener(this,0));
        closeButton.setVisibility(View.VISIBLE);

        senderNameTextView.setText(TalkTextUtils.getTalentName(this, parentTalk.talentId));

        this.commentField.addTextChangedListener(this);
        updateCharacterCount();

        // The button starts disabled; the first edit that brings the length into range enables it.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new TalkReplyClickListener(this,1));

        // The keyboard is asked to show whenever this window gets focus, so typing can start at
        // once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}
