/*
 * Handles the answer to a template request for the template chooser: both outcomes first clear the
 * chooser's "default" loading indicator, then success reloads the template list and failure shows
 * the network-failure alert.
 */
package ui;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.ActivityFanletterChooseTemplate;

import request.ActivityDialogs;
import tasks.ApiCallback;

/** The letter papers are in: the chooser shows them. */
public class TemplateCallback implements ApiCallback {
    private final ActivityFanletterChooseTemplate activity;

    public TemplateCallback(ActivityFanletterChooseTemplate activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        activity.setLoading("default", false);
        activity.reloadTemplates(false);
    }

    @Override
    public void onError(String errorCode) {
        activity.setLoading("default", false);
        // The error code itself is not shown.
        ActivityDialogs.showAlert(activity, activity.getString(R.string.fail_network_communication));
    }
}
