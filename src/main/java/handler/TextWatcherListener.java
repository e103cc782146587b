/*
 * Copies the text field's whole content into the draft after each edit, then refreshes the menu
 * without opening or closing it.
 */
package handler;

import android.text.Editable;
import android.text.TextWatcher;

import com.symerel.messages.app.activity.ActivityFanletterEdit;

/** The typed text is the letter's text. */
public class TextWatcherListener implements TextWatcher {
    private final ActivityFanletterEdit activity;

    public TextWatcherListener(ActivityFanletterEdit activity) {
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
        activity.draftInfo.textInput = s.toString();
        // Passing the current menuOpen value refreshes the menu state without toggling it.
        activity.updateMenuState(activity.menuOpen);
    }
}
