package com.symerel.messages.app.activity;

/**
 * No more drafts can be kept: confirming leaves the editor without saving.
 */
public class DraftLimitDialogAction extends DialogActionListener {
    public DraftLimitDialogAction(ActivityFanletterEdit activity) {
        super(activity, true);
    }
}
