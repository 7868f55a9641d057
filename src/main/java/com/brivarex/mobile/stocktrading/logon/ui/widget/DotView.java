/*
 * Draws one filled rounded rectangle whose side is twice the radius, starting in white with the
 * corner radius equal to the radius, so it begins as a circle. update changes the radius and
 * colour, onMeasure sizes the view from the radius, and invalidate rebuilds the drawing rectangle
 * from it.
 */
package com.brivarex.mobile.stocktrading.logon.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import hk.com.hsbc.hsbchkeasyinvest.R;

class DotView extends View {
    private Paint paint;
    private float radius;
    private float cornerRadius;
    private RectF rect;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DotView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    private void init() {
        this.cornerRadius = (float) getContext().getResources().getDimensionPixelSize(R.dimen.general_4px);
        this.radius = (float) getContext().getResources().getDimensionPixelSize(R.dimen.general_4px);
        this.rect = new RectF(0.0f, 0.0f, this.radius * 2.0f, this.radius * 2.0f);
        setPaintColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.hsbc_white));
    }

    private void setPaintColor(int i) {
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(i);
    }

    public int getColor() {
        return this.paint.getColor();
    }

    /**
     * The new radius reaches the drawn rectangle only once invalidate runs. The corner radius
     * stays fixed, so a radius of 6 with a corner radius of 4 draws a 12 by 12 rounded square, not
     * a circle.
     */
    public void update(int i, float radius) {
        this.radius = radius;
        setPaintColor(i);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        // Whatever the parent offers, the view asks for a square with sides of twice the current
        // radius.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec((int) (this.radius * 2.0f), 1073741824), View.MeasureSpec.makeMeasureSpec((int) (this.radius * 2.0f), 1073741824));
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Rebuilding the rectangle here keeps onDraw in step with any radius set by update.
        this.rect = new RectF(0.0f, 0.0f, this.radius * 2.0f, this.radius * 2.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(this.rect, this.cornerRadius, this.cornerRadius, this.paint);
    }
}
