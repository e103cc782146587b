/*
 * Receives phone state broadcasts once registered with intentFilter, and calls the callback when a
 * call rings or is taken.
 */
package y9;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

/** A phone call that rings or is taken: the callback stops what plays. */
public class CallReceiver extends BroadcastReceiver {
    public interface Callback {
        void onCallStarted();
    }

    public final IntentFilter intentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    private final Callback callback;

    public CallReceiver(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any state but idle counts, so ringing and then answering call the callback twice; a
        // missing state extra also counts.
        if (!TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            callback.onCallStarted();
        }
    }
}
