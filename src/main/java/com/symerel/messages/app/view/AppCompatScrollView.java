/*
 * Extends ScrollView with a background tint and window-inset handling held in two helpers.
 * Scrolling a child into view also clears the content inset on the side the scroll moves toward.
 * Both helpers are set up from one style attribute after the superclass constructor returns, so
 * overrides called earlier find the fields null and skip their work. Window insets pass through
 * onApplyWindowInsets and onInsetsChanged into insetsDelegate. The delegate's contentInsets then
 * widen the result of computeScrollDeltaToGetChildRectOnScreen.
 */
package com.symerel.messages.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.ScrollView;

import java.util.Objects;

import drawablestate.TintDrawableStateHandler;
import com.symerel.messages.app.R;
import tint.BackgroundTintHelper;

public class AppCompatScrollView extends ScrollView implements InsetsAwareView {

    /**
     * Owns the background tint list and mode, reapplied to the background on each drawable state
     * change.
     */
    public final BackgroundTintHelper backgroundTintHelper = new BackgroundTintHelper();
    /**
     * Keeps the additional window insets read from attributes and the contentInsets used when
     * scrolling a child on screen.
     */
    public final InsetsAwareView.InsetsDelegate insetsDelegate = new InsetsAwareView.InsetsDelegate();

    public AppCompatScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.appCompatScrollViewStyle);

        backgroundTintHelper.init(this, context, attrs, R.attr.appCompatScrollViewStyle, 0);
        insetsDelegate.loadAttributes(this, context, attrs, R.attr.appCompatScrollViewStyle, 0);
    }

    @Override
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // A result of zero means the rect is already fully shown, so no inset is added and a
        // visible child never causes a scroll just to clear the inset.
        int scrollCorrection = super.computeScrollDeltaToGetChildRectOnScreen(rect);
        if (scrollCorrection != 0) {
            // Every needed scroll is lengthened by the content inset on its side. For example, 120
            // with a bottom inset of 24 becomes 144, and -50 with a top inset of 24 becomes -74.
            scrollCorrection += scrollCorrection > 0
                    ? insetsDelegate.contentInsets.bottom : -insetsDelegate.contentInsets.top;
        }
        return scrollCorrection;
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
        // The delegate works on a wrapper; its returned wrapper is what gets converted back and
        // handed to the caller.
        InsetsAwareView.InsetsWrapper wrapper = new InsetsAwareView.InsetsWrapper(windowInsets);
        wrapper = insetsDelegate.applyInsets(this, wrapper);
        return wrapper.toWindowInsets();
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
        // The helper is skipped while the superclass constructor sets the initial background,
        // because field initializers have not run yet. After that, a null tint holder makes
        // requireNonNull throw NullPointerException.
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
        // The old insets are not used; the delegate only receives the new rectangle.
        insetsDelegate.updateInsets(this, newWindowInsets);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Null whenever this runs during superclass construction, before the field is assigned, so
        // apply is skipped in that case.
        TintDrawableStateHandler backgroundTintHelper = this.backgroundTintHelper;
        if (backgroundTintHelper != null) {
            backgroundTintHelper.apply(this);
        }
    }

    @Override
    public boolean fitSystemWindows(Rect rect) {
        return super.fitSystemWindows(rect);
    }
}
