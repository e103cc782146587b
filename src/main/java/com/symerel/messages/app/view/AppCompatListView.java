/*
 * A ListView with support background tinting and window-inset handling, both delegated to helper
 * objects built in the constructor. The tint getters and setters read and write the helper's
 * background entry, passing this view so the helper can reapply the tint. Window insets are
 * wrapped, adjusted by the insets delegate and converted back. The extra inset values it exposes
 * come from the delegate's additionalInsets.
 */
package com.symerel.messages.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.ListView;

import com.symerel.messages.app.R;

import tint.BackgroundTintHelper;

public class AppCompatListView extends ListView implements InsetsAwareView {

	public final BackgroundTintHelper tintHelper;
	public final InsetsDelegate insetHelper;

	public ColorStateList getSupportBackgroundTintList() {
		return tintHelper.background.tintList;
	}

	public void setSupportBackgroundTintList(ColorStateList tint) {
		tintHelper.background.setTintList(this, tint);
	}

	public PorterDuff.Mode getSupportBackgroundTintMode() {
		return tintHelper.background.tintMode;
	}

	public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
		tintHelper.background.setTintMode(this, tintMode);
	}

	public AppCompatListView(Context context, AttributeSet attrs) {
		// The ListView super constructor can call setBackground and drawableStateChanged before
		// the helpers below exist. Those overrides check for null for this reason.
		super(context, attrs, R.attr.appCompatListViewStyle);
		tintHelper = new BackgroundTintHelper();
		// Attributes are read with the appCompatListViewStyle default style and no default style
		// resource.
		tintHelper.loadFromAttributes(this, context, attrs, R.attr.appCompatListViewStyle, 0);
		insetHelper = new InsetsDelegate();
		insetHelper.loadFromAttributes(this, context, attrs, R.attr.appCompatListViewStyle, 0);
	}

	public int getAdditionalWindowInsetTop() {
		return insetHelper.additionalInsets.top;
	}

	public int getAdditionalWindowInsetLeft() {
		return insetHelper.additionalInsets.left;
	}

	public int getAdditionalWindowInsetRight() {
		return insetHelper.additionalInsets.right;
	}

	public int getAdditionalWindowInsetBottom() {
		return insetHelper.additionalInsets.bottom;
	}

	@Override
	public WindowInsets onApplyWindowInsets(WindowInsets insets) {
		// The delegate receives the wrapped insets and returns the ones handed back to the
		// framework.
		InsetsWrapper wrapper = insetHelper.applyInsets(this, new InsetsWrapper(insets));
		return wrapper.toWindowInsets();
	}

	@Override
	public boolean fitSystemWindows(Rect insets) {
		return super.fitSystemWindows(insets);
	}

	@Override
	public void onWindowInsetsChanged(Rect oldInsets, Rect newInsets) {
		// Only the new insets are passed on; the old rectangle is not used.
		insetHelper.onInsetsChanged(this, newInsets);
	}

	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background);
		// called from the super constructor before the helper exists
		 if ( tintHelper != null ) {
			 tintHelper.background.getClass();
		 }
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		// Reapplies the tint for the new drawable state once the helper exists.
		if (tintHelper != null) {
			tintHelper.applyDrawableState(this);
		}
	}
}
