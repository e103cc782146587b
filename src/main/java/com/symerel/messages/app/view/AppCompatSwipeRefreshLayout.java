/*
 * Extends b1.e_2 with three additions: a background tint, layout params that record per-child
 * inset flags, and progress offsets that follow changes to the top window inset. Children get
 * SwipeRefreshLayoutParams, whose top and bottom inset flags are read from XML. checkLayoutParams
 * rejects every other params type, so ViewGroup converts them through generateLayoutParams.
 * swipeInsetsDelegate handles window insets when they are applied and again after each measure
 * pass. The tint helper is rerun on drawable state changes.
 */
package com.symerel.messages.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.WindowInsets;

import java.util.Objects;

import drawablestate.TintDrawableStateHandler;
import com.symerel.messages.app.R;
import tint.BackgroundTintHelper;

public class AppCompatSwipeRefreshLayout extends b1.e_2
        implements InsetsAwareView {

    /**
     * Owns the background tint list and mode; it is set up after the superclass constructor, so
     * earlier callbacks see it null.
     */
    public final BackgroundTintHelper backgroundTintHelper = new BackgroundTintHelper();
    /**
     * Reads inset attributes, keeps additionalInsets for the getters, and takes part in both inset
     * application and measuring.
     */
    public final SwipeRefreshInsetsDelegate swipeInsetsDelegate = new SwipeRefreshInsetsDelegate();

    public AppCompatSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundTintHelper.init(this, context, attrs, R.attr.appCompatLayoutStyle, 0);
        swipeInsetsDelegate.readAttributes(this, context, attrs, R.attr.appCompatLayoutStyle, 0);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill this layout in both directions.
        return new SwipeRefreshLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new SwipeRefreshLayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        // Each branch produces a new SwipeRefreshLayoutParams. None of the copy constructors
        // carries over topInsetEnabled or bottomInsetEnabled, so converted params start with both
        // flags false.
        return p instanceof SwipeRefreshLayoutParams
                ? new SwipeRefreshLayoutParams(p)
                : p instanceof MarginLayoutParams
                ? new SwipeRefreshLayoutParams((MarginLayoutParams) p)
                : new SwipeRefreshLayoutParams(p);
    }

    @Override
    public void onInsetsChanged(Rect oldWindowInsets, Rect newWindowInsets) {
        // Only the change in the top inset shifts the offsets. For example, if the top inset grows
        // from 0 to 24 while the start and end offsets are 40 and 120, they become 64 and 144. A
        // shrinking inset moves them back by the same difference.
        int topOffset = newWindowInsets.top - oldWindowInsets.top;
        int startOffset = getProgressViewStartOffset() + topOffset;
        int endOffset = getProgressViewEndOffset() + topOffset;
        j(false, startOffset, endOffset);
    }

    @Override
    public boolean checkLayoutParams(LayoutParams p) {
        // Only SwipeRefreshLayoutParams or a subclass passes. When a child is added, ViewGroup
        // replaces any other params with the result of generateLayoutParams(LayoutParams).
        return p instanceof SwipeRefreshLayoutParams;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        TintDrawableStateHandler backgroundTintHelper = this.backgroundTintHelper;
        if (backgroundTintHelper != null) {
            backgroundTintHelper.apply(this);
        }
    }

    @Override
    public boolean fitSystemWindows(Rect rect) {
        return super.fitSystemWindows(rect);
    }

    public int getAdditionalWindowInsetBottom() {
        return swipeInsetsDelegate.additionalInsets.bottom;
    }

    public int getAdditionalWindowInsetLeft() {
        return swipeInsetsDelegate.additionalInsets.left;
    }

    public int getAdditionalWindowInsetRight() {
        return swipeInsetsDelegate.additionalInsets.right;
    }

    public int getAdditionalWindowInsetTop() {
        return swipeInsetsDelegate.additionalInsets.top;
    }

    public ColorStateList getSupportBackgroundTintList() {
        return backgroundTintHelper.backgroundTint.tintList;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return backgroundTintHelper.backgroundTint.tintMode;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        // Unlike a wrapper-based approach, the delegate receives the platform WindowInsets
        // directly and returns the value to hand back.
        return swipeInsetsDelegate.applyWindowInsets(this, windowInsets);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Called after super.onMeasure so the delegate runs once this view's measured dimensions
        // have been set.
        swipeInsetsDelegate.onMeasured(this);
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
        // Skipped during superclass construction, while the field is still null. Once assigned, a
        // null tint holder throws NullPointerException from requireNonNull.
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

    /**
     * Child layout params that also record whether the top and bottom window insets apply to that
     * child. Both flags default to false, and only the Context constructor sets them from XML.
     */
    public static class SwipeRefreshLayoutParams extends LayoutParams
            implements TopBottomInsetFlags {

        public boolean topInsetEnabled;
        public boolean bottomInsetEnabled;

        public SwipeRefreshLayoutParams(int width, int height) {
            super(width, height);
        }

        public SwipeRefreshLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Fills the two inset flags from the child's XML attributes after the size and margins
            // have been read by super.
            TopBottomInsetFlags.AttributeReader.read(this, context, attrs);
        }

        public SwipeRefreshLayoutParams(LayoutParams source) {
            super(source);
        }

        public SwipeRefreshLayoutParams(MarginLayoutParams source) {
            super(source);
        }

        @Override
        public boolean getTopInsetEnabled() {
            return topInsetEnabled;
        }

        @Override
        public boolean getBottomInsetEnabled() {
            return bottomInsetEnabled;
        }

        @Override
        public void setBottomInsetEnabled(boolean enable) {
            bottomInsetEnabled = enable;
        }

        @Override
        public void setTopInsetEnabled(boolean enable) {
            topInsetEnabled = enable;
        }
    }
}
