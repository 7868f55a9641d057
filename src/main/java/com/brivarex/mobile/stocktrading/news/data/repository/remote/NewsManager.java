/*
 * Provides a shared news repository instance with no behavior beyond creating it and clearing it
 * on release.
 */
package com.brivarex.mobile.stocktrading.news.data.repository.remote;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.news.contract.NewsCategoryContract;

public class NewsManager extends BaseRepository implements NewsCategoryContract {

    private static NewsManager instance = null;

    protected NewsManager(Context context) {
        super(context);
    }

    public static NewsManager getInstance(Context context) {
        if (instance == null) {
            instance = new NewsManager(context);
        }
        return instance;
    }

    @Override
    public void release() {
        // Clears the static field so the next getInstance call builds a new manager.
        instance = null;
    }
}
