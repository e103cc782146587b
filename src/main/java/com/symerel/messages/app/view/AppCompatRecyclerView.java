/*
 * Extends RecyclerView with a background tint and window-inset handling, each kept in its own
 * helper object. The constructor loads both helpers from the same style attribute, but only after
 * the superclass constructor has finished. Any override the superclass triggers before then sees
 * the helper fields still null, which is why those overrides check them. Insets enter through
 * onApplyWindowInsets and onInsetsChanged and go to insetsDelegate. Tint reads and writes go
 * straight to the background tint holder inside backgroundTintHelper.
 */
package com.symerel.messages.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import drawablestate.TintDrawableStateHandler;
import com.symerel.messages.app.R;
import tint.BackgroundTintHelper;

public class AppCompatRecyclerView extends RecyclerView implements InsetsAwareView {

    /**
     * Owns the background tint list and mode; its apply is rerun on every drawable state change so
     * the tint follows the current state.
     */
    public final BackgroundTintHelper backgroundTintHelper = new BackgroundTintHelper();
    /**
     * Holds the extra window insets loaded from attributes; the four getAdditionalWindowInset
     * methods read the sides of its additionalWindowInsets rect.
     */
    public final InsetsAwareView.InsetsDelegate insetsDelegate = new InsetsAwareView.InsetsDelegate();

    public AppCompatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.appCompatRecyclerViewStyle);

        backgroundTintHelper.init(this, context, attrs, R.attr.appCompatRecyclerViewStyle, 0);
        insetsDelegate.loadAttributes(this, context, attrs, R.attr.appCompatRecyclerViewStyle, 0);
    }

    public int getAdditionalWindowInsetBottom() {
        return insetsDelegate.additionalWindowInsets.bottom;
    }

    public int getAdditionalWindowInsetLeft() {
        return insetsDelegate.additionalWindowInsets.left;
    }

    public int getAdditionalWindowInsetRight() {
        return insetsDelegate.additionalWindowInsets.right;
    }

    public int getAdditionalWindowInsetTop() {
        return insetsDelegate.additionalWindowInsets.top;
    }

    public ColorStateList getSupportBackgroundTintList() {
        return backgroundTintHelper.backgroundTint.tintList;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return backgroundTintHelper.backgroundTint.tintMode;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        // Wraps the platform insets so the delegate can adjust them; the delegate's returned
        // wrapper, not the incoming object, is converted back and returned.
        InsetsAwareView.InsetsWrapper wrapper = new InsetsAwareView.InsetsWrapper(windowInsets);
        wrapper = insetsDelegate.applyInsets(this, wrapper);
        return wrapper.toWindowInsets();
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
        // The helper is still null while the super constructor sets the background.
        if (backgroundTintHelper != null) {
            Objects.requireNonNull(backgroundTintHelper.backgroundTint);
            c7.e_2.j(this, "view");
        }
    }

    /**
     * Applies a tint to the background drawable.
     */
    public void setSupportBackgroundTintList(ColorStateList tint) {
        backgroundTintHelper.backgroundTint.setTintList(this, tint);
    }

    /**
     * Specifies the blending mode used to apply the background tint.
     */
    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        backgroundTintHelper.backgroundTint.setTintMode(this, tintMode);
    }

    @Override
    public void onInsetsChanged(Rect oldWindowInsets, Rect newWindowInsets) {
        // Only the new insets are forwarded; the old rectangle is ignored here.
        insetsDelegate.updateInsets(this, newWindowInsets);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Read into a local and null-checked because a call made while the superclass constructor
        // is still running happens before field initializers assign this helper.
        TintDrawableStateHandler handler = backgroundTintHelper;
        if (handler != null) {
            handler.apply(this);
        }
    }

    @Override
    public boolean fitSystemWindows(Rect rect) {
        return super.fitSystemWindows(rect);
    }
}
