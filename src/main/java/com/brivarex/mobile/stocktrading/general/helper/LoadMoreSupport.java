/*
 * Adds paging to RecyclerView lists. When the last item is visible and the adapter reports it is
 * neither loading nor out of data, the scroll listener installs a one-shot touch listener. That
 * listener calls onLoadMore after an upward drag of more than 50 pixels and removes itself after a
 * downward drag of more than 10. setAdapter must be called before scrolling starts, and the list
 * must use a LinearLayoutManager, because onScrolled reads the adapter and casts the layout
 * manager.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.util.Logger;

import security.threat.StringDecoder;

public class LoadMoreSupport {

    /**
     * While isLoading returns true or hasMore returns false, onScrolled returns early and installs
     * no touch listener.
     */
    public static interface LoadMoreAdapter {
        boolean isLoading();

        boolean hasMore();
    }

    public abstract static class LoadMoreScrollListener<ADAPTER extends RecyclerView.Adapter & LoadMoreAdapter> extends RecyclerView.OnScrollListener {
        private ADAPTER adapter;

        public void setAdapter(ADAPTER adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
            if (adapter.isLoading()) {
                return;
            }
            if (!adapter.hasMore()) {
                return;
            }
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // For example, with 20 items the listener is armed only when position 19 is the last
            // visible one; each further scroll event there installs a new listener that replaces
            // the previous one.
            if (linearLayoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {

                recyclerView.setOnTouchListener(new View.OnTouchListener() {
                    Float startY = null;

                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        // startY is the first touch Y seen after arming, not necessarily an
                        // ACTION_DOWN, so distances are measured from wherever the gesture was
                        // when the listener took over.
                        if (startY == null) {
                            startY = motionEvent.getY();
                        }
                        Logger.debug(StringDecoder.decode(10612), StringDecoder.decode(10613) + startY);
                        //When pull up over 50, it will trigger to load more
                        if (startY - motionEvent.getY() > 50) {
                            // For example, startY 800 and a current Y of 740 give 60 > 50, so
                            // onLoadMore runs once and the listener then removes itself.
                            LoadMoreScrollListener.this.onLoadMore();
                            recyclerView.setOnTouchListener(null);
                        }
                        //down pull over 10, it will cancel listener, avoid to effect scroll.
                        else if (motionEvent.getY() - startY > 10) {
                            recyclerView.setOnTouchListener(null);
                        }
                        // Returning false lets the RecyclerView keep handling the touch, so
                        // scrolling still works.
                        return false;
                    }
                });
            }
        }

        public abstract void onLoadMore();
    }
}
