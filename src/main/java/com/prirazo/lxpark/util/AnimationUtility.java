/*
 * Fades a view from fully opaque to fully transparent over duration milliseconds, then calls the
 * optional callback once the animation ends.
 */
package com.prirazo.lxpark.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 简单的视图动画。
 */
public class AnimationUtility {

    public interface OnAnimationEnd {
        void onEnd();
    }

    /**
     * 在 duration 毫秒内淡出 view，结束后回调 onEnd（可为 null）。
     */
    public static void fadeOut(View view, int duration, final OnAnimationEnd onEnd) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(duration);
        // Keeps the view drawn at alpha 0 after the end; its visibility is left unchanged, so it
        // still takes space and receives touches.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (onEnd != null) {
                    onEnd.onEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Starting a new animation on the view replaces any animation already running on it.
        view.startAnimation(animation);
    }
}
