/*
 * Extends s_2 with two independent tints, one for the background and one for the compound
 * drawables. Each tint lives in its own helper and is configured from the same style attribute.
 * Getters and setters go directly to each helper's tint holder. Replacing the background or
 * compound drawables triggers a call to c7.e_2.j when the matching helper and holder exist.
 * drawableStateChanged reruns both helpers, background first.
 */
package com.symerel.messages.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.s_2;

import drawablestate.TintDrawableStateHandler;
import com.symerel.messages.app.R;
import tint.BackgroundTintHelper;
import tint.CompoundDrawableTintHelper;
import com.symerel.messages.app.view.TintableView;

public final class AppCompatTintableRadioButton extends s_2
        implements TintableView {

    /**
     * Owns the background tint list and mode.
     */
    public final BackgroundTintHelper backgroundTintHelper = new BackgroundTintHelper();
    /**
     * Owns the compound drawable tint list and mode, separate from the background tint.
     */
    public final CompoundDrawableTintHelper compoundDrawableTintHelper = new CompoundDrawableTintHelper();

    public AppCompatTintableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.appCompatTintableRadioButtonStyle);

        // Both helpers read the same style attribute; neither exists until the superclass
        // constructor has returned.
        backgroundTintHelper.init(this, context, attrs, R.attr.appCompatTintableRadioButtonStyle, 0);
        compoundDrawableTintHelper.init(this, context, attrs, R.attr.appCompatTintableRadioButtonStyle, 0);
    }

    @Override
    public ColorStateList getSupportBackgroundTintList() {
        return backgroundTintHelper.backgroundTint.tintList;
    }

    @Override
    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return backgroundTintHelper.backgroundTint.tintMode;
    }

    public ColorStateList getSupportCompoundDrawableTintList() {
        return compoundDrawableTintHelper.compoundDrawableTint.tintList;
    }

    public PorterDuff.Mode getSupportCompoundDrawableTintMode() {
        return compoundDrawableTintHelper.compoundDrawableTint.tintMode;
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
        // Both the helper and its tint holder are null-checked, so a missing holder skips the call
        // instead of throwing as requireNonNull would.
        if (backgroundTintHelper != null && backgroundTintHelper.backgroundTint != null) {
            c7.e_2.j(this, "view");
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        // Same double check for the compound drawables; during superclass construction the helper
        // field is null and nothing happens.
        if (compoundDrawableTintHelper != null && compoundDrawableTintHelper.compoundDrawableTint != null) {
            c7.e_2.j(this, "view");
        }
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        // The relative start/end variant can replace the same drawables, so it is guarded and
        // followed up identically.
        if (compoundDrawableTintHelper != null && compoundDrawableTintHelper.compoundDrawableTint != null) {
            c7.e_2.j(this, "view");
        }
    }

    /**
     * Applies a tint to the background drawable.
     */
    @Override
    public void setSupportBackgroundTintList(ColorStateList tint) {
        backgroundTintHelper.backgroundTint.setTintList(this, tint);
    }

    /**
     * Specifies the blending mode used to apply the background tint.
     */
    @Override
    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        backgroundTintHelper.backgroundTint.setTintMode(this, tintMode);
    }

    /**
     * Applies a tint to the compound drawables.
     */
    @Override
    public void setSupportCompoundDrawableTintList(ColorStateList tintList) {
        compoundDrawableTintHelper.compoundDrawableTint.setTintList(this, tintList);
    }

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setSupportCompoundDrawableTintList(ColorStateList)} to the compound drawables.
     */
    @Override
    public void setSupportCompoundDrawableTintMode(PorterDuff.Mode tintMode) {
        compoundDrawableTintHelper.compoundDrawableTint.setTintMode(this, tintMode);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // The background tint is applied before the compound drawable tint. Each helper is skipped
        // on its own if it is still null during superclass construction.
        TintDrawableStateHandler backgroundTintHelper = this.backgroundTintHelper;
        if (backgroundTintHelper != null) {
            backgroundTintHelper.apply(this);
        }
        TintDrawableStateHandler compoundTintHelper = this.compoundDrawableTintHelper;
        if (compoundTintHelper != null) {
            compoundTintHelper.apply(this);
        }
    }
}
