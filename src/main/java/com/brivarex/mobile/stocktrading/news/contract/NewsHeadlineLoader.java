/*
 * Loads headlines for a request and sends them straight to a NewsList.NewsListView; it also offers
 * refresh.
 */
package com.brivarex.mobile.stocktrading.news.contract;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;
import com.brivarex.mobile.stocktrading.news.entity.network.NewsHeadLineRequest;

public interface NewsHeadlineLoader extends BaseCallback {

    void loadHeadlines(NewsHeadLineRequest request, NewsList.NewsListView callback);

    void refresh();
}
