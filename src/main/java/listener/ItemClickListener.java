package listener;

import android.view.View;

import com.symerel.messages.app.view.tabproperty.TabPropertyLayout;

import java.util.Map;

/** A tab's button opens its tab, or closes it when it is open. */
public class ItemClickListener implements View.OnClickListener {
    private final TabPropertyLayout layout;
    private final Map.Entry<Integer, TabPropertyLayout.TabEntry> tab;

    public ItemClickListener(TabPropertyLayout layout, Map.Entry<Integer, TabPropertyLayout.TabEntry> tab) {
        this.layout = layout;
        this.tab = tab;
    }

    @Override
    public void onClick(View view) {
        layout.setCurrentTab(tab.getKey());
    }
}
