package handler;

import android.view.View;

import com.symerel.messages.app.activity.ActivityFanletterEdit;

/** Writing starts when the text gets the focus: the panel opens with the keyboard. */
public class FocusChangeHandler implements View.OnFocusChangeListener {
    private final ActivityFanletterEdit activity;

    public FocusChangeHandler(ActivityFanletterEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && activity.editMode == ActivityFanletterEdit.EditMode.TEXT && !activity.menuOpen) {
            activity.updateMenuState(true);
            activity.toggleSoftKeyboard(true);
        }
    }
}
