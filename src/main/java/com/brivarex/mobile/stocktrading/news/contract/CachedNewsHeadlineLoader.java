/*
 * Shares one wrapper around a NewsHeadlineLoader for the process. The delegate chosen by the first
 * getInstance call receives every refresh and loadHeadlines call unchanged. Headlines go straight
 * to the supplied NewsListView. release frees the delegate and empties the slot.
 */
package com.brivarex.mobile.stocktrading.news.contract;

import com.brivarex.mobile.stocktrading.news.contract2.NewsList;
import com.brivarex.mobile.stocktrading.news.entity.network.NewsHeadLineRequest;

public class CachedNewsHeadlineLoader implements NewsHeadlineLoader {

    private final NewsHeadlineLoader delegate;

    private static CachedNewsHeadlineLoader instance;

    private CachedNewsHeadlineLoader(NewsHeadlineLoader delegate) {
        this.delegate = delegate;
    }

    /**
     * After the first call the argument is ignored; getInstance(a) then getInstance(b) yields the
     * wrapper around a until release.
     */
    public static CachedNewsHeadlineLoader getInstance(NewsHeadlineLoader newsHeadlineModel) {
        if (instance == null) {
            instance = new CachedNewsHeadlineLoader(newsHeadlineModel);
        }
        return instance;
    }

    @Override
    public void refresh() {
        this.delegate.refresh();
    }

    @Override
    public void loadHeadlines(NewsHeadLineRequest request, NewsList.NewsListView callback) {
        // Results reach callback only through the delegate; nothing is kept here.
        delegate.loadHeadlines(request, callback);
    }

    @Override
    public void release() {
        delegate.release();
        // Clearing the slot lets the next getInstance build a fresh wrapper.
        instance = null;
    }
}
