/*
 * Defines the presenter and view pair for trade-oriented stock search, built on the generic search
 * contract. The presenter receives account, market and stock-code events, and the view answers
 * with detail, trade, code-input and option screens.
 */
package com.brivarex.mobile.stocktrading.search.contract;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.search.ui.SearchEnterStockCodeView;

public interface TradeSearchContract {

    interface TradeSearchPresenter extends StockSearchContract.SearchEngineCallbacks {

        void onAccountSelected(AccountList.Account account);

        /**
         * The presenter keeps the trade type given here. It later decides whether a market change
         * reopens the trade screen or refreshes the selected stock.
         */
        void onStockCodeEntered(String code, TradeType tradeType);

        void onMarketChanged(MarketType marketType);

        void onStockBuyRequested(Stock stock);

        void onStockSellRequested(Stock stock);

        void onStockQuoteRequested(Stock stock);

        /**
         * Unlike onMarketChanged, this reruns the current keyword search under the new market, and
         * it ignores a switch to the same market.
         */
        void onMarketSwitched(MarketType marketType);
    }

    interface TradeSearchView extends StockSearchContract.SearchView<TradeSearchPresenter> {

        void showStockDetail(MarketType marketType, Stock stock);

        void showTradeScreen(MarketType marketType, Stock stock, QuoteDetail detail, TradeType tradeType, AccountList.Account account);

        void showStockCodeInput(SearchEnterStockCodeView.StockCodeInputConfig config);

        void setLoading(boolean loading);

        void showError(String code, String message);

        void showChinaStockCodeInput();

        void showBuyOptions(MarketType marketType, Stock stock);

        void showSellOptions(MarketType marketType, Stock stock);

        void showQuoteOptions(MarketType marketType, Stock stock);
    }

}
