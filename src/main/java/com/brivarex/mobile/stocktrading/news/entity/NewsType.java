package com.brivarex.mobile.stocktrading.news.entity;

import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * The two news tabs: news for the user's own stocks and all market news. The tab order follows
 * the declaration order.
 */
public enum NewsType {
    FOR_YOU(R.string.news_type_for_you, TrackingValueList.PageThirdLevel.ForYou),
    ALL(R.string.news_type_all, TrackingValueList.PageThirdLevel.AllNews);

    private final int titleRes;
    private final TrackingValueList.PageThirdLevel pageThirdLevel;

    NewsType(int titleRes, TrackingValueList.PageThirdLevel pageThirdLevel) {
        this.titleRes = titleRes;
        this.pageThirdLevel = pageThirdLevel;
    }

    public static int[] getTitles() {
        NewsType[] types = values();
        int[] titles = new int[types.length];
        for (int i = 0; i < types.length; i++) {
            titles[i] = types[i].titleRes;
        }
        return titles;
    }

    public String getTrackingValue() {
        return name();
    }

    public TrackingValueList.PageThirdLevel getPageThirdLevel() {
        return pageThirdLevel;
    }
}
