/*
 * The two star animations are chained into a loop. This listener sits on the right animation, and
 * each time it ends it restarts the left and right stars together.
 */
package talkview;

import android.view.animation.Animation;

import com.symerel.messages.app.view.talk.BalloonSealPrivateAnimationWipingStar;

/**
 * The wiping stars' right animation: when it ends, both stars start again while the view still
 * animates.
 */
public class WipingStarAnimationListener implements Animation.AnimationListener {
    private final BalloonSealPrivateAnimationWipingStar view;
    private final Animation left;
    private final Animation right;

    public WipingStarAnimationListener(BalloonSealPrivateAnimationWipingStar view, Animation left, Animation right) {
        this.view = view;
        this.left = left;
        this.right = right;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing the view's animating flag stops the loop once the current pass ends.
        if (view.animating) {
            view.leftStar.startAnimation(left);
            view.rightStar.startAnimation(right);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
