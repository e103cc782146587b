/*
 * Extends v_2 with separately tintable background, thumb, and progress-related drawables, spread
 * across three helpers. All three helpers are configured from one style attribute after the
 * superclass constructor returns. The indeterminate, progress, secondary progress, and progress
 * background tints share a single SeekBarDrawableTintHelper. Each drawable setter checks the
 * helper and the specific tint holder it touches before calling c7.e_2.j. drawableStateChanged
 * reapplies the helpers in a fixed order: background, thumb, then progress drawables.
 */
package com.symerel.messages.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.v_2;

import drawablestate.TintDrawableStateHandler;
import com.symerel.messages.app.R;
import tint.BackgroundTintHelper;
import tint.SeekBarDrawableTintHelper;
import tint.SeekBarThumbTintHelper;

public final class AppCompatTintableSeekBar extends v_2 {

    /**
     * Owns the background tint list and mode.
     */
    public final BackgroundTintHelper backgroundTintHelper = new BackgroundTintHelper();
    /**
     * Owns the thumb tint list and mode, exposed through the SupportThumbTint accessors.
     */
    public final SeekBarThumbTintHelper thumbTintHelper = new SeekBarThumbTintHelper();
    /**
     * Holds four tint holders: indeterminate, progress, secondary progress, and progress
     * background.
     */
    public final SeekBarDrawableTintHelper drawableTintHelper = new SeekBarDrawableTintHelper();

