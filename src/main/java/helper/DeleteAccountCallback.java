/*
 * Handles the outcome of the account deletion request. On success it resets the stored
 * authorization, removes the account preferences and empties the profile table, then restarts at
 * the splash screen. On failure it shows a network error.
 */
package helper;

import android.content.Intent;

import com.symerel.messages.app.App;
import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.ActivitySplash;
import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.activity.DialogActionListener;
import com.symerel.messages.app.db.AppDatabase;

import ha.AlertDialogs;
import tasks.ApiCallback;

/**
 * The account is deleted on the server: the app forgets it, its token and its profile, and starts
 * again from its first screen.
 */
public class DeleteAccountCallback implements ApiCallback {
    private final BaseActivity2 activity;

    public DeleteAccountCallback(BaseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // The loading indicator is hidden first on both paths.
        activity.setLoading("default", false);
        App app = (App) activity.getApplication();
        app.setAuthorization(app.service.getAuthorizationSerializer().deserialize(null));
        activity.getPreferences().edit().remove("ACCOUNT_ID").remove("AUTH_SERVICE").apply();
        // A null where clause deletes every row of ProfileInfo.
        new AppDatabase(activity).mOpenHelper.getWritableDatabase().delete("ProfileInfo", null, null);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back cannot
        // return to a screen of the deleted account.
        activity.startActivity(new Intent(activity, ActivitySplash.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public void onError(String errorCode) {
        activity.setLoading("default", false);
        activity.showAlert(AlertDialogs.DialogStyle.ERROR, activity.getString(R.string.fail_network_communication), new DialogActionListener(activity, false));
    }
}
