/*
 * Extends f_2 so its compound drawables can be tinted through a CompoundDrawableTintHelper, which
 * is set up from the button's style attribute once the superclass constructor has returned. Tint
 * getters and setters go straight to the helper's tint holder. Each compound drawable setter
 * follows a replacement with a call to c7.e_2.j. Drawable state changes rerun the helper's apply.
 */
package com.symerel.messages.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.f_2;

import java.util.Objects;

import drawablestate.TintDrawableStateHandler;
import com.symerel.messages.app.R;
import tint.CompoundDrawableTintHelper;
import com.symerel.messages.app.view.TintableView;

public class AppCompatTintableButton extends f_2 implements TintableView {

    /**
     * Owns the compound drawable tint list and mode; it is null during superclass construction
     * because field initializers run afterwards.
     */
    public final CompoundDrawableTintHelper compoundDrawableTintHelper = new CompoundDrawableTintHelper();

    public AppCompatTintableButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.appCompatTintableButtonStyle);

        compoundDrawableTintHelper.init(this, context, attrs, R.attr.appCompatTintableButtonStyle, 0);
    }

    public ColorStateList getSupportCompoundDrawableTintList() {
        return compoundDrawableTintHelper.compoundDrawableTint.tintList;
    }

    public PorterDuff.Mode getSupportCompoundDrawableTintMode() {
        return compoundDrawableTintHelper.compoundDrawableTint.tintMode;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        // The null check lets drawables set by the superclass constructor pass through before the
        // helper exists. Afterwards, a null tint holder throws NullPointerException.
        if (compoundDrawableTintHelper != null) {
            Objects.requireNonNull(compoundDrawableTintHelper.compoundDrawableTint);
            c7.e_2.j(this, "view");
        }
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        // The relative start/end setter can also replace the drawables, so it gets the same
        // follow-up as the absolute one.
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        if (compoundDrawableTintHelper != null) {
            Objects.requireNonNull(compoundDrawableTintHelper.compoundDrawableTint);
            c7.e_2.j(this, "view");
        }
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
        // Skipped while the field is still unassigned during superclass construction; otherwise
        // the compound drawables are retinted for the new state.
        TintDrawableStateHandler compoundDrawableTintHelper = this.compoundDrawableTintHelper;
        if (compoundDrawableTintHelper != null) {
            compoundDrawableTintHelper.apply(this);
        }
    }
}
