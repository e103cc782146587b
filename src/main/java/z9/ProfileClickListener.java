package z9;

import android.view.View;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.ActivitySettingProfile;

import helper.DialogUtils;

/**
 * The profile screen's buttons: 0 the header's close, 1 the icon (pick a picture, or remove the
 * one there is).
 */
public class ProfileClickListener implements View.OnClickListener {
    private final ActivitySettingProfile activity;
    private final int kind;

    public ProfileClickListener(ActivitySettingProfile activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            activity.closeScreen();
        } else if (!activity.isBusy()) {
            DialogUtils.showImageChooser(activity, !activity.iconNotSet, R.string.setting_profile_icon_remove);
        }
    }
}
