package z9;

import com.symerel.messages.app.activity.ActivityTalk;
import com.symerel.messages.app.view.talk.TalkListPriority;

/** Each layout of the talk list: the unread button follows the rows shown. */
public class TalkListCallback implements TalkListPriority.BaseListener {
    private final ActivityTalk activity;

    public TalkListCallback(ActivityTalk activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.refreshUnreadButton();
    }
}
