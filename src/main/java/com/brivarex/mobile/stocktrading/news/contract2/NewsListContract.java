/*
 * Declares the news list screen's presenter and view. The presenter builds on CoachMarkPresenter
 * typed to this view and takes user intents: market, type, source, category and market filters,
 * keyword search by search type, refresh state, opening articles by id or URL, and event tracking.
 * Loaded results come back through showNewsList, showStocks and showErrorMessage. The view, a
 * CoachMarkListener, toggles the filter and search panels. It switches among loading, empty, error
 * and list states and echoes the current keyword, type, category, stock and market.
 */
package com.brivarex.mobile.stocktrading.news.contract2;

import android.graphics.Rect;
import android.view.View;

import com.brivarex.mobile.stocktrading.coachmark.contract.CoachMarkListener;
import com.brivarex.mobile.stocktrading.coachmark.contract.CoachMarkPresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.news.entity.NewsSearchType;
import com.brivarex.mobile.stocktrading.news.entity.NewsType;

import java.util.List;

public interface NewsListContract {
    interface NewsListCoachMarkPresenter extends CoachMarkPresenter<NewsListCoachMarkView> {
        /**
         * Takes an array of selected positions plus a separate starting index for the news source.
         * The interface fixes neither the array length nor the index range.
         */
        void setSelectedIndexes(int[] selectedIndexes, int initNewsSourceIndex);

        void changeMarket(MarketType marketType);

        void selectNewsType(int position, NewsType newsType);

        void selectNewsSource(String newsSource);

        void detachSearchView(View headerView);

        void openNewsDetailById(String articleId);

        void openNewsUrl(String url);

        void attachSearchView(View headerView);

        void trackNewsEvent(String event);

        void setRefreshing(boolean isRefreshing);

        /**
         * Carries a news item with its on-screen Rect, the same pair the view's showNewsCoachMark
         * receives, together with the market, category and news type in force.
         */
        void showNewsTour(NewsList.NewsListItem articleId, MarketType marketType, NewsCategory newsCategory, NewsType newsType, Rect targetRect);

        void setActionBar(HsbcActionBar.BaseBuilder builder);

        void searchNews(String keyword, NewsSearchType searchType);

        void setSearchType(NewsSearchType searchType);

        void filterByCategory(NewsCategory newsCategory);

        void setMarketFilter(MarketType marketType, boolean isSelected);

        void selectMarketCategory(MarketType marketType, NewsCategory newsCategory);

        void showNewsList(List<? extends NewsList.NewsListItem> newsList, MarketType marketType);

        void showStocks(List<Stock> stocks);

        void showErrorMessage(String code, String message);
    }

    interface NewsListCoachMarkView extends CoachMarkListener {
        void closeFilter();

        void openFilter();

        void openSearch();

        void refreshList();

        void showError();

        void showEmpty();

        void hideLoading();

        void showLoading();

        void showKeyword(String keyword);

        void showNewsCoachMark(NewsList.NewsListItem newsListItem, Rect targetRect);

        void showNewsType(NewsType newsType);

        void showSearchType(NewsSearchType newsSearchType);

        void showCategory(NewsCategory newsCategory);

        void showStock(Stock stock);

        void showMarket(MarketType marketType);
    }
}
