/*
 * Holds keyed property tabs, each pairing a content view in a shared settings frame with a toggle
 * button in a strip. Tabs keep insertion order in a LinkedHashMap, and that order sets the button
 * positions. The strip is rebuilt whenever the current tab changes, with each button placed by an
 * absolute left margin. Choosing the current tab again clears the selection and hides the settings
 * frame. Every layout pass refreshes each tab's content, and getTabValue reads a tab's value back
 * by key.
 */
package com.symerel.messages.app.view.tabproperty;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import com.symerel.messages.app.activity.BaseActivity2;

import listener.ItemClickListener;

import com.symerel.messages.app.R;

import tabview.SeekBarTabContent;
import tabview.ColorTabContent;
import tabview.TabButtonLayout;
import tabview.TabItemEventListener;

import runnable.SetVisibleRunnable;

import click.CloseClickListener;

public class TabPropertyLayout extends LinearLayout {

    public final Context context;
    public final BaseActivity2 activity;
    public final FrameLayout tabContainer;
    public final FrameLayout settingLayout;

    /**
     * Null means no tab is selected, and rebuildTabButtons then hides settingLayout.
     */
    public Integer currentTab = null;

    public EventListener eventListener;

    /**
     * Putting an existing key replaces its map entry, while addTab still adds the new view to
     * settingLayout.
     */
    public final Map<Integer, TabEntry> tabs = new LinkedHashMap<>();

    public static final int VIEW_TYPE_TAB = 0;

    public TabPropertyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        activity = (BaseActivity2) context;

        inflate(getContext(), R.layout.tab_property_layout, this);

        tabContainer = findViewById(R.id.tabContainer);
        settingLayout = findViewById(R.id.settingLayout);

        Button editFinishButton = findViewById(R.id.editFinishButton);
        editFinishButton.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Button width plus padding on both sides: a 48 px button with 8 px padding gives 64 px.
     */
    private int getTabWidth() {
        int space = getResources().getDimensionPixelSize(R.dimen.tab_property_button_padding_horizontal) * 2;
        return getResources().getDimensionPixelSize(R.dimen.tab_property_button_width) + space;
    }

    public final void addTab(int key, int resId, TabContentView tabView, Object initialValue) {
        // The view is attached at once, filling the frame; its visibility is set only when the
        // buttons are rebuilt.
        settingLayout.addView(tabView,
                new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));

        tabView.setEventListener(new TabItemEventListener(this, key));

        tabs.put(key, new TabEntry(resId, tabView));

