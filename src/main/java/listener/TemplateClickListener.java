/*
 * Opens the letter editor in new mode on the picked template, with the choosing screen's group and
 * talent ids, and waits for its result under request code 1.
 */
package listener;

import android.content.Intent;

import com.symerel.messages.app.activity.ActivityFanletterChooseTemplate;
import com.symerel.messages.app.activity.ActivityFanletterEdit;
import com.symerel.messages.app.db.dto.FanletterTemplateInfo;

/** A letter paper picked: the editor opens on it for a new letter (request 1). */
public final class TemplateClickListener {
    private final ActivityFanletterChooseTemplate activity;

    public TemplateClickListener(ActivityFanletterChooseTemplate activity) {
        this.activity = activity;
    }

    public void onTemplateClick(FanletterTemplateInfo template) {
        // The template id goes as an int extra, so the editor must read it as an int; a null
        // templateId throws here.
        activity.startActivityForResult(new Intent(activity, ActivityFanletterEdit.class)
                .putExtra("IS_NEW_MODE", true)
                .putExtra("GROUP_ID", activity.groupId)
                .putExtra("TALENT_ID", activity.talentId)
                .putExtra("FANLETTER_TEMPLATE_ID", template.templateId.intValue()), 1);
    }
}
