/*
 * Extends e0_2 with three independent tints: one for the background, one for the button drawable,
 * and one for the compound drawables. Each tint is kept in its own helper and configured from the
 * toggle button's style attribute. The helpers are set up only after the superclass constructor
 * returns, so setters the superclass calls earlier skip them. Getters and setters forward to each
 * helper's tint holder. Drawable replacements trigger c7.e_2.j, and drawable state changes reapply
 * all three helpers in declaration order.
 */
package com.symerel.messages.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.e0_2;

import java.util.Objects;

import drawablestate.TintDrawableStateHandler;
import com.symerel.messages.app.R;
import tint.BackgroundTintHelper;
import tint.ButtonTintHelper;
import tint.CompoundDrawableTintHelper;
import com.symerel.messages.app.view.TintableView;

public class AppCompatToggleButton extends e0_2
            implements TintableView {

        /**
         * Owns the background tint list and mode.
         */
        public final BackgroundTintHelper backgroundTintHelper = new BackgroundTintHelper();
        /**
         * Owns the tint list and mode for the button drawable set through setButtonDrawable.
         */
        public final ButtonTintHelper buttonTintHelper = new ButtonTintHelper();
        /**
         * Owns the tint list and mode for the compound drawables.
         */
        public final CompoundDrawableTintHelper compoundDrawableTintHelper = new CompoundDrawableTintHelper();

    public AppCompatToggleButton(Context context, AttributeSet attrs) {
            super(context, attrs, R.attr.appCompatToggleButtonStyle);

            // The helpers are initialised in the order background, button, compound drawables,
            // each reading the same style attribute.
            backgroundTintHelper.init(this, context, attrs, R.attr.appCompatToggleButtonStyle, 0);
            buttonTintHelper.init(this, context, attrs, R.attr.appCompatToggleButtonStyle, 0);
            compoundDrawableTintHelper.init(this, context, attrs, R.attr.appCompatToggleButtonStyle, 0);
        }

    @Override
    public ColorStateList getSupportBackgroundTintList() {
            return backgroundTintHelper.backgroundTint.tintList;
        }

    @Override
    public PorterDuff.Mode getSupportBackgroundTintMode() {
            return backgroundTintHelper.backgroundTint.tintMode;
        }

    public ColorStateList getSupportButtonTintList() {
            return buttonTintHelper.buttonTint.tintList;
        }

    public PorterDuff.Mode getSupportButtonTintMode() {
            return buttonTintHelper.buttonTint.tintMode;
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
            if (backgroundTintHelper != null) {
                // Skipped while the superclass constructor sets the initial background. Once the
                // helper exists, a null tint holder throws NullPointerException.
                Objects.requireNonNull(backgroundTintHelper.backgroundTint);
                c7.e_2.j(this, "view");
            }
        }

        @Override
        public void setButtonDrawable(Drawable drawable) {
            super.setButtonDrawable(drawable);
            if (buttonTintHelper != null) {
                // The button drawable can also be set during superclass construction, before this
                // helper is assigned; such calls pass through without follow-up.
                Objects.requireNonNull(buttonTintHelper.buttonTint);
                c7.e_2.j(this, "view");
            }
        }

        @Override
        public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
            super.setCompoundDrawables(left, top, right, bottom);
            if (compoundDrawableTintHelper != null) {
                // Same guard for compound drawables; after construction, a missing tint holder
                // throws instead of being skipped.
                Objects.requireNonNull(compoundDrawableTintHelper.compoundDrawableTint);
                c7.e_2.j(this, "view");
            }
        }

        @Override
        public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
            // The relative start/end setter replaces the same compound drawables, so it gets the
            // identical guard and follow-up.
            super.setCompoundDrawablesRelative(start, top, end, bottom);
            if (compoundDrawableTintHelper != null) {
                Objects.requireNonNull(compoundDrawableTintHelper.compoundDrawableTint);
                c7.e_2.j(this, "view");
            }
        }

    @Override
    public void setSupportBackgroundTintList(ColorStateList tint) {
            backgroundTintHelper.backgroundTint.setTintList(this, tint);
        }

    @Override
    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
            backgroundTintHelper.backgroundTint.setTintMode(this, tintMode);
        }

    public void setSupportButtonTintList(ColorStateList tint) {
            buttonTintHelper.buttonTint.setTintList(this, tint);
        }

    public void setSupportButtonTintMode(PorterDuff.Mode tintMode) {
            buttonTintHelper.buttonTint.setTintMode(this, tintMode);
        }

    @Override
    public void setSupportCompoundDrawableTintList(ColorStateList tint) {
            compoundDrawableTintHelper.compoundDrawableTint.setTintList(this, tint);
        }

    @Override
    public void setSupportCompoundDrawableTintMode(PorterDuff.Mode tintMode) {
            compoundDrawableTintHelper.compoundDrawableTint.setTintMode(this, tintMode);
        }

        @Override
        public void drawableStateChanged() {
            super.drawableStateChanged();
            // The background, button, and compound tints are reapplied in that order, and each one
            // is skipped on its own while its field is still null.
            TintDrawableStateHandler backgroundTintHelper = this.backgroundTintHelper;
            if (backgroundTintHelper != null) {
                backgroundTintHelper.apply(this);
            }
            TintDrawableStateHandler buttonTintHelper = this.buttonTintHelper;
            if (buttonTintHelper != null) {
                buttonTintHelper.apply(this);
            }
            TintDrawableStateHandler compoundTintHelper = this.compoundDrawableTintHelper;
            if (compoundTintHelper != null) {
                compoundTintHelper.apply(this);
            }
        }
    }
