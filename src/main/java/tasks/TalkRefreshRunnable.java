package tasks;

import com.symerel.messages.app.activity.ActivityGroupList;

import grouplist.TalkUpdates;
import kotlin.Unit;
import viewmodel.GroupListViewModel;

/**
 * Refreshes the talks' counts: the tabs are read again, and the talks' watchers are told.
 */
public final class TalkRefreshRunnable implements Runnable {
    private final ActivityGroupList activity;
    private final GroupListViewModel viewModel;

    public TalkRefreshRunnable(ActivityGroupList activity, GroupListViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        viewModel.refresh();
        TalkUpdates.changes.tryEmit(Unit.INSTANCE);
    }
}
