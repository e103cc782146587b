package com.symerel.messages.app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** The search word as it is typed; the clear button shows while there is one. */
public class SearchTextWatcher implements TextWatcher {
    private final ActivityTalk activity;

    public SearchTextWatcher(ActivityTalk activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.searchWord = s.toString();
        activity.allDeleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