        // The initial value is applied after the listener is attached, and its type must suit the
        // tab view: seek-bar and color tabs get an Integer, while font and text tabs get a String.
        TabEntry tabEntry = tabs.get(key);
        if (tabEntry != null) {
            tabEntry.tabView.setValue(initialValue);
        }
    }

    public final void addSimpleTab(int key, int resId, int labelResId, int iconResId, int value) {
        SeekBarTabContent tabView = new SeekBarTabContent(activity, labelResId, iconResId);
        addTab(key, resId, tabView, value);
    }

    public final void addStyledTab(int key, int resId, int labelResId, int iconResId, TypedArray settingIds, int selectedIndex) {
        ColorTabContent tabView = new ColorTabContent(activity, settingIds, labelResId, iconResId);
        addTab(key, resId, tabView, selectedIndex);
    }

    public final void addFontTab(int key, int resId, TabContentView tabView, String selectedFont) {
        addTab(key, resId, tabView, selectedFont);
    }

    public final void addImageTab(int key, int resId, TabContentView tabView, int selectedResId) {
        addTab(key, resId, tabView, selectedResId);
    }

    public final void addTextTab(int key, int resId, TabContentView tabView, String text) {
        addTab(key, resId, tabView, text);
    }

    /**
     * The button strip is left as is until the next rebuildTabButtons.
     */
    public final void clearTabs() {
        currentTab = null;
        tabs.clear();
        settingLayout.removeAllViews();
    }

    public final Object getTabValue(int key) {
        TabEntry tabEntry = tabs.get(key);
        // Returns null for a key that was never added or was cleared.
        return tabEntry != null ? tabEntry.tabView.getValue() : null;
    }

    public final int getTabCount() {
        return tabs.size();
    }

    @Override
    public final void onLayout(boolean changed, final int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        for (Integer key : tabs.keySet()) {
            setLayout(key);
        }
    }

    public final void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public final void setCurrentTab(Integer tab) {
        // Toggles the selection: with tab 2 current, passing 2 clears it to null, while passing 3
        // selects 3.
        currentTab = (tab != null && tab.equals(currentTab)) ? null : tab;
        rebuildTabButtons();

        if (eventListener != null) {
            Objects.requireNonNull(eventListener);
        }
    }

    public final void addTabButton(Map.Entry<Integer, TabEntry> tabItem, int index) {
        RelativeLayout layout = new TabButtonLayout(activity, tabItem.getValue().resId);
        // Ids follow the order buttons are added, from 1 up to the tab count, so the selected tab
        // added last gets the highest id.
        layout.setId(tabContainer.getChildCount() + 1);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getTabWidth(), LayoutParams.MATCH_PARENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.tab_property_button_margin_left);
        // Slot spacing is margin plus tab width: with a 4 px margin and a 64 px width, slot 2
        // starts at 136 px.
        params.leftMargin = (margin + getTabWidth()) * index;
        params.gravity = Gravity.START;
        tabContainer.addView(layout, params);

        final ToggleButton button = layout.findViewById(R.id.toggleButton);
        // The toggle state and the content visibility both follow whether this key is current, so
        // at most one tab's view is shown.
        button.setChecked(tabItem.getKey().equals(currentTab));
        button.setOnClickListener(new ItemClickListener(this, tabItem));

        tabItem.getValue().tabView.setVisibility(tabItem.getKey().equals(currentTab) ? View.VISIBLE : View.GONE);
    }

    public final void rebuildTabButtons() {
        tabContainer.removeAllViews();

        int n = 0;
        Map.Entry<Integer, TabEntry> current = null;
        int index = 0;
        for (Map.Entry<Integer, TabEntry> tabItem : tabs.entrySet()) {
            if (tabItem.getKey().equals(currentTab)) {
                index = n;
                current = tabItem;
            } else {
                addTabButton(tabItem, n);
            }
            n = n + 1;
        }

        // 選択中のタブのボタンは最後に追加する
        if (current != null) {
            // The selected button keeps its own slot index; being the last child puts it above its
            // neighbours in drawing order.
            addTabButton(current, index);
        }

        if (tabs.size() > 0) {
            ViewGroup.LayoutParams params = tabContainer.getLayoutParams();
            int margin = getResources().getDimensionPixelSize(R.dimen.tab_property_button_margin_left);
            // Strip width reaches the right edge of the last slot: 3 tabs, 64 px wide with 4 px
            // margins, give 64 + 68 x 2 = 200 px.
            params.width = getTabWidth() + (margin + getTabWidth()) * (tabs.size() - 1);
        }

        settingLayout.setVisibility(currentTab != null ? View.VISIBLE : View.GONE);
    }

    public final void setLayout(int key) {
        TabEntry tabEntry = tabs.get(key);
        // Only refreshes the tab's content view; keys not in the map are ignored.
        if (tabEntry != null) {
            tabEntry.tabView.refresh();
        }
    }

    public final void setVisible(final boolean visible) {
        // Posting to the main looper lets callers on any thread use this; the change happens after
        // the current main-thread message finishes.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SetVisibleRunnable(this, visible));
    }

    public interface EventListener {
        void onValueChanged(int key, Object value);
    }

    public static final class TabEntry {

        public final int resId;

        public final TabContentView tabView;

        TabEntry(int resId, TabContentView tabView) {
            this.resId = resId;
            this.tabView = tabView;
        }
    }
}
