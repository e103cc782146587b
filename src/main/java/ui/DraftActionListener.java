/*
 * One listener class serves both footer buttons, and the number fixed at construction picks
 * removeDraft or editDraft on the activity; any number other than 0 edits.
 */
package ui;

import android.view.View;

import com.symerel.messages.app.activity.ActivityFanletterPreviewDraft;

/** A draft's buttons: 0 removes it, 1 edits it again. */
public class DraftActionListener implements View.OnClickListener {
    private final ActivityFanletterPreviewDraft activity;
    private final int button;

    public DraftActionListener(ActivityFanletterPreviewDraft activity, int button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        if (button == 0) {
            activity.removeDraft();
        } else {
            activity.editDraft();
        }
    }
}
