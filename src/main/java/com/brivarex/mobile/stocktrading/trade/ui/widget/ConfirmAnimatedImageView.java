/*
 * Draws a filled circle with a check mark that is stroked in over 420 ms. onSizeChanged works out
 * the tick's start, join and end points and what share of the total stroke length the short leg
 * takes. onDraw paints the circle, then as much of the tick as progress allows. animateTick drives
 * progress from 0 to 1 and invalidates the view on every frame. When the animation ends, the
 * listener passed in is called once after a 50 ms delay and then cleared. Subclasses override
 * initAttributes to change the colors and stroke width before the paints are built.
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

public class ConfirmAnimatedImageView extends View {

    protected Paint circlePaint;
    protected Paint tickPaint;
    protected int circleColor;
    protected int tickColor;
    /**
     * Stroke width in pixels, used for the paint and for placing the join point.
     */
    protected int tickWidth;

    private float centerX, centerY;
    private float tickStartX, tickStartY;
    private float tickEndX, tickEndY;
    private float tickJoinX, tickJoinY;
    /**
     * Fraction of the 0..1 progress spent drawing the short leg; with the long leg twice the short
     * one it is 1/3.
     */
    private float shortLegRatio;
    /**
     * Dividing a length by the square root of 2 gives its x and y offsets along a 45 degree line.
     */
    private static final float SQRT_2 = (float) Math.pow(2, 0.5);

    /**
     * Animation fraction from 0 to 1, written by the animator and read by drawTick.
     */
    private float progress = 0f;
    /**
     * Held until the end callback fires, then set back to null.
     */
    private AnimationEndListener listener;

    public ConfirmAnimatedImageView(Context context) {
        this(context, null);
    }

    public ConfirmAnimatedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfirmAnimatedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes();
    }

    /**
     * Colors and width must be read before initPaints runs, because the paints copy these fields
     * when they are created.
     */
    protected void initAttributes() {
        circleColor = ContextCompat.getColor(getContext(), R.color.hsbc_select);
        tickColor = ContextCompat.getColor(getContext(), R.color.hsbc_white);
        tickWidth = getContext().getResources().getDimensionPixelSize(R.dimen.confirm_animated_view_tick_width);

        initPaints();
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

        // the short leg runs down-right to the join point, the long leg rises from there at 45 degrees
        final float tickLeg = w / 4.5f;
        // Example: w = 90 gives a short leg of 20 px and a long leg of 40 px, centered at x =
        // 37.8.
        final float tickBody = 2 * tickLeg;

        centerX = w * .42f;
        centerY = h * 0.65f;

        // The start lies up and to the left of the center by the short leg's length; with a leg of
        // 20, each offset is about 14.1 px.
        tickStartX = centerX - tickLeg / SQRT_2;
        tickStartY = centerY - tickLeg / SQRT_2;

        // The end rises up and to the right of the center by the long leg's length.
        tickEndX = centerX + tickBody / SQRT_2;
        tickEndY = centerY - tickBody / SQRT_2;

        // The short leg ends half a stroke width past the center along its own direction, so its
        // end reaches under the start of the long leg's stroke.
        tickJoinX = centerX + tickWidth / 2f / SQRT_2;
        tickJoinY = centerY + tickWidth / 2f / SQRT_2;

        // With a leg of 20 and a body of 40 this gives 20 / 60 = 1/3.
        shortLegRatio = tickLeg / (tickLeg + tickBody);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawTick(canvas);
    }

    protected void drawBackground(Canvas canvas) {
        // The circle uses the canvas center and half the smaller side as its radius, not the
        // tick's centerX and centerY.
        int cx = canvas.getWidth() / 2;
        int cy = canvas.getHeight() / 2;

        canvas.drawCircle(cx, cy, Math.min(cx, cy), circlePaint);
    }

    private void drawTick(Canvas canvas) {
        // the short leg is drawn first, the long leg only once the short one is complete
        float shortProgress = progress / shortLegRatio;
        // Clamped to 0..1; for example, progress 0.5 gives 1.5, which becomes 1, so the short leg
        // is complete.
        shortProgress = (shortProgress > 1f) ? 1f : ((shortProgress < 0f) ? 0f : shortProgress);
        canvas.drawLine(tickStartX, tickStartY, tickStartX + (tickJoinX - tickStartX) * shortProgress, tickStartY + (tickJoinY - tickStartY) * shortProgress, tickPaint);
        // For progress 0.5 with a ratio of 1/3 this is (0.5 - 1/3) / (2/3) = 0.25; it stays
        // negative until the short leg is done.
        float longProgress = (progress - shortLegRatio) / (1f - shortLegRatio);
        // The long leg starts at the center, not at the join point.
        if (longProgress > 0) {
            canvas.drawLine(centerX, centerY, centerX + (tickEndX - centerX) * longProgress, centerY + (tickEndY - centerY) * longProgress, tickPaint);
        }
    }

    public void runAnimation() {
        animateTick(null);
    }

    /**
     * Each call builds and starts a new animator; the listener is stored in a field that the end
     * callback reads.
     */
    public void animateTick(final AnimationEndListener listener) {
        this.listener = listener;
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Reads the fraction straight from the animator, so progress always stays within
                // 0..1.
                progress = animator.getAnimatedFraction();
                invalidate();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The Handler binds to the looper of the thread running this callback and runs the
                // listener 50 ms after the animation ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is cleared after it fires, so it runs at most once per
                        // animateTick call.
                        if (ConfirmAnimatedImageView.this.listener != null) {
                            ConfirmAnimatedImageView.this.listener.onFinished();
                            ConfirmAnimatedImageView.this.listener = null;
                        }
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
        animator.start();
    }

    /**
     * Callback for when the tick has been fully drawn.
     */
    public interface AnimationEndListener {
        public void onFinished();
    }

}
