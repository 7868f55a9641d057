package com.brivarex.mobile.stocktrading.news.contract.detail;

import android.graphics.Rect;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;

import java.util.Map;

/**
 * The news article page: a web view over the bundled article page, filled through scripts, with
 * its related stocks.
 */
public interface DetailView extends BaseView<DetailPresenter> {

    BaseActivity getHostActivity();

    void setTitle(String title);

    void setRefreshing(boolean isRefresh);

    void openNewsDetail(String disclaimer);

    void openSearch(String topic);

    void trackEvent(String content);

    void selectSymbol(String time);

    void setRelatedStocksHidden(boolean hidden);

    void showRelatedStocksNotFound();

    void loadQuoteList(QuoteList quoteList, Map<String, MarketType> marketTypeMap, MarketType market);

    void loadQuoteDetail(MarketType market, Stock stock, QuoteDetail quoteDetail);

    void showError(String code, String message);

    void showErrorRespond(HSBCRespond.ErrorResponse2 error);

    void showCoachMark(MarketType market, Rect rect, NewsList.NewsListItem newsItem);
}
