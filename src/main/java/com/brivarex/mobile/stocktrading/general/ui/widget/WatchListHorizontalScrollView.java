package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal scroller that passes scroll offsets and a touch-based scroll state to listeners, and
 * leaves interception to an OnItemTouchListener.
 */
public class WatchListHorizontalScrollView extends HorizontalScrollView {

    /**
     * Set only from touch actions: 2 on ACTION_DOWN, 1 on ACTION_MOVE or ACTION_SCROLL, 0 on
     * ACTION_UP or ACTION_CANCEL. A fling after ACTION_UP still calls onScrolled while the state
     * is 0.
     */
    private int scrollState = 0;
    private OnScrollListener scrollListener;
    private List<OnScrollListener> scrollListeners;


    private OnItemTouchListener touchListener;

    public WatchListHorizontalScrollView(Context context) {
        super(context);
    }

    public WatchListHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatchListHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The single listener is called first, then the added listeners from last to first.
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t);
        }
        if (scrollListeners != null) {
            for (int i = scrollListeners.size() - 1; i >= 0; i--) {
                scrollListeners.get(i).onScrolled(this, l, t);
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // map the touch action to a scroll state and notify the listeners
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setScrollState(2);
                break;
            case MotionEvent.ACTION_MOVE:
                setScrollState(1);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setScrollState(0);
                break;
            case MotionEvent.ACTION_SCROLL:
                setScrollState(1);
                break;

        }

        // the item touch listener gets the event first; the default handling runs only if it did not consume it
        return notifyTouch(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without an item touch listener this never intercepts. The default drag interception is
        // never used, so child views keep every touch.
        return notifyIntercept(ev);
    }

    private boolean notifyTouch(MotionEvent event) {
        if (touchListener != null) {
            return touchListener.onTouchEvent2(this, event);
        }
        return false;
    }

    private boolean notifyIntercept(MotionEvent ev) {
        if (touchListener != null) {
            return touchListener.onInterceptTouchEvent2(this, ev);
        }
        return false;
    }

    private void setScrollState(int state) {
        // Repeated states are dropped, so a run of ACTION_MOVE events produces one callback.
        if (state == scrollState) {
            return;
        }

        this.scrollState = state;

        dispatchScrollState(state);
    }


    void dispatchScrollState(int state) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(this, state);
        }
        if (scrollListeners != null) {
            for (int i = scrollListeners.size() - 1; i >= 0; i--) {
                scrollListeners.get(i).onScrollStateChanged(this, state);
            }
        }
    }

    public void setOnItemTouchListener(OnItemTouchListener listener) {
        touchListener = listener;
    }


    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        // Listeners are never removed and duplicates are kept, so a listener added twice is called
        // twice.
        if (scrollListeners == null)
            scrollListeners = new ArrayList<OnScrollListener>();
        scrollListeners.add(listener);
    }


    /**
     * Listener for monitoring events about scrolling.
     */
    public interface OnScrollListener {

        /**
         * Called when the scroll state of the view changes.
         *
         * @param parent The WatchListHorizontalScrollView whose scroll state has changed.
         * @param state  The updated scroll state.
         */
        void onScrollStateChanged(WatchListHorizontalScrollView parent, int state);

        /**
         * Called when the view has been scrolled.
         *
         * @param parent The WatchListHorizontalScrollView which scrolled.
         * @param dx     The current horizontal scroll position.
         * @param dy     The current vertical scroll position.
         */
        void onScrolled(WatchListHorizontalScrollView parent, int dx, int dy);
    }


    public interface OnItemTouchListener {


        /**
         * Called from onInterceptTouchEvent.
         *
         * @return true to intercept the touch event.
         */
        boolean onInterceptTouchEvent2(WatchListHorizontalScrollView parent, MotionEvent e);

        /**
         * Called from onTouchEvent before the default touch handling.
         *
         * @return true if the event has been consumed.
         */
        boolean onTouchEvent2(WatchListHorizontalScrollView parent, MotionEvent e);

    }

}
