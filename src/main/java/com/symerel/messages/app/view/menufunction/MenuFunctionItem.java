/*
 * Builds a function-menu entry in code, with padding on every side set to twice the grid's
 * between-margin dimension. setEnabled keeps the alpha in step with the enabled state.
 */
package com.symerel.messages.app.view.menufunction;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.symerel.messages.app.R;
import com.symerel.messages.app.activity.BaseActivity2;

/** An item of the function menu: its label; a disabled item is greyed out. */
public class MenuFunctionItem extends AppCompatTextView {
    public MenuFunctionItem(BaseActivity2 activity, int id, int resId, View.OnClickListener listener) {
        super(activity);
        int padding = getResources().getDimensionPixelSize(R.dimen.common_grid_row_item_between_margin) * 2;
        setPadding(padding, padding, padding, padding);
        setText(resId);
        setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Calling setEnabled(true) restores full opacity.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
