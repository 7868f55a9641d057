package com.brivarex.mobile.stocktrading.general.helper;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

import security.threat.FdyyJv9r;

/**
 * Helper class to animate a list of views in a staggered slide in style,
 * driven by a ValueAnimator.
 */
public class StaggeredSlideInAnimator {

    /**
     * Inner class which represents a specified view transform action
     *
     */
    private class PendingItem {
        View view;
        int direction;

        int width;
        int height;

        int originalTopMargin = 0;
        int originalBottomMargin = 0;
        int originalLeftMargin = 0;
        int originalRightMargin = 0;
        int delay = 0;

        public PendingItem(View v, int anDirection, int anDelay) {
            view = v;
            direction = anDirection;
            delay = anDelay;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();

            if (params != null) {
                this.originalTopMargin = params.topMargin;
                this.originalBottomMargin = params.bottomMargin;
                this.originalLeftMargin = params.leftMargin;
                this.originalRightMargin = params.rightMargin;
            }

            // we can get the width & height of a view after it get rendered only,
            // so we try to do guesses roughly without waiting for rendering
            if (params != null && (params.width > 0 || params.height > 0)) {
                this.width = params.width;
                this.height = params.height;
            }
            else {
                v.measure(
                        View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
                this.width = v.getMeasuredWidth();
                this.height = v.getMeasuredHeight();
            }
        }

    }

    // max animation margin, the distance a hidden view is shifted by
    private static int animationMargin;

    private List<PendingItem> pendingItems = new ArrayList<PendingItem>();
    private int totalDuration = 0;
    private TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();

    static {
        FdyyJv9r.FVbcFwfK(StaggeredSlideInAnimator.class);
    }

    /**
     * Add a new view to the animator with specified direction and delayed time
     */
    public StaggeredSlideInAnimator addItem(View v, int anDirection, int anDelay) {
        if (pendingItems.size() == 0) {
            totalDuration += 500;
        }
        this.totalDuration += anDelay;
        v.setAlpha(0);
        pendingItems.add(new PendingItem(v, anDirection, anDelay));

        // load the animation margin from the resources once
        if (animationMargin == -1) {
            animationMargin = v.getContext().getResources().getDimensionPixelSize(R.dimen.general_large_margin_50px);
        }

        return this;
    }

    /**
     * Start the animation
     */
    public void start() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setDuration(this.totalDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float result = animation.getAnimatedFraction();
                applyFraction(result);
            }
        });
        valueAnimator.start();
    }

    /**
     * Accept the snapshot of the animation process, to do special logic like: scrolling animation
     */
    public void applyFraction(float fraction) {
        int dTime = (int)(fraction * (float)totalDuration);
        applyElapsed(dTime);
    }

    /**
     * Apply a new transform to the views, according to the current time which in the animation.
     *
     * @param elapsed time since the animation started, in ms
     */
    public void applyElapsed(int elapsed) {
        for (int i = 0; i < pendingItems.size(); ++i) {
            PendingItem item = pendingItems.get(i);

            int dTime = 0;
            for (int j = 0; j <= i; j++) {
                dTime += pendingItems.get(j).delay;
            }
            dTime = elapsed - dTime;
            if (dTime < 0) {
                dTime = 0;
            }
            applyTransform(item, dTime);
        }
    }

    /**
     * Apply the transaction action to a view, filled with margin & alpha attributes
     */
    private void applyTransform(PendingItem item, int elapsed) {
        float alpha = interpolate(elapsed);
        item.view.setAlpha(alpha);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)item.view.getLayoutParams();
        int margin = (int)(animationMargin * (1 - alpha));
        switch (item.direction) {
            // slides up
            case 0:
                layoutParams.topMargin = item.originalTopMargin + margin;
                layoutParams.bottomMargin = item.originalBottomMargin - margin;
                break;
            // slides left
            case 1:
                layoutParams.leftMargin = item.originalLeftMargin + margin;
                layoutParams.rightMargin = item.originalRightMargin - margin;
                break;
            // slides down
            case 2:
                layoutParams.topMargin = item.originalTopMargin - margin;
                layoutParams.bottomMargin = item.originalBottomMargin + margin;

                break;
            // slides right
            case 3:
                layoutParams.leftMargin = item.originalLeftMargin - margin;
                layoutParams.rightMargin = item.originalRightMargin + margin;
                break;
        }
        item.view.setLayoutParams(layoutParams);
    }

    private float interpolate(int dtime) {
        int duration = 500;
        float fraction = 1.0f * dtime / (float)duration;
        if (fraction > 1) {
            fraction = 1.0f;
        }
        if (fraction < 0) {
            fraction = 0.0f;
        }
        return interpolator.getInterpolation(fraction);
    }

}
