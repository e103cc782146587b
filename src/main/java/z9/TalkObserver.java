package z9;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.ActivityTalk;
import com.symerel.messages.app.activity.DialogActionListener;

import ha.AlertDialogs;
import ja.Talk;
import ja.TalkState;
import va.TalkViewModelImpl;

/**
 * What the talk screen does with its view model's values: 0 the rows, 1 the talk to show and the
 * call, 2 an error, 3 the group's state (the subscription banner and the letter button).
 */
public class TalkObserver implements Observer<Object> {
    private final ActivityTalk activity;
    private final int value;

    public TalkObserver(ActivityTalk activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object changed) {
        switch (value) {
            case 0:
                // The rows are compared off the main thread: what follows waits for the new ones.
                activity.talkAdapter.submitList((PagedList<Talk>) changed, () -> {
                    activity.updateSwipeRefreshEnabled();
                    activity.refreshUnreadButton();
                    activity.onListUpdated();
                });
                break;
            case 1:
                activity.showTalkResult((TalkViewModelImpl.TalkResult) changed);
                break;
            case 2:
                activity.setLoading("default", false);
                activity.showAlert(AlertDialogs.DialogStyle.ERROR, activity.getString(R.string.fail_network_communication),
                        new DialogActionListener(activity, false));
                break;
            default:
                TalkState state = (TalkState) changed;
                if (!activity.favoriteMode) {
                    activity.setVisibleSection(ActivityTalk.TalkSection.SUBSCRIPTION, activity.subscriptionLayout.bindGroupInfo(state.talk));
                }
                activity.letterButton.setVisibility(Boolean.TRUE.equals(state.talk.hasLetterDestination()) ? View.VISIBLE : View.GONE);
                break;
        }
    }
}
