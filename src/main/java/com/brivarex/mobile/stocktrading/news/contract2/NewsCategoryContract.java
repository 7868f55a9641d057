/*
 * Pairs a category presenter with its view. The presenter receives the category tree as a root
 * list plus a parent-to-children map, and it handles selection. The view renders one category per
 * call or clears them all.
 */
package com.brivarex.mobile.stocktrading.news.contract2;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;

import java.util.List;
import java.util.Map;

public interface NewsCategoryContract {
    interface NewsCategoryPresenter extends BaseView<NewsCategoryView> {
        void loadCategories(List<NewsCategory> root, Map<NewsCategory, List<NewsCategory>> children,
                            NewsCategory news);

        void selectCategory(NewsCategory newsCategory);
    }

    interface NewsCategoryView extends BaseCallbacks {
        void showCategory(NewsCategory newsCategory);

        void clearCategories();
    }
}
