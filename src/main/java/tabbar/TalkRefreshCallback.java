package tabbar;

import com.symerel.messages.app.fragment.FragmentTabBar;

import grouplist.TalkUpdates;
import kotlin.Unit;
import tasks.ApiCallback;

/**
 * The groups were loaded again after a talk push: the talks' watchers are told.
 */
public final class TalkRefreshCallback implements ApiCallback {
    public TalkRefreshCallback(FragmentTabBar.TalkPushReceiver receiver) {
    }

    @Override
    public void onSuccess(Object groups) {
        TalkUpdates.changes.tryEmit(Unit.INSTANCE);
    }

    @Override
    public void onError(String errorCode) {
    }
}
