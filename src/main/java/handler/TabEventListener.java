package handler;

import android.util.TypedValue;

import com.symerel.messages.app.activity.ActivityFanletterEdit;
import com.symerel.messages.app.view.tabproperty.TabPropertyLayout;

/**
 * A value picked on the editor's panel goes to the letter: the text's font (1), colour (2) and
 * size (3); the deco's type (4, which changes the panel's tabs), line colour (5) and width (6),
 * stamp size (7) and icon (8), and the text stamp's text (9), colour (10) and size (11).
 */
public class TabEventListener implements TabPropertyLayout.EventListener {
    private final ActivityFanletterEdit activity;

    public TabEventListener(ActivityFanletterEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int key, Object value) {
        switch (key) {
            case 1:
                activity.draftInfo.textFont = (String) value;
                activity.editText.setTextFont((String) value);
                break;
            case 2:
                activity.draftInfo.textColor = (Integer) value;
                activity.editText.setTextColor((Integer) value);
                break;
            case 3:
                activity.draftInfo.textSize = (Integer) value;
                activity.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Integer) value);
                break;
            case 4:
                activity.decoType = (Integer) value;
                activity.editView.setDecoType((Integer) value);
                activity.setupTabProperties();
                activity.tabPropertyLayout.rebuildTabButtons();
                break;
            case 5:
                activity.decoLineColor = (Integer) value;
                activity.editView.setLineColor((Integer) value);
                break;
            case 6:
                activity.decoLineWidth = (Integer) value;
                activity.editView.setLineWidth((Integer) value);
                break;
            case 7:
                activity.decoStampScalePercent = (Integer) value;
                activity.editView.setStampScalePercent((Integer) value);
                break;
            case 8:
                activity.decoStampIcon = (Integer) value;
                activity.editView.setStampIcon((Integer) value);
                break;
            case 9:
                activity.decoTextStampText = (String) value;
                activity.editView.setTextStampText((String) value);
                break;
            case 10:
                activity.decoTextStampColor = (Integer) value;
                activity.editView.setTextStampColor((Integer) value);
                break;
            case 11:
                activity.decoTextStampSize = (Integer) value;
                activity.editView.setTextStampSize((Integer) value);
                break;
            default:
                break;
        }
    }
}
