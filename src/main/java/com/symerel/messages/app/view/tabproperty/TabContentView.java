package com.symerel.messages.app.view.tabproperty;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import tabview.TabItemEventListener;

/**
 * A tab's content: a value to pick. Choices are views in a row, each with its value as tag; the
 * picked one shows selected. A pick goes to the tab's listener.
 */
public abstract class TabContentView extends FrameLayout {
    public TabItemEventListener eventListener;
    public Object value;
    public final LinearLayout row;

    public TabContentView(Context context) {
        super(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        scroll.addView(row);
        addView(scroll);
    }

    public void setEventListener(TabItemEventListener listener) {
        eventListener = listener;
    }

    public void setValue(Object value) {
        this.value = value;
        refresh();
    }

    public Object getValue() {
        return value;
    }

    /** Shows which choice is picked. */
    public void refresh() {
        for (int i = 0; i < row.getChildCount(); i++) {
            View choice = row.getChildAt(i);
            boolean picked = choice.getTag() != null && choice.getTag().equals(value);
            choice.setSelected(picked);
            choice.setAlpha(picked ? 1f : 0.5f);
        }
    }

    /** The value is picked, as by the user. */
    public void choose(Object value) {
        setValue(value);
        if (eventListener != null) {
            eventListener.onValueChanged(value);
        }
    }

    public void addChoice(View choice, Object value, int width, int height) {
        choice.setTag(value);
        choice.setOnClickListener(v -> choose(v.getTag()));
        row.addView(choice, new LinearLayout.LayoutParams(width, height));
    }
}
