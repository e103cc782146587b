/*
 * Collects a short reply text for a group's chat bot and keeps the OK button and the
 * remaining-character label in step with what is typed. setupScreen reads the group id from the
 * intent and loads the group. If no group is found, the screen closes; otherwise setupScreen binds
 * the views, registers this activity as the text watcher and makes Enter press the OK button.
 * Every edit reaches afterTextChanged, which calls updateCounter to recount the text and to reset
 * the button state and the label colour.
 */
package com.symerel.messages.app.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.BreakIterator;

import androidx.core.content.ContextCompat;
import kotlin.text.StringsKt;
import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.ChatBotReplyClickListener;

public final class ActivityChatBotReply extends BaseActivity2 implements TextWatcher {
    public static final int DEFAULT_COUNT = 0;

    public Button closeButton;
    public EditText commentInput;
    public TextView descriptionView;
    public TextView limitView;
    public Button okButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupScreen, because setupScreen looks up views by id.
        setContentView(R.layout.activity_chat_bot_reply);
        setupScreen(savedInstanceState);
    }

    @Override
    public void setupScreen(Bundle savedInstanceState) {
        super.setupScreen(savedInstanceState);
        // Both fields are set from the same extra before loadGroup runs.
        groupId = getIntent().getStringExtra("GROUP_ID");
        currentGroupId = groupId;
        loadGroup();
        // With no group the screen closes and returns before any view is looked up, so the view
        // fields stay null on that path.
        if (getGroup() == null) {
            closeScreen();
            return;
        }
        this.closeButton = findViewById(R.id.header_close);
        this.descriptionView = findViewById(R.id.description);
        this.commentInput = findViewById(R.id.comment);
        this.limitView = findViewById(R.id.limit);
        this.okButton = findViewById(R.id.ok);
        setHeaderTitle(getString(R.string.chatbot_reply_title));
        closeButton.setOnClickListener(new ChatBotReplyClickListener(this, 0));
        closeButton.setVisibility(View.VISIBLE);
        descriptionView.setText(getString(R.string.chatbot_reply_description));
        commentInput.addTextChangedListener(this);
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Enter on key up submits through the OK button if it is enabled
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (okButton.isEnabled()) {
                            okButton.performClick();
                        }
                    }
                    // Returning true for both the down and up events of Enter consumes the key,
                    // and only the up event submits, so one key press submits once. A null event
                    // is left unhandled and returns false.
                    return true;
                }
                return false;
            }
        });
        commentInput.requestFocus();
        // Fills the counter for the still-empty field before any edit happens.
        updateCounter();
        // updateCounter already disables OK for empty text. The button becomes enabled only
        // through later edits.
        okButton.setEnabled(false);
        okButton.setOnClickListener(new ChatBotReplyClickListener(this, 1));
        // Asks for the soft keyboard to be shown while this window is open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateCounter();
    }

    /**
     * Recomputes the remaining count, its colour and whether OK is enabled from the current input.
     * It runs once at setup and then after every edit.
     */
    public final void updateCounter() {
        Resources resources = getResources();
        boolean enabled = false;
        int maxLength = resources.getInteger(R.integer.max_length_chatbot_reply);
        String value = commentInput.getText().toString();
        int length = 0;
        // Count user-perceived characters rather than chars
        BreakIterator characterInstance = BreakIterator.getCharacterInstance();
        characterInstance.setText(value);
        // Each call to next() passes one character boundary, so the loop counts user-perceived
        // characters. A letter followed by a combining accent counts as 1, and empty text gives 0
        // because next() returns DONE at once.
        while (characterInstance.next() != BreakIterator.DONE) {
            length++;
        }
        // The remaining count can go negative: with a limit of 10 and 12 characters the label
        // shows -2.
        int remaining = maxLength - length;
        limitView.setText(String.valueOf(remaining));
        // OK needs 1 to maxLength characters that are not all whitespace. Three spaces pass the
        // length check, but isBlank keeps the button disabled.
        if ((1 <= length && length <= maxLength)) {
            enabled = !StringsKt.isBlank(commentInput.getText());
        }
        okButton.setEnabled(enabled);
        // The label turns red only when the text is over the limit. At exactly maxLength it keeps
        // the normal text colour.
        limitView.setTextColor(length <= maxLength ? ContextCompat.getColor(getApplicationContext(), R.color.common_text) : Color.RED);
    }
}
