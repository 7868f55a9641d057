/*
 * Passes downward finger drags on this heat map list to its scroll listeners once the list can no
 * longer scroll down. A GestureDetector fed from the touch listener calls back into this class,
 * and only onScroll acts on the callbacks. onScroll loops over scrollListeners, which
 * addOnScrollListener and removeOnScrollListener keep in step with RecyclerView's own list.
 */
package com.brivarex.mobile.stocktrading.marketinfo.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A recycler view for the heat map in market info that reports vertical drags to its scroll
 * listeners once it cannot scroll further down.
 */

public class MarketInfoHeatMapRecyclerView extends RecyclerView implements GestureDetector.OnGestureListener {

    /**
     * Platform minimum drag distance in pixels; a drag step must exceed it to count.
     */
    private int touchSlop;

    /**
     * Copy of the listeners given to addOnScrollListener, which onScroll loops over; it is created
     * on the first add.
     */
    private List<OnScrollListener> scrollListeners;

    public MarketInfoHeatMapRecyclerView(Context context) {
        this(context, null);
    }

    public MarketInfoHeatMapRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketInfoHeatMapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initTouchListener();
    }

    private void initTouchListener() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        final GestureDetector gestureDetector = new GestureDetector(getContext(), MarketInfoHeatMapRecyclerView.this);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent m) {
                // When the detector returns true, the event is consumed here and RecyclerView's
                // own onTouchEvent does not receive it.
                boolean result = gestureDetector.onTouchEvent(m);
                return result;
            }
        });
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is the previous position minus the current one, so a finger moving down gives
        // a negative value: with touchSlop 24, a step of -30 qualifies and -10 does not. The
        // overscroll-mode bit under mask 2 must be clear and the list must be unable to scroll
        // further down.
        if (distanceY < -touchSlop && (android.support.v4.view.ViewCompat.getOverScrollMode(this) & 2) == 0
                && !canScrollVertically(1) && scrollListeners != null) {
            for (OnScrollListener listener : scrollListeners) {
                // Fractions are truncated toward zero, so -30.7 is reported as -30.
                listener.onScrolled(this, (int) distanceX, (int) distanceY);
            }

            return true;
        } else return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    @Deprecated
    public void setOnScrollListener(OnScrollListener listener) {
        // This goes only to RecyclerView, so a listener set this way is not in scrollListeners and
        // gets no drag reports.
        super.setOnScrollListener(listener);
    }

    @Override
    public void removeOnScrollListener(OnScrollListener listener) {
        super.removeOnScrollListener(listener);
        if (scrollListeners != null) {
            scrollListeners.remove(listener);
        }
    }

    @Override
    public void addOnScrollListener(OnScrollListener listener) {
        super.addOnScrollListener(listener);
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        scrollListeners.add(listener);
    }
}
