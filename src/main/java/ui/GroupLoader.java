package ui;

import android.app.Activity;

import com.symerel.messages.app.api.ApiClient;

import tasks.ApiCallback;

/**
 * Loads the groups (a list of GroupInfo) into the database and hands them to the callback.
 */
public final class GroupLoader {
    private GroupLoader() {
    }

    public static void load(Activity activity, ApiClient.CachePolicy policy, ApiCallback callback) {
        ApiClient.INSTANCE.loadGroups(activity, policy, callback);
    }
}
