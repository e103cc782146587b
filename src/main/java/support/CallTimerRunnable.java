/*
 * A Runnable that posts itself again to refresh the call's elapsed-time label once a second, from
 * the shared player's position.
 */
package support;

import android.os.Handler;

import com.symerel.messages.app.activity.ActivityCall;
import com.symerel.messages.app.common.MediaPlaybackTracker;

import java.util.Locale;

/** Shows the answered call's time (m:ss of its voice) each second while the call is up. */
public final class CallTimerRunnable implements Runnable {
    private final ActivityCall call;
    private final Handler handler;

    public CallTimerRunnable(ActivityCall call, String talkId, Handler handler) {
        this.call = call;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Returning without reposting is the only way the chain ends.
        if (call.isFinishing()) {
            return;
        }
        // Before the call is ready, or with no player, the label shows 0:00. For example, 75000 ms
        // becomes 75 s and is shown as 1:15.
        int seconds = call.isReady && MediaPlaybackTracker.player != null ? MediaPlaybackTracker.player.getCurrentPosition() / 1000 : 0;
        call.timeView.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        handler.postDelayed(this, 1000);
    }
}
