/*
 * Builds view animations, either by loading an animation resource with an optional callback when
 * it ends, or by creating a fade-out that stays faded after it finishes.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    public static Animation loadAnimation(Context context, int resId) {
        // Passes a null listener, so no end callback is attached.
        return loadAnimationWithListener(context, resId, null);
    }

    public static Animation loadAnimationWithListener(Context context, int resId, final AnimationEndListener listener) {
        Animation animation = null;
        // The ids 0 and -1 both mean no animation, and the method then returns null, so callers
        // must check for null.
        if (resId != 0 && resId != -1) {
            animation = AnimationUtils.loadAnimation(context, resId);
            if (listener != null) {
                // Only the end event reaches the listener; start and repeat events are ignored.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        listener.onAnimationEnd();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }
        return animation;
    }

    public static Animation createFadeOutAnimation(int durationMillis) {
        Animation animation = new AlphaAnimation(1, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(durationMillis);
        // Keeps the view at alpha 0 once the animation ends instead of letting it snap back to
        // fully visible.
        animation.setFillAfter(true);
        return animation;
    }
}
