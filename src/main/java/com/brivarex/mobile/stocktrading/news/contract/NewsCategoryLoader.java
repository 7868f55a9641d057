/*
 * Loads a market's category names and returns them, or a failure code and message, through
 * CategoryCallback. The loader also offers refresh, and release comes from BaseCallback.
 */
package com.brivarex.mobile.stocktrading.news.contract;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.util.List;

public interface NewsCategoryLoader extends BaseCallback {

    interface CategoryCallback extends BaseListener {

        /**
         * Categories arrive as plain strings.
         */
        void onCategoriesLoaded(List<String> categories);

        @Override
        void onFailure(String code, String message);
    }

    void loadCategories(MarketType marketType, CategoryCallback callback);

    void refresh();
}
