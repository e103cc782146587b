/*
 * Each new continuation is stored on the activity and also put in a RESULT_CANCELED result under
 * CONTINUATION. The gallery's result therefore always carries the latest value.
 */
package ui;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Observer;

import com.symerel.messages.app.activity.ActivityMediaList;

/** The gallery hands the talk screen the continuation as it moves on. */
public final class ContinuationObserver implements Observer<String> {
    private final ActivityMediaList activity;

    public ContinuationObserver(ActivityMediaList activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(String continuation) {
        activity.continuation = continuation;
        activity.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("CONTINUATION", continuation));
    }
}
