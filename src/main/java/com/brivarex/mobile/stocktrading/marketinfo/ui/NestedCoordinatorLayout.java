/*
 * Lets this coordinator layout act as a nested-scrolling child as well as a parent, so scrolls and
 * flings from inner views reach both its own behaviors and its outer scrolling parent. Each parent
 * callback first runs CoordinatorLayout's handling and then forwards the event upward through
 * nestedHelper; the child-side methods delegate to that helper.
 */
package com.brivarex.mobile.stocktrading.marketinfo.ui;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wrapper class for the coordinator layout to support nested scroll for the market info.
 */

public class NestedCoordinatorLayout extends CoordinatorLayout implements NestedScrollingChild {

    private NestedScrollingChildHelper nestedHelper;


    public NestedCoordinatorLayout(Context context) {
        super(context);
        // The helper must exist before setNestedScrollingEnabled, which delegates to it and would
        // otherwise throw NullPointerException. All three constructors keep this order.
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestedCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestedCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // super always runs first, and the scroll counts as accepted if either the behaviors or
        // the outer parent accept it.
        boolean superResult = super.onStartNestedScroll(child, target, nestedScrollAxes);

        return startNestedScroll(nestedScrollAxes) || superResult;
    }

    @Override
    public void onStopNestedScroll(View target) {
        // Ends this layout's own nested scroll with its parent after the behaviors have been told.
        super.onStopNestedScroll(target);
        stopNestedScroll();
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Separate zeroed arrays keep the two consumers apart: both see the full dx and dy, and
        // their results are summed. For a dy of 30, if the behaviors consume 10 and the outer
        // parent 15, consumed[1] becomes 25; the x values add up the same way.
        int[][] correctConsumed = new int[2][2];

        super.onNestedPreScroll(target, dx, dy, correctConsumed[0]);
        dispatchNestedPreScroll(dx, dy, correctConsumed[1], null);

        consumed[0] = correctConsumed[0][0] + correctConsumed[1][0];
        consumed[1] = correctConsumed[0][1] + correctConsumed[1][1];
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target,
                dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // The outer parent receives the same consumed and unconsumed values the behaviors got,
        // with no window offset requested.
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // The fling counts as consumed if either side consumes it. super is evaluated into a
        // variable first, so the || cannot skip it.
        boolean superResult = super.onNestedPreFling(target, velocityX, velocityY);

        return dispatchNestedPreFling(velocityX, velocityY) || superResult;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        boolean superResult = super.onNestedFling(target, velocityX, velocityY, consumed);
        // Same pattern for the fling itself.
        return dispatchNestedFling(velocityX, velocityY, consumed) || superResult;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
