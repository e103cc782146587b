/*
 * Shows two copies of the same star layout and plays a left and a right animation on them. The
 * animating flag blocks a second start while a run is in progress. A listener on the right
 * animation, given this view and both animations, receives that animation's callbacks. The view
 * stays GONE until startWiping makes it visible.
 */
package com.symerel.messages.app.view.talk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.symerel.messages.app.R;

import talkview.WipingStarAnimationListener;

public final class BalloonSealPrivateAnimationWipingStar extends RelativeLayout {

    public boolean animating = false;

    public final View leftStar;
    public final View rightStar;

    public BalloonSealPrivateAnimationWipingStar(Context context, AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating without attaching and then calling addView gives two separate children built
        // from the same layout.
        View inflate = inflater.inflate(R.layout.wiping_star, this, false);
        this.addView(inflate);
        this.leftStar = inflate;
        inflate = inflater.inflate(R.layout.wiping_star, this, false);
        this.addView(inflate);
        this.rightStar = inflate;
        this.setVisibility(View.GONE);
    }

    public final void startWiping() {
        if (this.animating) {
            return;
        }

        this.animating = true;
        this.setVisibility(View.VISIBLE);

        final Animation animationLeft = AnimationUtils.loadAnimation(getContext(), R.anim.wiping_star_left);
        final Animation animationRight = AnimationUtils.loadAnimation(getContext(), R.anim.wiping_star_right);
        // Only the right animation carries a listener.
        animationRight.setAnimationListener(new WipingStarAnimationListener(this, animationLeft, animationRight));
        this.leftStar.startAnimation(animationLeft);
        this.rightStar.startAnimation(animationRight);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After reattachment the star can have lost its animation while the flag is still set;
        // clearing the flag first lets startWiping pass its guard and restart.
        if (this.animating && this.leftStar.getAnimation() == null) {
            this.animating = false;
            this.startWiping();
        }
    }
}
