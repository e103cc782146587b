package click;

import android.view.View;

import com.symerel.messages.app.view.tabproperty.TabPropertyLayout;

/** Closes the panel's open tab. */
public class CloseClickListener implements View.OnClickListener {
    private final TabPropertyLayout layout;

    public CloseClickListener(TabPropertyLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        layout.setCurrentTab(null);
    }
}
