/*
 * Draws a background circle, transparent by default, and an inner dot that grows from nothing to
 * half the view width over 420 ms. One animator, built in initAttributes, drives progress and
 * redraws the view on every frame. animateTick cancels any run in progress and starts the animator
 * again from zero. After the end, the listener fires once 50 ms later and the animator field is
 * cleared, so the next call builds a fresh one. resetAnimation cancels the animator and shrinks
 * the dot back to zero.
 */
package com.brivarex.mobile.stocktrading.trade.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class RadioAnimatedView extends View {

    protected Paint circlePaint;
    protected Paint tickPaint;
    protected int circleColor;
    protected int tickColor;
    protected int tickWidth;

    private float centerX, centerY;
    private float tickStartX, tickStartY;
    private float tickEndX, tickEndY;
    private float tickJoinX, tickJoinY;
    private float shortLegRatio;
    /**
     * Becomes null after the end callback; animateTick rebuilds it when needed.
     */
    private ValueAnimator animator;
    private static final float SQRT_2 = (float) Math.pow(2, 0.5);

    private float progress = 0f;
    /**
     * The dot's diameter at full progress, as a fraction of the view width.
     */
    private float fillRatio = 0.5f;
    private AnimationEndListener listener;

    public RadioAnimatedView(Context context) {
        this(context, null);
    }

    public RadioAnimatedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioAnimatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes();
    }

    protected void initAttributes() {
        circleColor = ContextCompat.getColor(getContext(), R.color.colorTransparent);
        tickColor = ContextCompat.getColor(getContext(), R.color.hsbc_select);
        tickWidth = getContext().getResources().getDimensionPixelSize(R.dimen.radio_animated_view_tick_width);

        initPaints();

        // Built when the view is created, so the first animateTick can reuse it.
        animator = getValueAnimator();
    }

    protected void initPaints() {
        circlePaint = new Paint();
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Style.FILL);
        circlePaint.setAntiAlias(true);

        tickPaint = new Paint();
        tickPaint.setColor(tickColor);
        tickPaint.setStrokeWidth(tickWidth);
        tickPaint.setStyle(Style.FILL);
        tickPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final float tickLeg = w / 4.5f;
        final float tickBody = 2 * tickLeg;

        centerX = w * .42f;
        centerY = h * 0.65f;

        tickStartX = centerX - tickLeg / SQRT_2;
        tickStartY = centerY - tickLeg / SQRT_2;

        tickEndX = centerX + tickBody / SQRT_2;
        tickEndY = centerY - tickBody / SQRT_2;

        tickJoinX = centerX + tickWidth / 2f / SQRT_2;
        tickJoinY = centerY + tickWidth / 2f / SQRT_2;

        shortLegRatio = tickLeg / (tickLeg + tickBody);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawFill(canvas);
    }

    protected void drawBackground(Canvas canvas) {
        int cx = canvas.getWidth() / 2;
        int cy = canvas.getHeight() / 2;

        canvas.drawCircle(cx, cy, Math.min(cx, cy), circlePaint);
    }

    private void drawFill(Canvas canvas) {

        // the inner dot grows with the animation up to fillRatio of the view width
        double widthProgress = progress * canvas.getWidth() * fillRatio;
        // The cast applies before the halving, so the fraction is dropped first; for example,
        // width 80 at progress 1 gives 40, which becomes a radius of 20, and 39.9 would give 19.
        int radius = (int) widthProgress / 2;
        int smallRadius = Math.min(radius, radius);

        // The dot is centered on the canvas.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, smallRadius, tickPaint);
    }

    public void runAnimation() {
        animateTick(null);
    }

    public void animateTick(final AnimationEndListener listener) {
        this.listener = listener;

        // An existing animator is stopped and restarted from the start; a cleared one is rebuilt.
        if (animator != null) {
            animator.cancel();
        } else {
            animator = getValueAnimator();
        }

        animator.start();
    }

    /**
     * Cancels the animator, sets progress back to zero and redraws the view, so the dot disappears
     * at once.
     */
    protected void resetAnimation() {
        if (animator != null)
            animator.cancel();
        progress = 0f;
        invalidate();
    }

    private ValueAnimator getValueAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Takes the fraction from the callback's animator, which stays within 0..1.
                progress = animation.getAnimatedFraction();
                invalidate();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (RadioAnimatedView.this.listener != null) {
                            RadioAnimatedView.this.listener.onFinished();
                            RadioAnimatedView.this.listener = null;
                        }
                        // Clearing the field makes the next animateTick build a new animator with
                        // fresh listeners.
                        RadioAnimatedView.this.animator = null;
                    }
                }, 50);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(420);
        return animator;
    }

    public interface AnimationEndListener {
        public void onFinished();
    }

}
