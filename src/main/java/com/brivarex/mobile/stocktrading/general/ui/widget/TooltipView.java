/*
 * Inflates a tooltip layout that holds a text view and a triangle image. The triangle is painted
 * with a downward-pointing drawable, light slate by default. initView binds both views before
 * setTriangle runs, because setTriangle writes into triangleView. setText returns this for
 * chaining. setTriangle can be called again to recolor, and each call installs a new drawable.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class TooltipView extends RelativeLayout {
    private TextView textView;
    private ImageView triangleView;

    public TooltipView(Context context) {
        this(context, null);
    }

    public TooltipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TooltipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout must be inflated into this view before the findViewById lookups can find
     * tvContent and imgTriangle.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_tooltips, this);
        textView = (TextView) findViewById(R.id.tvContent);
        triangleView = (ImageView) findViewById(R.id.imgTriangle);
        setTriangle(ContextCompat.getColor(getContext(), R.color.hsbc_light_slate));
    }

    public TooltipView setText(String value) {
        textView.setText(value);
        return this;
    }

    /**
     * Builds a fresh drawable on each call rather than recoloring the current one.
     */
    public void setTriangle(int color) {
        DownTriangleDrawable drawable = new DownTriangleDrawable();
        drawable.setFillColor(color);
        triangleView.setImageDrawable(drawable);
    }

    /**
     * Draws a downward triangle: the base runs along the top edge of the bounds and the apex sits
     * at the bottom center. For bounds (0,0) to (20,10), the path visits (0,0), (20,0), (10,10)
     * and back. The path is filled with fillColor, then stroked.
     */
    private class DownTriangleDrawable extends Drawable {

        private int alpha;
        private Paint paint;
        private float strokeWidth = 0f;
        private int strokeColor = 0;
        private int fillColor = 0;

        public DownTriangleDrawable() {
            paint = new Paint();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect rect = getBounds();
            Path path = new Path();
            path.moveTo(rect.left, rect.top);
            path.lineTo(rect.right, rect.top);
            path.lineTo(rect.left + (rect.right - rect.left) / 2, rect.bottom);
            path.lineTo(rect.left, rect.top);
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        @Override
        public int getAlpha() {
            return this.alpha;
        }

        /**
         * Only the fill color can be set; it applies on the next draw.
         */
        public void setFillColor(int color) {
            this.fillColor = color;
        }
    }
}
