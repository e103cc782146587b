/*
 * Turns the checked button of the editor's mode group into an edit mode and hands it to the
 * activity, which updates its controls and menu state.
 */
package handler;

import android.widget.RadioGroup;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.ActivityFanletterEdit;

/** Switches the editor's mode; the deco mode opens its panel at once. */
public class ModeCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final ActivityFanletterEdit activity;

    public ModeCheckListener(ActivityFanletterEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the text and picture buttons gives DECO, including -1 when the group
        // is cleared.
        ActivityFanletterEdit.EditMode mode = checkedId == R.id.fanletterEditModeButtonText ? ActivityFanletterEdit.EditMode.TEXT
                : checkedId == R.id.fanletterEditModeButtonPicture ? ActivityFanletterEdit.EditMode.PICTURE
                : ActivityFanletterEdit.EditMode.DECO;
        // Checking the current mode again does nothing. A switch to DECO opens the menu; any other
        // switch closes it.
        if (mode != activity.editMode) {
            activity.setEditModeUi(mode);
            activity.updateMenuState(mode == ActivityFanletterEdit.EditMode.DECO);
        }
    }
}
