package com.symerel.messages.app.common;

import android.app.Activity;

import sync.SyncMode;

/** Which letters a letter screen fetches: all of the group's. */
public enum LetterType {
    LETTER_ALL;

    /** Asks the screen (a CommonActivity.Listener) to fetch them; a full sync shows the indicator. */
    public void fetch(Activity activity, SyncMode mode) {
        ((CommonActivity.Listener) activity).loadFanletters(mode == SyncMode.ALL);
    }
}
