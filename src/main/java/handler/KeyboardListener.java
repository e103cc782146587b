/*
 * Hides the text panel when the soft keyboard closes during text editing: if the menu is open in
 * text mode, the text field loses focus and the menu state is set to closed.
 */
package handler;

import com.symerel.messages.app.activity.ActivityFanletterEdit;
import com.symerel.messages.app.view.KeyboardEventLayout;

/** The keyboard closed while writing: the text panel closes with it. */
public class KeyboardListener implements KeyboardEventLayout.KeyboardEventListener {
    private final ActivityFanletterEdit activity;

    public KeyboardListener(ActivityFanletterEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardShown() {
    }

    @Override
    public void onKeyboardHidden() {
        // With the menu already shut, or in picture or deco mode, a hidden keyboard changes
        // nothing.
        if (activity.menuOpen && activity.editMode == ActivityFanletterEdit.EditMode.TEXT) {
            activity.editText.clearFocus();
            activity.updateMenuState(false);
        }
    }
}
