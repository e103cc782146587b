package click;

import android.view.View;

import com.symerel.messages.app.activity.ActivityFanletterEdit;

import com.symerel.messages.app.view.tabproperty.TabPropertyLayout;

/** The panel's close button: its tab closes, and the editor's panel with it. */
public class CloseClickListener implements View.OnClickListener {
    private final TabPropertyLayout layout;

    public CloseClickListener(TabPropertyLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        layout.setCurrentTab(null);
        ((ActivityFanletterEdit) layout.activity).updateMenuState(false);
    }
}
