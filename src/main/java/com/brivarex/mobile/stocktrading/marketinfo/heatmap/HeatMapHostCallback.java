package com.brivarex.mobile.stocktrading.marketinfo.heatmap;

import android.support.v7.widget.RecyclerView;

/**
 * Implemented by the markets page that hosts the heat map and top movers pages: it takes their
 * list to drive its collapsing header, and shows the title bar they ask for.
 */
public interface HeatMapHostCallback {
    void attachRecyclerView(RecyclerView recyclerView);

    void showTitle(String title);

    void setBarVisible(boolean visible);
}
