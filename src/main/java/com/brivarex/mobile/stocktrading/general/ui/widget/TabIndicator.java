/*
 * Builds a horizontally scrollable tab strip: a HorizontalScrollView holds a vertical container,
 * whose upper row takes the tab buttons and whose lower row takes the indicator. init creates the
 * empty button list and sets the paddings, then configures this view, builds the layout and
 * creates the indicator, in that order. createButton attaches tabClickListener to each button as
 * it is created, so a subclass must replace that listener before any button is made.
 * setEnableScrolling flips a flag that the scroll view checks on every touch.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;

public class TabIndicator
        extends BaseTabIndicator
        implements ValueFilter {


    private HorizontalScrollView scrollView;
    /**
     * Read by the scroll view's touch overrides on every event and changed only by
     * setEnableScrolling.
     */
    private boolean scrollEnabled = true;

    public TabIndicator(Context context) {
        super(context);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        tabButtons = new ArrayList<>();

        cellPadding = getNormalCellPadding();
        indicatorPadding = getContext().getResources().getDimensionPixelSize(R.dimen.general_0px);

        configureScrollView();

        createLayout();

        createIndicator();
    }

    /**
     * Lets children draw outside this view's padding and bounds, and turns off overscroll effects.
     */
    protected void configureScrollView() {
        setClipToPadding(false);
        setClipChildren(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    protected void createLayout() {
        scrollView = new HorizontalScrollView(getContext()) {


            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                boolean consumed;

                // With scrolling off, ACTION_DOWN returns false, so the scroll view does not take
                // the gesture and receives none of its later events. Every other action always
                // goes to the default handling.
                if (ev.getAction() != MotionEvent.ACTION_DOWN) {
                    consumed = super.onTouchEvent(ev);
                } else if (scrollEnabled) {
                    consumed = super.onTouchEvent(ev);
                } else {
                    consumed = scrollEnabled;
                }

                return consumed;
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // With scrolling off, touches are never intercepted, so the tab buttons inside
                // still receive them.
                if (!scrollEnabled) {
                    return false;
                }
                return super.onInterceptTouchEvent(ev);
            }
        };
        LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(scrollView, scrollViewParams);

        containerLayout = new LinearLayout(getContext());
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        scrollView.addView(containerLayout, layoutParams);

        tabLayout = new LinearLayout(getContext());
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Zero height with weight 1 gives the tab row all the height left over after the indicator
        // row.
        LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        tabLp.weight = 1;
        containerLayout.addView(tabLayout, tabLp);

        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams indicatorLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // the indicator layout sits underneath the tab layout
        containerLayout.addView(indicatorLayout, indicatorLp);
    }

    /**
     * In the BoldSize style this switches the shared cellPadding to the bold padding, which these
     * margins and the later position maths in subclasses then use.
     */
    @Override
    protected BaseButton createButton() {
        if (selectedStyle == SelectedStyle.BoldSize) {
            cellPadding = getBoldStyleCellPadding();
        }
        BaseButton button = new BaseButton(getContext(), R.style.TextViewStyle_Body2);
        button.setBackgroundRes(android.R.color.transparent);
        button.setGravity(Gravity.CENTER);
        button.setMaxLines(1);
        button.setTextColor(textColor);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(cellPadding, 0, cellPadding, 0);
        i.a(button, tabClickListener);
        button.setLayoutParams(lp);
        return button;
    }

    @Override
    protected void setButtonLabel(BaseButton button, CharSequence label) {
        button.setTag(label);
        button.setText(label);
    }

    /**
     * Compares widths from the last layout; before layout both are 0, so it returns false.
     */
    public boolean isOverflowing() {
        return tabLayout.getWidth() > getMeasuredWidth();
    }

    /**
     * Also hides the horizontal scroll bar when scrolling is disabled.
     */
    public void setEnableScrolling(boolean enabled) {
        scrollEnabled = enabled;
        scrollView.setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    protected int getNormalCellPadding() {
        return getContext().getResources().getDimensionPixelSize(R.dimen
                .general_medium_margin_15px);
    }

    @Override
    protected int getBoldStyleCellPadding() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.general_small_margin_10px);
    }

}
