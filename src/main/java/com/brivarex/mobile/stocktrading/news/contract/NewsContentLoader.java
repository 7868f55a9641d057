/*
 * Loads one news item for a NewsContentRequest and hands it to
 * NewsContentCallback.onContentLoaded; release comes from BaseCallback.
 */
package com.brivarex.mobile.stocktrading.news.contract;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.news.entity.NewsContent;
import com.brivarex.mobile.stocktrading.news.entity.network.NewsContentRequest;

public interface NewsContentLoader extends BaseCallback {

    interface NewsContentCallback extends BaseListener {

        void onContentLoaded(NewsContent newsList);
    }

    void loadContent(NewsContentRequest request, NewsContentCallback callback);
}
