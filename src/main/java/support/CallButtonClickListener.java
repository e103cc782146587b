/*
 * Maps a call screen button index to its action. Any index other than 0 or 1 is handled as answer.
 */
package support;

import android.app.Activity;
import android.view.View;

import com.symerel.messages.app.activity.ActivityCall;

/** The call's buttons: 0 decline or hang up, 1 speaker, 2 answer (the talk screen records it). */
public final class CallButtonClickListener implements View.OnClickListener {
    private final ActivityCall call;
    private final int index;

    public CallButtonClickListener(ActivityCall call, int index) {
        this.call = call;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        if (index == 0) {
            call.finishCall();
        } else if (index == 1) {
            call.toggleSpeaker();
        } else {
            // Answering stops the ring, drops pending handler messages with what 1, shows the
            // buttons, and sets RESULT_OK with the call's own intent before the call starts.
            call.stopRinging();
            call.handler.removeMessages(1);
            call.setButtonsVisible(true);
            call.setResult(Activity.RESULT_OK, call.getIntent());
            ActivityCall.startCall(call);
        }
    }
}
