/*
 * Defines the quote screen. The view shows the stock, price, quote detail, news, chart and trade
 * availability, opens the trade and chart-settings screens, and handles titles, messages, tabs and
 * back navigation. It also extends the coach-mark presenter contract, bound to QuotePresenter. The
 * presenter extends the coach-mark listener and receives clicks, entered amounts, order
 * submission, page changes, refreshes and close events, and it answers through the view methods.
 */
package com.brivarex.mobile.stocktrading.quote.contract;

import com.brivarex.mobile.stocktrading.coachmark.contract.CoachMarkListener;
import com.brivarex.mobile.stocktrading.coachmark.contract.CoachMarkPresenter;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartDataIntervalType;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.quote.ui.chart.BidAskChart;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import java.math.BigDecimal;

public interface QuoteContract {

    interface QuoteView extends CoachMarkPresenter<QuotePresenter> {

        void showStock(MarketType market, Stock stock);

        void showPriceAndCurrency(MarketType market, BigDecimal price, String currency);

        /**
         * Receives the trade amount and order type together with the market and the stock, so the
         * view can show the amount for that stock.
         */
        void showOrderAmount(MarketType marketType, Stock stock, BigDecimal tradeAmount, PortfolioOrderTypeCode orderType);

        void showQuoteDetail(MarketType market, Stock stock, QuoteDetail quoteDetail);

        void openTrade(MarketType market, Stock stock, QuoteDetail quoteDetail, TradeType tradeType, AccountList.Account selectedAccount);

        /**
         * Same as openTrade, plus an amount and an order type. This is the same pair that the
         * long-touch sheet puts into its result.
         */
        void openTradeWithAmount(MarketType market, Stock stock, QuoteDetail quoteDetail, TradeType tradeType, AccountList.Account selectedAccount, BigDecimal amount, PortfolioOrderTypeCode orderType);

        void showStockHeader(Stock stock, MarketType marketType);

        void showStockDetail(Stock stock, QuoteDetail quoteDetail, MarketType marketType);

        void setActionBar(HsbcActionBar.BaseBuilder baseBuilder);

        void showNews(NewsList.NewsListItem newsListItem);

        void showNewsCategory(NewsList.NewsListItem newsListItem, NewsCategory newsCategory, MarketType marketType);

        /**
         * Uses ChartDataIntervalType, whereas the chart contract uses ChartPeriodType for its
         * period.
         */
        void showChart(ChartData chartData, ChartDataIntervalType periodType);

        void showErrorState();

        /**
         * Carries a code and a message, while showErrorState takes no details at all.
         */
        void showError(String code, String message);

        void showTradeAvailability(MarketType marketType, Stock stock);

        void trackSourcePage(TrackingValueList.SourcePage sourcePage);

        void openChartSettings(TrackingValueList.SourcePage sourcePage);

        void showMessage(String message);

        void showTitledMessage(String title, String message);

        void showTitle(String title);

        void navigateBack();

        /**
         * Takes a tab position, the same int the presenter receives in onPageChanged.
         */
        void selectTab(int position);

        void refreshView();
    }

    interface QuotePresenter extends CoachMarkListener {

        void onNewsSelected(NewsList.NewsListItem item);

        /**
         * Passes the chosen account as well as the amount and order type, whereas the two
         * amount-entry callbacks below do not take an account.
         */
        void onOrderSubmitted(AccountList.Account account, BigDecimal amount, PortfolioOrderTypeCode orderTypeCode);

        void onAmountEntered(BigDecimal amount, PortfolioOrderTypeCode orderTypeCode);

        /**
         * Sell-side counterpart of onAmountEntered: it has the same parameters but is a separate
         * callback.
         */
        void onSellAmountEntered(BigDecimal amount, PortfolioOrderTypeCode orderTypeCode);

        void onFavoriteChanged(boolean isFavorite);

        void onQuoteDetailLoaded();

        void onTradeClicked();

        void onBuyClicked();

        void onSellClicked();

        void onChartTapped();

        void onChartSettingsClicked();

        /**
         * Receives the same selection type that BidAskChartListener delivers.
         */
        void onBidAskChartChanged(BidAskChart.TouchSelection selection);

        void onPageChanged(int position);

        void onRefresh();

        void onShareClicked();

        void onErrorDismissed();

        void onWatchListToggled();

        void onClosed();
    }
}
