/*
 * Ties a screen to push broadcasts. register adds a local receiver for "PUSH_CONTENT" intents,
 * which reloads letters through the listener when the intent's group_id equals the group. A
 * lifecycle observer unregisters the receiver when the screen is destroyed. The static map keeps
 * one receiver per activity, weakly keyed, so a second register for the same screen does nothing.
 */
package loader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.symerel.messages.app.common.CommonActivity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Refetches a screen's letters when a push for its group comes in, until the screen is destroyed.
 */
public final class GroupSubscriber {
    private static final Map<Activity, BroadcastReceiver> receivers = new WeakHashMap<>();

    private GroupSubscriber() {
    }

    /**
     * The activity must be a ComponentActivity, since its lifecycle is reached through a cast.
     */
    public static void register(Activity activity, String groupId, CommonActivity.Listener listener) {
        if (receivers.containsKey(activity)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (groupId.equals(intent.getStringExtra("group_id"))) {
                    listener.loadFanletters(false);
                }
            }
        };
        // The receiver is recorded by activity, so the destroy handler can find it and unregister
        // it.
        receivers.put(activity, receiver);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("PUSH_CONTENT"));
        ((ComponentActivity) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(receivers.remove(activity));
            }
        });
    }
}
