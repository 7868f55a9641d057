/*
 * Defines the presenter and view pair that drives the portfolio screen. The view reports user
 * actions and lifecycle points to the presenter through the on-prefixed methods. The presenter
 * pushes results back through the view's show, update, append and hide calls. Holdings move in
 * both directions as lists of GenericPair, each pairing a CustomerPortfolio.Holding with its
 * QuoteDetail.PriceQuote. Because the presenter is generic in its view type, sub-contracts can
 * narrow which view a presenter drives while keeping every callback declared here.
 */
package com.brivarex.mobile.stocktrading.portfolio.contract;

import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.CoachMarkItem;
import com.brivarex.mobile.stocktrading.general.interfaces.CoachMarkView2;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.portfolio.entity.PortfolioSummaryText;
import com.brivarex.mobile.stocktrading.portfolio.entity.schema.CustomerInputPurchasePrice;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchListItemOrderType;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchlistOrder;

import java.util.List;
import java.util.Map;

public interface PortfolioContract {

    /**
     * P is bounded by PortfolioView, so a sub-contract can bind the presenter to a richer view
     * type. The same P is passed on to CoachMarkView2.
     */
    interface PortfolioPresenter<P extends PortfolioView> extends CoachMarkView2<P> {
        void onMarketChanged(MarketType marketType);

        void onMarketSelected(MarketType marketType);

        void onAccountSelected(MarketType marketType, AccountList.Account account);

        /**
         * Reports a chosen market index as a MarketIndices.Details, together with the market it
         * belongs to.
         */
        void onIndexSelected(MarketType marketType,MarketIndices.Details details);

        /**
         * Carries the holding, its current quote and the market, so the presenter needs no lookup
         * to act on a price tap.
         */
        void onPriceTapped(CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote priceQuote, MarketType marketType);

        void onChartRequested(ChartData chartData, ChartPeriodType chartPeriodType, MarketType marketType);

        void onTradeRequested(MarketType marketType, Stock stock, TradeType tradeType, AccountList.Account account);

        void onHoldingSelected(MarketType marketType, PortfolioSummaryText portfolioSummaryText);

        /**
         * Takes account type and number as plain strings rather than an AccountList.Account.
         */
        void onAccountDetailsChanged(String accountType,String accountNo);

        void onViewAppeared();

        void onViewDisappeared();

        void onTitleChanged(String title);

        /**
         * Uses the same Holding and PriceQuote pair list that the view's showHoldings and
         * appendHoldings accept.
         */
        void onHoldingsChanged(MarketType marketType, List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> holdings);

        void onLoadingChanged(boolean isLoading);

        /**
         * The presenter-side switch taking a flag. The view has separate showProgress and
         * hideProgress calls.
         */
        void showProgress(boolean show);

        void showLandscapeReminder();

        /**
         * The status int is passed alongside the Android saved-instance Bundle. onSaveState below
         * is the writing side of that Bundle.
         */
        void restoreState(int status, Bundle savedInstanceState);

        void onSaveState(Bundle outState);

        void onStockSelected(MarketType marketType, Stock stock);

        /**
         * eventDelayed is a primitive, while delayed is a boxed Boolean and can therefore also
         * carry null. setDelayed on the view takes the same boxed type.
         */
        void onMarketDataChanged(MarketType type, boolean eventDelayed, Boolean delayed, String marketTime);

        void onAccountTypeSelected(String accountType);

        void handleRespond(WatchlistOrder watchlistOrder);

        void onRefreshToggled(boolean isOn);

        void onRefresh();

        /**
         * Receives the stored CustomerInputPurchasePrice entries keyed by string, for the
         * presenter to combine with the holdings it shows.
         */
        void onPurchasePricesLoaded(Map<String, CustomerInputPurchasePrice> tempPurchasePriceMap);
    }

    /**
     * Extends CoachMarkItem, so any portfolio view can also take part in coach-mark handling.
     */
    interface PortfolioView extends CoachMarkItem{

        String getTitle();

        void setLoading(boolean isLoading);

        void showHolding(CustomerPortfolio.Holding holding);

        /**
         * portfolioIndex names the row whose price changes, and isMarketClosed lets the view
         * render the quote differently when trading is closed.
         */
        void updateHoldingPrice(int portfolioIndex, CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote priceQuote,boolean isMarketClosed);

        void showAccount(AccountList.Account account);

        void showHoldings(List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> holdings);

        void showEmptyState();

        void showNoAccount();

        void showMarketOpened(MarketType marketType);

        void showMarketClosed(MarketType marketType);

        void showMarketIndex(MarketType marketType);

        void showError();

        void showProgress();

        void hideProgress();

        void refreshView();

        /**
         * orderType and isWatch report the result of a watchlist operation, which the presenter
         * receives through handleRespond.
         */
        void showWatchListStatus(WatchListItemOrderType orderType, boolean isWatch);

        void showTitle(String title);

        /**
         * Boxed Boolean, matching the presenter's onMarketDataChanged, so null can be passed
         * through as well as true or false.
         */
        void setDelayed(Boolean isDelayed);

        /**
         * Takes the same pair list as showHoldings. Together with clearHoldings it lets a
         * presenter feed the list in pieces.
         */
        void appendHoldings(List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> holdings);

        void clearHoldings();

        /**
         * isSuccess is a boxed Boolean, so callers may pass null as well as a result.
         */
        void showMessage(Boolean isSuccess,String message);

        void showContextMenu(TrackingValueList.ContextualMenuType contextualMenuType);

        void start();

        void updateHolding(CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote priceQuote);

        void showTradeAction(CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote priceQuote, TradeType tradeType);

        void showAccountMenu(AccountList.Account selectedAccount);

        void hideMenu();
    }

}
