/*
 * Serves as the callback for both the profile save and a following icon delete. A first success
 * with iconDeleted set starts the delete with this same callback, and the next success closes the
 * screen.
 */
package z9;

import com.symerel.messages.app.activity.ActivitySettingProfile;
import com.symerel.messages.app.activity.DialogActionListener;

import com.symerel.messages.app.api.ApiClient;

import ha.AlertDialogs;
import tasks.ApiCallback;

/**
 * The profile was saved (and a removed picture removed): the screen closes with OK; else it says
 * that it could not be.
 */
public class ProfileSaveCallback implements ApiCallback {
    private final ActivitySettingProfile activity;

    public ProfileSaveCallback(ActivitySettingProfile activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        if (activity.iconDeleted) {
            // Cleared before the delete so that its success closes the screen instead of deleting
            // again.
            activity.iconDeleted = false;
            ApiClient.ProfileApi.deleteIcon(activity, this);
            return;
        }
        activity.setLoading("default", false);
        activity.setResult(android.app.Activity.RESULT_OK);
        activity.closeScreen();
    }

    @Override
    public void onError(String errorCode) {
        // An error from either the save or the delete ends loading and shows an alert, and the
        // screen stays open.
        activity.setLoading("default", false);
        activity.showAlert(AlertDialogs.DialogStyle.ERROR, activity.getString(ActivitySettingProfile.getFailMessageResId(activity)),
                new DialogActionListener(activity, false));
    }
}
