/*
 * Declares presenter and view for news tied to a quote. The presenter loads either a quote list,
 * with a name-to-market map and the current market, or a single quote detail. It then reacts to
 * market and symbol selection, resume, refresh, symbol search, opening an article by URL, and
 * coach marks. The view only initialises, shows the empty, retry or message states, hides progress
 * and navigates back.
 */
package com.brivarex.mobile.stocktrading.news.contract2;

import android.graphics.Rect;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;

import java.util.Map;

public interface QuoteNewsContract {
    interface QuoteNewsPresenter extends BaseView<QuoteNewsView> {

        void loadQuoteList(QuoteList stored, Map<String, MarketType> markets, MarketType currentMarketType);

        void loadQuoteDetail(MarketType marketType, Stock stock, QuoteDetail quoteDetail);

        void setRefreshing(boolean isRefreshing);

        void selectMarket(String market);

        void selectSymbol(String symbol);

        void onResume();

        void trackEvent(String event);

        void openNewsDetail(String url);

        void openSearch(String symbol);

        void showCoachMark(MarketType marketType, Rect targetViewRect, NewsList.NewsListItem newsListItem);
    }

    interface QuoteNewsView extends BaseCallbacks {
        void init();

        void showEmptyState();

        void hideProgress();

        void showRetry();

        void navigateBack();

        void showMessage(String message);
    }
}