    public AppCompatTintableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.appCompatTintableSeekBarStyle);

        // Initialised in the order background, thumb, drawables, all from the same style
        // attribute.
        backgroundTintHelper.init(this, context, attrs, R.attr.appCompatTintableSeekBarStyle, 0);
        thumbTintHelper.init(this, context, attrs, R.attr.appCompatTintableSeekBarStyle, 0);
        drawableTintHelper.init(this, context, attrs, R.attr.appCompatTintableSeekBarStyle, 0);
    }

    public ColorStateList getSupportBackgroundTintList() {
        return backgroundTintHelper.backgroundTint.tintList;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return backgroundTintHelper.backgroundTint.tintMode;
    }

    /**
     * The indeterminate and progress-related accessors below all read holders inside
     * drawableTintHelper, not separate helpers.
     */
    public ColorStateList getSupportIndeterminateTintList() {
        return drawableTintHelper.indeterminateTint.tintList;
    }

    public PorterDuff.Mode getSupportIndeterminateTintMode() {
        return drawableTintHelper.indeterminateTint.tintMode;
    }

    public ColorStateList getSupportProgressBackgroundTintList() {
        return drawableTintHelper.progressBackgroundTint.tintList;
    }

    public PorterDuff.Mode getSupportProgressBackgroundTintMode() {
        return drawableTintHelper.progressBackgroundTint.tintMode;
    }

    public ColorStateList getSupportProgressTintList() {
        return drawableTintHelper.progressTint.tintList;
    }

    public PorterDuff.Mode getSupportProgressTintMode() {
        return drawableTintHelper.progressTint.tintMode;
    }

    public ColorStateList getSupportSecondaryProgressTintList() {
        return drawableTintHelper.secondaryProgressTint.tintList;
    }

    public PorterDuff.Mode getSupportSecondaryProgressTintMode() {
        return drawableTintHelper.secondaryProgressTint.tintMode;
    }

    public ColorStateList getSupportThumbTintList() {
        return thumbTintHelper.thumbTint.tintList;
    }

    public PorterDuff.Mode getSupportThumbTintMode() {
        return thumbTintHelper.thumbTint.tintMode;
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
        // A null helper, as during superclass construction, or a null holder skips the call rather
        // than throwing.
        if (backgroundTintHelper != null && backgroundTintHelper.backgroundTint != null) {
            c7.e_2.j(this, "view");
        }
    }

    @Override
    public void setIndeterminateDrawable(Drawable drawable) {
        super.setIndeterminateDrawable(drawable);
        // Only the indeterminate holder is checked, since this setter replaces just the
        // indeterminate drawable.
        if (drawableTintHelper != null && drawableTintHelper.indeterminateTint != null) {
            c7.e_2.j(this, "view");
        }
    }

    @Override
    public void setProgressDrawable(Drawable drawable) {
        // One progress drawable carries the progress, secondary progress, and progress background
        // layers. Three holders are therefore checked, and c7.e_2.j is called once for each
        // non-null holder, up to three times.
        super.setProgressDrawable(drawable);
        if (drawableTintHelper != null && drawableTintHelper.progressTint != null) {
            c7.e_2.j(this, "view");
        }
        if (drawableTintHelper != null && drawableTintHelper.secondaryProgressTint != null) {
            c7.e_2.j(this, "view");
        }
        if (drawableTintHelper != null && drawableTintHelper.progressBackgroundTint != null) {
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
     * Applies a tint to the indeterminate drawable.
     */
    public void setSupportIndeterminateTintList(ColorStateList tint) {
        drawableTintHelper.indeterminateTint.setTintList(this, tint);
    }

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setSupportIndeterminateTintList(ColorStateList)} to the indeterminate drawable.
     */
    public void setSupportIndeterminateTintMode(PorterDuff.Mode tintMode) {
        drawableTintHelper.indeterminateTint.setTintMode(this, tintMode);
    }

    /**
     * Applies a tint to the progress background drawable.
     */
    public void setSupportProgressBackgroundTintList(ColorStateList tint) {
        drawableTintHelper.progressBackgroundTint.setTintList(this, tint);
    }

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setSupportProgressBackgroundTintList(ColorStateList)} to the progress background drawable.
     */
    public void setSupportProgressBackgroundTintMode(PorterDuff.Mode tintMode) {
        drawableTintHelper.progressBackgroundTint.setTintMode(this, tintMode);
    }

    /**
     * Applies a tint to the progress drawable.
     */
    public void setSupportProgressTintList(ColorStateList tint) {
        drawableTintHelper.progressTint.setTintList(this, tint);
    }

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setSupportProgressTintList(ColorStateList)} to the progress drawable.
     */
    public void setSupportProgressTintMode(PorterDuff.Mode tintMode) {
        drawableTintHelper.progressTint.setTintMode(this, tintMode);
    }

    /**
     * Applies a tint to the secondary progress drawable.
     */
    public void setSupportSecondaryProgressTintList(ColorStateList tint) {
        drawableTintHelper.secondaryProgressTint.setTintList(this, tint);
    }

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setSupportSecondaryProgressTintList(ColorStateList)} to the secondary progress drawable.
     */
    public void setSupportSecondaryProgressTintMode(PorterDuff.Mode tintMode) {
        drawableTintHelper.secondaryProgressTint.setTintMode(this, tintMode);
    }

    /**
     * Applies a tint to the thumb drawable.
     */
    public void setSupportThumbTintList(ColorStateList tint) {
        thumbTintHelper.thumbTint.setTintList(this, tint);
    }

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setSupportThumbTintList(ColorStateList)} to the thumb drawable.
     */
    public void setSupportThumbTintMode(PorterDuff.Mode tintMode) {
        thumbTintHelper.thumbTint.setTintMode(this, tintMode);
    }

    @Override
    public void setThumb(Drawable drawable) {
        super.setThumb(drawable);
        // Checks only the thumb holder; if the superclass constructor sets a thumb before this
        // field is assigned, the call is skipped.
        if (thumbTintHelper != null && thumbTintHelper.thumbTint != null) {
            c7.e_2.j(this, "view");
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Each helper is read into a local and skipped independently when still null; the order is
        // background, thumb, then the progress-related drawables.
        TintDrawableStateHandler backgroundTintHelper = this.backgroundTintHelper;
        if (backgroundTintHelper != null) {
            backgroundTintHelper.apply(this);
        }
        TintDrawableStateHandler thumbTintHelper = this.thumbTintHelper;
        if (thumbTintHelper != null) {
            thumbTintHelper.apply(this);
        }
        TintDrawableStateHandler drawableTintHelper = this.drawableTintHelper;
        if (drawableTintHelper != null) {
            drawableTintHelper.apply(this);
        }
    }
}
