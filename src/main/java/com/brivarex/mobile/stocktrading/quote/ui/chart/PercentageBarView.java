/*
 * Draws a horizontal bar split into a left part and a right part sized by the ratio of two values,
 * and can animate the split point from a starting value to the left value. startAnimation only
 * prepares the animator and requests a draw; the animator is started inside the next onDraw. Its
 * updates set barPosition, which onDraw uses while the bar is not marked as animated. Once
 * hasAnimated is true, onDraw ignores the animation and draws the final split directly.
 */
package com.brivarex.mobile.stocktrading.quote.ui.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class PercentageBarView extends View {

    private int primaryColor;
    private int darkBlueColor;

    private Paint leftPaint;
    private Paint rightPaint;

    private float leftValue;
    private float rightValue;
    /**
     * Denominator for the starting and animated split. setValues sets it to left plus right.
     */
    private float maxValue;

    private float barPosition;
    private long animationDuration;
    private float animationStart;

    private boolean hasAnimated;

    private ValueAnimator animator;
    private boolean animationRunning;
    private boolean pendingAnimation;

    public PercentageBarView(Context context) {
        this(context, null);
    }

    public PercentageBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentageBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public void setColors(int primaryColor, int darkBlueColor) {
        this.primaryColor = primaryColor;
        this.darkBlueColor = darkBlueColor;

        createPaints();
    }

    public void setValues(float left, float right) {
        leftValue = left;
        rightValue = right;

        setMaxValue(left + right);
    }

    public void setMaxValue(float max) {
        maxValue = max;
    }

    public void setHasAnimated(boolean hasAnimated) {
        this.hasAnimated = hasAnimated;
        invalidate();
    }

    protected void initialize() {
        primaryColor = ContextCompat.getColor(getContext(), R.color.hsbc_primary);
        darkBlueColor = ContextCompat.getColor(getContext(), R.color.hsbc_dark_blue);

        animationDuration = 1000L;
        // Starting point of the animation in value units, so with a maximum of 100 the bar starts
        // at the midpoint.
        animationStart = 50f;

        createPaints();

        invalidate();
    }

    protected void createPaints() {
        leftPaint = new Paint();
        leftPaint.setColor(primaryColor);

        rightPaint = new Paint();
        rightPaint.setColor(darkBlueColor);
    }

    public void startAnimation() {
        pendingAnimation = true;
        // setValues must have run before this call, because the animation runs from animationStart
        // to leftValue and its updates divide by maxValue.
        animator = ValueAnimator.ofFloat(animationStart, leftValue);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float leftOver = maxValue - value;

                // value plus leftOver equals maxValue, so this is width * value / maxValue. For
                // example, width 400, maximum 100 and value 60 give 240.
                barPosition = getWidth() * value / (value + leftOver);
                postInvalidateOnAnimation();
            }
        });
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn while both values are zero, as before setValues, which also avoids
        // dividing by a zero total.
        if( leftValue == 0 && rightValue == 0 ) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Each line's stroke is as thick as the view and runs along its vertical centre, so the
        // two lines fill the whole view.
        leftPaint.setStrokeWidth(height);
        rightPaint.setStrokeWidth(height);

        int centerY = height / 2;

        if( !hasAnimated ) {
            // Before the animator starts, the split sits at animationStart: width 400 and maximum
            // 100 give 200. While the animator runs, its own barPosition is kept.
            if( !animationRunning ) {
                barPosition = width * animationStart / maxValue;
            }

        } else {
            barPosition = width * leftValue / (leftValue + rightValue);
        }

        canvas.drawLine(0, centerY, barPosition, centerY, leftPaint);
        canvas.drawLine(barPosition, centerY, width, centerY, rightPaint);

        // Starting the animator here means it begins only once the view has actually been drawn.
        if( pendingAnimation ) {
            animator.start();
            animationRunning = true;
            pendingAnimation = false;
        }
    }
}
