/*
 * Callback for a favourite request on one talk. Success stores the returned Boolean as the talk's
 * favourite flag in the database and reports the group's stats as changed; failure shows an alert.
 */
package z9;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.ActivityTalk;
import com.symerel.messages.app.activity.DialogActionListener;
import com.symerel.messages.app.db.AppDatabase;

import ha.AlertDialogs;
import ja.Talk;
import ja.TalkStats;
import tasks.ApiCallback;

/** The server took a talk's favourite mark: the row shows it. */
public class TalkFavoriteCallback implements ApiCallback {
    private final ActivityTalk activity;
    private final Talk talk;

    public TalkFavoriteCallback(ActivityTalk activity, Talk talk) {
        this.activity = activity;
        this.talk = talk;
    }

    @Override
    public void onSuccess(Object result) {
        activity.setLoading("default", false);
        // The result must be a non-null Boolean, the favourite state to store.
        new AppDatabase(activity).setFavorite(talk.talkId, (Boolean) result);
        TalkStats.changed(activity.groupId);
    }

    @Override
    public void onError(String errorCode) {
        activity.setLoading("default", false);
        // On an error the database is left as it was, so the mark does not change.
        activity.showAlert(AlertDialogs.DialogStyle.ERROR, activity.getString(R.string.fail_network_communication), new DialogActionListener(activity, false));
    }
}
