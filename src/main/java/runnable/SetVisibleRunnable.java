/*
 * A Runnable that, when run, shows the tab property panel or takes it out of the layout.
 */
package runnable;

import android.view.View;

import com.symerel.messages.app.view.tabproperty.TabPropertyLayout;

/** Shows or hides the panel. */
public class SetVisibleRunnable implements Runnable {
    private final TabPropertyLayout layout;
    private final boolean visible;

    public SetVisibleRunnable(TabPropertyLayout layout, boolean visible) {
        this.layout = layout;
        this.visible = visible;
    }

    @Override
    public void run() {
        // GONE rather than INVISIBLE, so the hidden panel takes up no space.
        layout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
