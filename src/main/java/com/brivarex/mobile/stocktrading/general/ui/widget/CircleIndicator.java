/*
 * Draws a row of page dots for a ViewPager, plus one filled dot in the selected color that sits on
 * top and is shifted by padding to mark the current page. setViewPager clears the old dots and
 * listener, builds one dot per adapter page, adds the selected dot, moves it to the pager's
 * current item and registers a page-change listener; onPageSelected then moves the selected dot. A
 * tap on a dot records its index and offers it to the optional IntFilter listener; if the listener
 * does not claim it, the pager switches to that page. currentPosition is shared by scroll
 * callbacks, taps and getSelected.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import hk.com.hsbc.hsbchkeasyinvest.R;

import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer.AccessibilityDelegateBuilder;
import com.brivarex.mobile.stocktrading.StockTradingResourceIds.StyleableResourceIds;

import security.threat.StringDecoder;

public class CircleIndicator extends RelativeLayout implements FilterContracts {

    private ViewPager viewPager;

    private LinearLayout indicatorContainer;

    private ImageView selectedIndicator;

    /**
     * Stays 0 until a pager with pages is set, and drives both the dot count and the padding math
     * in moveIndicator.
     */
    private int pageCount = 0;

    private int selectedColor;

    private int unselectedColor;

    private int indicatorSize;

    private int indicatorSpacing;

    private int strokeWidth;

    private int strokeColor;

    private boolean strokeEnabled;

    private FilterContracts.IntFilter onTabClickListener;

    /**
     * Updated by onPageScrolled and by taps only; onPageSelected and setSelected move the dot
     * without changing it.
     */
    private int currentPosition;

    public CircleIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        init();
    }

    public CircleIndicator(final Context context) {
        this(context, null);
    }

    public CircleIndicator(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void readAttributes(final AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableResourceIds.CircleIndicator);
        // Defaults are opaque black for selected and grey for unselected dots; the dimension
        // defaults 6, 20 and 2 are used as raw pixels.
        selectedColor = typedArray.getColor(3, 0xFF000000);
        unselectedColor = typedArray.getColor(2, 0xFF7F7F7F);
        indicatorSize = typedArray.getDimensionPixelSize(1, 6);
        indicatorSpacing = typedArray.getDimensionPixelSize(0, 20);
        strokeColor = typedArray.getColor(4, 0xFFFFFFFF);
        strokeEnabled = typedArray.getBoolean(5, false);
        strokeWidth = typedArray.getDimensionPixelSize(6, 2);
        typedArray.recycle();
    }

    protected void init() {
        setGravity(Gravity.CENTER);
        createContainer();
    }

    /**
     * The dot row is centered in this RelativeLayout, and the selected dot is centered the same
     * way, which is what lets the two overlay.
     */
    protected void createContainer() {
        indicatorContainer = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(indicatorContainer, params);
    }

    public void setViewPager(final ViewPager viewPager) {
        // Runs while the field still holds the old pager, so the listener is removed from that
        // pager.
        clearViews();

        this.viewPager = viewPager;
        // A null pager, a missing adapter or zero pages leaves the indicator without dots.
        if ((this.viewPager == null) || (this.viewPager.getAdapter() == null)
                || (this.viewPager.getAdapter().getCount() == 0)) {
            return;
        }
        pageCount = this.viewPager.getAdapter().getCount();
        addIndicatorDots();
        addSelectedIndicator();

        moveIndicator(this.viewPager.getCurrentItem(), 0.0f);
        // Removing before adding keeps the listener from being registered twice on the same pager.
        this.viewPager.removeOnPageChangeListener(pageChangeListener);
        this.viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener
            = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(final int state) {
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset,
                      final int positionOffsetPixels) {
            // Only the position is stored here; the selected dot moves when a page is selected.
            currentPosition = position;
        }

        @Override
        public void onPageSelected(final int position) {
            moveIndicator(position, 0.0f);
        }
    };

    public void setOnIndicatorTabClickListener(final FilterContracts.IntFilter onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    private void addIndicatorDots() {
        // One drawable instance is shared by every dot: rings with no fill in stroke mode, filled
        // circles in the unselected color otherwise.
        Drawable dotDrawable = strokeEnabled
                ? createStrokeDrawable(indicatorSize, strokeWidth, strokeColor)
                : createDotDrawable(unselectedColor, indicatorSize);
        for (int i = 0; i < pageCount; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageDrawable(dotDrawable);
            // The tag holds the dot's index, which the tap handler reads back by unboxing it to
            // int.
            dot.setTag(i);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Spacing goes only before dots after the first, so n dots span n*size +
            // (n-1)*spacing.
            if (i != 0) {
                params.leftMargin = indicatorSpacing;
            }

            com.appdynamics.eumagent.runtime.i.a(dot, new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The index is stored even when the listener consumes the tap.
                    currentPosition = (int) v.getTag();
                    // A listener returning true handles the tap itself, as in the tab indicators.
                    if (onTabClickListener != null && onTabClickListener.accept(currentPosition)) {
                        return;
                    }
                    if (viewPager != null) {
                        viewPager.setCurrentItem(currentPosition);
                    }
                }
            });

            // The spoken hint fills hint_common_view_pager with the 1-based index and the page
            // count, each prefixed by a StringDecoder string; the third of five dots passes 3 and
            // 5.
            AccessibilityDelegateBuilder.forView(dot)
                    .setText(String.format(getContext().getString(R.string.hint_common_view_pager),
                            StringDecoder.decode(10587) + (i + 1), StringDecoder.decode(10588) + pageCount))
                    .attach();

            indicatorContainer.addView(dot, params);
        }
    }

    private void addSelectedIndicator() {
        // The selected dot is always filled in selectedColor, even when the other dots are drawn
        // as rings.
        Drawable dotDrawable = createDotDrawable(selectedColor, indicatorSize);

        selectedIndicator = new ImageView(getContext());
        selectedIndicator.setImageDrawable(dotDrawable);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added after the container, so it is drawn on top of the row.
        addView(selectedIndicator, params);
    }

    private Drawable createDotDrawable(final int color, final int size) {
        GradientDrawable drawable = new GradientDrawable();
        // A corner radius equal to the side rounds the size-by-size square into a circle, since it
        // exceeds half the side.
        drawable.setCornerRadius(size);
        drawable.setColor(color);
        drawable.setSize(size, size);
        return drawable;
    }

    private Drawable createStrokeDrawable(final int size, final int strokeWidth, final int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(size);
        drawable.setSize(size, size);
        return drawable;
    }

    // Shifts the selected dot over the dot row by padding it on both sides.
    private void moveIndicator(final int pageIndex, final float offset) {
        // The padded view's width is size + (pageCount-1)*widthOffset, which equals the row width,
        // so centering lands it on dot pageIndex: with 4 pages, size 6 and spacing 20, the step is
        // 26, and page 1 gives left 26 and right 52, for a total of 84 = 4*6 + 3*20.
        int widthOffset = indicatorSpacing + indicatorSize;
        int paddingRight = (pageCount - 1 - pageIndex) * widthOffset;
        // Scales a fractional offset by one dot step; every caller here passes 0.
        int offsetPixels = (int) (offset * widthOffset);
        selectedIndicator.setPadding(pageIndex * widthOffset + offsetPixels,
                0,
                paddingRight - offsetPixels,
                0);
    }

    private void clearViews() {
        // The null checks cover the first setViewPager call, when no views or pager exist yet.
        if (selectedIndicator != null) {
            removeView(selectedIndicator);
        }
        if (indicatorContainer != null) {
            indicatorContainer.removeAllViews();
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * Moves the dot only, leaving the pager and currentPosition unchanged; a pager with pages must
     * already be set, because selectedIndicator is created there.
     */
    public void setSelected(final int position) {
        moveIndicator(position, 0.0f);
    }

    public int getSelected() {
        return currentPosition;
    }
}
