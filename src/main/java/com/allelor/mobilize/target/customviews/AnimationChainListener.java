/*
 * Chains animations: when the watched animation ends, it starts a stored animation on a stored
 * view and makes that view visible. Start and repeat events are ignored.
 */
package com.allelor.mobilize.target.customviews;

import android.view.View;
import android.view.animation.Animation;

public class AnimationChainListener implements Animation.AnimationListener {

    private Animation nextAnim;
    private View nextView;

    public AnimationChainListener(Animation nextAnim, View nextView) {
        this.nextAnim = nextAnim;
        this.nextView = nextView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        nextView.startAnimation(nextAnim);
        nextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
