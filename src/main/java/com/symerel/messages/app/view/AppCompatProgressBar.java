/*
 * A ProgressBar with support tinting for its background and for four progress layers:
 * indeterminate, progress, secondary progress and progress background. Each getter reads the tint
 * list or mode stored in the matching helper entry. Each setter hands this view to that entry so
 * it can reapply the tint. Both helpers are created first and then read the view's attributes with
 * the appCompatProgressBarStyle default. Every drawable-state change reapplies both helpers' tints
 * once they exist.
 */
package com.symerel.messages.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.symerel.messages.app.R;

import tint.BackgroundTintHelper;
import tint.ProgressTintHelper;

public final class AppCompatProgressBar extends ProgressBar {

	/**
	 * Holds the background tint entry used by the background getters and setters.
	 */
	public final BackgroundTintHelper backgroundTintHelper;
	/**
	 * Holds one tint entry per progress layer. The ones used here are indeterminate, progress,
	 * secondaryProgress and progressBackground.
	 */
	public final ProgressTintHelper progressTintHelper;

	/**
	 * Returns the stored background tint, which may be null when none was set in code or
	 * attributes.
	 */
	public ColorStateList getSupportBackgroundTintList() {
		return backgroundTintHelper.background.tintList;
	}

	public void setSupportBackgroundTintList(ColorStateList tint) {
		backgroundTintHelper.background.setTintList(this, tint);
	}

	public PorterDuff.Mode getSupportBackgroundTintMode() {
		return backgroundTintHelper.background.tintMode;
	}

	public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
		backgroundTintHelper.background.setTintMode(this, tintMode);
	}

	/**
	 * Indeterminate layer tint, used when the bar shows no determinate value.
	 */
	public ColorStateList getSupportIndeterminateTintList() {
		return progressTintHelper.indeterminate.tintList;
	}

	public void setSupportIndeterminateTintList(ColorStateList tint) {
		progressTintHelper.indeterminate.setTintList(this, tint);
	}

	public PorterDuff.Mode getSupportIndeterminateTintMode() {
		return progressTintHelper.indeterminate.tintMode;
	}

	public void setSupportIndeterminateTintMode(PorterDuff.Mode tintMode) {
		progressTintHelper.indeterminate.setTintMode(this, tintMode);
	}

	/**
	 * Tint for the main progress layer.
	 */
	public ColorStateList getSupportProgressTintList() {
		return progressTintHelper.progress.tintList;
	}

	public void setSupportProgressTintList(ColorStateList tint) {
		progressTintHelper.progress.setTintList(this, tint);
	}

	public PorterDuff.Mode getSupportProgressTintMode() {
		return progressTintHelper.progress.tintMode;
	}

	public void setSupportProgressTintMode(PorterDuff.Mode tintMode) {
		progressTintHelper.progress.setTintMode(this, tintMode);
	}

	/**
	 * Tint for the secondary progress layer.
	 */
	public ColorStateList getSupportSecondaryProgressTintList() {
		return progressTintHelper.secondaryProgress.tintList;
	}

	public void setSupportSecondaryProgressTintList(ColorStateList tint) {
		progressTintHelper.secondaryProgress.setTintList(this, tint);
	}

	public PorterDuff.Mode getSupportSecondaryProgressTintMode() {
		return progressTintHelper.secondaryProgress.tintMode;
	}

	public void setSupportSecondaryProgressTintMode(PorterDuff.Mode tintMode) {
		progressTintHelper.secondaryProgress.setTintMode(this, tintMode);
	}

	/**
	 * Tint for the track drawn behind the progress.
	 */
	public ColorStateList getSupportProgressBackgroundTintList() {
		return progressTintHelper.progressBackground.tintList;
	}

	public void setSupportProgressBackgroundTintList(ColorStateList tint) {
		progressTintHelper.progressBackground.setTintList(this, tint);
	}

	public PorterDuff.Mode getSupportProgressBackgroundTintMode() {
		return progressTintHelper.progressBackground.tintMode;
	}

	public void setSupportProgressBackgroundTintMode(PorterDuff.Mode tintMode) {
		progressTintHelper.progressBackground.setTintMode(this, tintMode);
	}

	public AppCompatProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.appCompatProgressBarStyle);
		// Both helpers are created before either reads attributes. Until this point
		// drawableStateChanged sees null fields and skips them.
		backgroundTintHelper = new BackgroundTintHelper();
		progressTintHelper = new ProgressTintHelper();
		// The background is loaded first, then the progress layers, all with the same default
		// style and no default style resource.
		backgroundTintHelper.loadFromAttributes(this, context, attrs, R.attr.appCompatProgressBarStyle, 0);
		progressTintHelper.loadFromAttributes(this, context, attrs, R.attr.appCompatProgressBarStyle, 0);
	}

	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background);
	}

	@Override
	public void setProgressDrawable(Drawable drawable) {
		super.setProgressDrawable(drawable);
	}

	@Override
	public void setIndeterminateDrawable(Drawable drawable) {
		super.setIndeterminateDrawable(drawable);
	}

	@Override
	public void drawableStateChanged() {
		// Each helper is read into a local and null-checked before it reapplies its tints for the
		// new state.
		super.drawableStateChanged();
		// called from the super constructor before the helpers exist
		BackgroundTintHelper backgroundTintHelper = this.backgroundTintHelper;
		if (backgroundTintHelper != null) {
			backgroundTintHelper.applyDrawableState(this);
		}
		ProgressTintHelper progressTintHelper = this.progressTintHelper;
		if (progressTintHelper != null) {
			progressTintHelper.applyDrawableState(this);
		}
	}
}
