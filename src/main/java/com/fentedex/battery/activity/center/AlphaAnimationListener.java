/*
 * Listens to the block animation. When it ends, it waits two seconds on the block layout's message
 * queue and then swaps the block for the time-left detail.
 */
package com.fentedex.battery.activity.center;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * End of the block-apps fade-in: the block stays 2 s, then the time-left detail comes back.
 */
class AlphaAnimationListener extends AnimatorListenerAdapter {
    final ChargingFragment fragment;

    AlphaAnimationListener(ChargingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The fragment's views are looked up when the runnable runs, not when it is posted.
        fragment.blockAppsLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.blockAppsLayout.setVisibility(View.GONE);
                fragment.blockTimeLeftDetail.setVisibility(View.VISIBLE);
            }
        }, 2000);
    }
}
