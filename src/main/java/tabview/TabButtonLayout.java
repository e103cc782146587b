/*
 * A RelativeLayout that holds one ToggleButton filling it, with id R.id.toggleButton and a label
 * taken from a string resource.
 */
package tabview;

import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.BaseActivity2;

/** A tab's button: a toggle with the tab's name. */
public class TabButtonLayout extends RelativeLayout {
    public TabButtonLayout(BaseActivity2 activity, int resId) {
        super(activity);
        ToggleButton button = new ToggleButton(activity);
        button.setId(R.id.toggleButton);
        String name = activity.getString(resId);
        button.setText(name);
        // The same label is set for both on and off, so toggling never changes the text.
        button.setTextOn(name);
        button.setTextOff(name);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
