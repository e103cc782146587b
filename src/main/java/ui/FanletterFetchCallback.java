/*
 * When showIndicator is set, constructing the callback turns on the activity's fanletter loading
 * indicator, and done turns it off after success or error. On success the result, a list of Letter
 * objects, is mapped to FanletterSendInfo records and stored for the activity's group, then the
 * categories are rebuilt. An error shows a network message instead. Neither outcome updates the
 * screen once the activity is finishing.
 */
package ui;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.ActivityFanletter;
import com.symerel.messages.app.db.AppDatabase;
import com.symerel.messages.app.db.dto.FanletterSendInfo;
import com.symerel.messages.remote.Letter;

import java.util.ArrayList;
import java.util.List;

import tasks.ApiCallback;

/**
 * The group's sent letters from the server: they become its sent letters in the database, and
 * the list is built again.
 */
public class FanletterFetchCallback implements ApiCallback {
    private final ActivityFanletter activity;
    private final boolean showIndicator;

    public FanletterFetchCallback(ActivityFanletter activity, boolean showIndicator) {
        this.activity = activity;
        this.showIndicator = showIndicator;
        if (showIndicator) {
            activity.setLoading("fanletter", true);
        }
    }

    @Override
    public void onSuccess(Object result) {
        List<FanletterSendInfo> sent = new ArrayList<>();
        for (Object item : (List<?>) result) {
            Letter letter = (Letter) item;
            // The stored id is the server id prefixed with 1:, so letter 42 becomes 1:42. A letter
            // counts as opened exactly when openedAt is set, and both times are epoch
            // milliseconds.
            sent.add(new FanletterSendInfo("1:" + letter.getId(), String.valueOf(letter.getGroupId()),
                    letter.getMemberId() == null ? null : String.valueOf(letter.getMemberId()), letter.getClientToken(),
                    letter.getCreatedAt().getTime(), letter.getOpenedAt() != null,
                    letter.getOpenedAt() == null ? null : letter.getOpenedAt().getTime()));
        }
        new AppDatabase(activity).putFanletterSendInfoList(activity.groupId, sent);
        done();
        if (!activity.isFinishing()) {
            activity.buildCategories();
        }
    }

    @Override
    public void onError(String errorCode) {
        done();
        if (!activity.isFinishing()) {
            activity.showMessage(activity.getString(R.string.fail_network_communication));
        }
    }

    private void done() {
        if (showIndicator) {
            activity.setLoading("fanletter", false);
        }
    }
}
