/*
 * Receives the answer to the request for a voice message's file address. On success it hands the
 * result to the playback callback, which plays it in the row. On error it hides the row's progress
 * and shows a network-error alert.
 */
package z9;

import android.app.Activity;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.activity.DialogActionListener;
import com.symerel.messages.app.view.talk.TalkLoadingItem;

import ha.AlertDialogs;
import ja.Talk;
import tasks.ApiCallback;

/** The address of a voice message's file: it plays; without one, the row stops loading and says so. */
public class TalkMediaCallback implements ApiCallback {
    private final Activity activity;
    private final Talk talk;
    private final TalkMediaPlayCallback playback;
    private final TalkLoadingItem loadingItem;

    public TalkMediaCallback(Activity activity, Talk talk, TalkMediaPlayCallback playback, TalkLoadingItem loadingItem) {
        this.activity = activity;
        this.talk = talk;
        this.playback = playback;
        this.loadingItem = loadingItem;
    }

    @Override
    public void onSuccess(Object result) {
        playback.onResult(result);
    }

    @Override
    public void onError(String errorCode) {
        // The progress is hidden first so the row does not stay loading behind the alert; the cast
        // below requires the activity to be a BaseActivity2.
        loadingItem.progress.hideProgress();
        ((BaseActivity2) activity).showAlert(AlertDialogs.DialogStyle.ERROR, activity.getString(R.string.fail_network_communication),
                new DialogActionListener(activity, false));
    }
}
