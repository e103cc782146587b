package tabview;

import com.symerel.messages.app.view.tabproperty.TabPropertyLayout;

/** A value picked on a tab goes to the panel's listener with the tab's key. */
public class TabItemEventListener {
    private final TabPropertyLayout layout;
    private final int key;

    public TabItemEventListener(TabPropertyLayout layout, int key) {
        this.layout = layout;
        this.key = key;
    }

    public void onValueChanged(Object value) {
        if (layout.eventListener != null) {
            layout.eventListener.onValueChanged(key, value);
        }
    }
}
