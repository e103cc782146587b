/*
 * Turns a tap on a letter-preview button into the matching call on the preview activity, chosen by
 * the index fixed at construction.
 */
package ui;

import android.view.View;

import com.symerel.messages.app.activity.ActivityFanletterPreviewEdit;

/** The letter preview's buttons: 0 back, 1 save as a draft, 2 send. */
public class PreviewEditClickListener implements View.OnClickListener {
    private final ActivityFanletterPreviewEdit activity;
    private final int button;

    public PreviewEditClickListener(ActivityFanletterPreviewEdit activity, int button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        if (button == 0) {
            activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        } else if (button == 1) {
            activity.saveDraft();
        } else {
            // Every index other than 0 and 1 lands here, so it submits the draft.
            activity.submitDraft();
        }
    }
}
