/*
 * Drives stock search for trading screens on top of the debounced search base. A settled keyword
 * is searched in the current market, and results, errors and progress reach the view only while it
 * is active. Picking a stock from the results records it in search history and shows it, and
 * context-menu actions route the stock to detail or option screens with a market resolved from the
 * stock. Entering a stock code builds selectedStock and, outside China markets, opens the trade
 * screen. The stored tradeType, selectedStock and selectedAccount are then reused when an account
 * is chosen or the market changes.
 */
package com.brivarex.mobile.stocktrading.search.engine;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.search.contract.TradeSearchContract;
import com.brivarex.mobile.stocktrading.search.presenter.SearchResultApi;
import com.brivarex.mobile.stocktrading.search.ui.SearchEnterStockCodeView;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import java.util.List;

import security.threat.StringDecoder;

public class TradeSearchEngine extends BaseSearchEngine<TradeSearchContract.TradeSearchView> implements TradeSearchContract.TradeSearchPresenter {


    /**
     * Holds the current market, which onMarketChanged and onMarketSwitched replace. Searches, code
     * entry and tracking all use it.
     */
    private MarketType marketType;

    private Stock selectedStock;
    /**
     * Stays null until onStockCodeEntered runs. onMarketChanged reopens the trade screen only when
     * this is Buy.
     */
    private TradeType tradeType;
    private AccountList.Account selectedAccount = null;

    public TradeSearchEngine(Context context, TradeSearchContract.TradeSearchView view, MarketType marketType, TrackingValueList.SourcePage sourcePage) {
        super(context, view, sourcePage);
        this.marketType = marketType;
        this.sourcePage = sourcePage;
    }

    @Override
    public void onStockPicked(Stock stock) {
        // The view receives the market resolved from the stock itself. History is recorded under
        // CHINA whenever the current market is a China market, and under the current market
        // otherwise.
        MarketType type = resolveMarketType(stock);
        if (marketType.isChinaMarket()) {
            searchClient.selectStock(stock, MarketType.CHINA);
        } else {
            searchClient.selectStock(stock, marketType);
        }
        getView().showSelectedStock(stock, type);
        trackContextMenu(StringDecoder.decode(4463));
    }

    @Override
    public void onStockBuyRequested(Stock stock) {
        MarketType type = resolveMarketType(stock);
        getView().showStockDetail(type, stock);
        trackContextMenu(StringDecoder.decode(4465));
    }

    @Override
    public void onStockSellRequested(Stock stock) {
        MarketType type = resolveMarketType(stock);
        getView().showBuyOptions(type, stock);
        trackContextMenu(StringDecoder.decode(4466));
    }

    private MarketType resolveMarketType(Stock stock) {
        // Starts from the current market and overrides it only for China stocks. A Shanghai stock
        // gives SHANGHAI and a Shenzhen stock gives SHENZHEN; a China stock matching neither keeps
        // the current market.
        MarketType type = marketType;
        if (stock.isChinaStock()) {
            if (stock.isShanghaiStock()) {
                type = MarketType.SHANGHAI;
            } else if (stock.isShenzhenStock()) {
                type = MarketType.SHENZHEN;
            }
        }
        return type;
    }

    public void openStockCodeInput() {
        SearchEnterStockCodeView.StockCodeInputConfig config = new SearchEnterStockCodeView.StockCodeInputConfig().withMarketType(marketType);
        getView().showStockCodeInput(config);

    }

    @Override
    public void onAccountSelected(AccountList.Account account) {
        selectedAccount = account;
        // Choosing an account always continues as a sell, using the stock built by the last code
        // entry. selectedStock is still null if no code was entered.
        openTradeScreen(TradeType.Sell);
    }

    @Override
    public void onMarketChanged(MarketType marketType) {
        this.marketType = marketType;
        // Before any code is entered, tradeType is null, so the branch goes to
        // refreshSelectedStock, which does nothing while selectedStock is null.
        if (tradeType == TradeType.Buy) {
            openTradeScreen(tradeType);
        } else {
            refreshSelectedStock();
        }
    }

    private void openTradeScreen(TradeType tradeType) {
        // A new, empty QuoteDetail is passed each time, so the trade screen gets no quote data
        // from here.
        QuoteDetail detail = new QuoteDetail();
        getView().showTradeScreen(marketType, selectedStock, detail, tradeType, selectedAccount);
    }

    public void refreshSelectedStock() {
        if (selectedStock != null) {
            getView().showQuoteOptions(marketType, selectedStock);
        }
    }

    @Override
    public void onStockCodeEntered(String code, TradeType tradeType) {
        this.tradeType = tradeType;
        switch (marketType) {
            case HONG_KONG:
                // Hong Kong codes are padded to five characters.
                if (code.length() < 5) {
                    // The number of prepends is fixed by the starting length, because the bound is
                    // read once. A 3-character code gets 5 - 3 = 2 pieces prepended, and codes of
                    // five or more characters are left as given.
                    for (int i = code.length(); i < 5; i++) {
                        code = StringDecoder.decode(4464) + code;
                    }
                }
                break;
            default:
        }


        // The stock is built from the padded code, so later trade screens and tracking use the
        // padded form for Hong Kong.
        selectedStock = Stock.createStockFromCode(marketType, code);
        switch (marketType) {
            case SHANGHAI:
            case SHENZHEN:
            case CHINA:
                // China markets ask for further code input instead of opening the trade screen,
                // but selectedStock has already been replaced.
                getView().showChinaStockCodeInput();
                break;
            default:
                openTradeScreen(tradeType);

        }
        trackStockCodeEntry(code, tradeType);

    }

    @Override
    public void onStockQuoteRequested(Stock stock) {
        trackContextMenu(StringDecoder.decode(4467));
        getView().showSellOptions(marketType, stock);
    }

    /**
     * The label joins the entered code and the trade type with a fixed separator, under the
     * EnterStockCode second level.
     */
    private void trackStockCodeEntry(String stockCode, TradeType tradeType) {
        TrackingManager.TrackingEventBuilder.create(new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.PredictiveSearch).withSecondLevel(TrackingValueList.PageSecondLevel.EnterStockCode)).
                eventType(TrackingValueList.EventType.Click).marketValue(TrackingValueList.TrackingMarketValue.defaultValue()).asEvent().action(StringDecoder.decode(4461)).label(stockCode + StringDecoder.decode(4462) + tradeType.toString()).build().send();
    }

    /**
     * Context-menu events carry the current market's tracking value, not the default value used
     * for code entry.
     */
    private void trackContextMenu(final String action) {

        TrackingManager.TrackingEventBuilder.create(new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.PredictiveSearch).withSecondLevel(TrackingValueList.PageSecondLevel.ContextualMenu)).
                eventType(TrackingValueList.EventType.Click).marketValue(TrackingValueList.TrackingMarketValue.forMarket(marketType)).asEvent().action(action).build().send();
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {
        TrackingValueList.TrackingPageBuilder builder;
        if (sourcePage != null) {
            switch (sourcePage) {
                case QuickBuy:
                    builder = new TrackingValueList.TrackingPageBuilder(sourcePage).withSecondLevel(TrackingValueList.PageSecondLevel.PredictiveSearch);
                    break;
                default:
                    builder = new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.PredictiveSearch);
                    break;
            }
        } else {
            builder = new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.PredictiveSearch);
        }
        if (builder != null) {
            callback.onTracking(TrackingManager.TrackingEventBuilder.create(builder).asPageView().pageType(TrackingValueList.PageType.Product).withDefaults().pageData(new TrackingValueList.TrackingPageType()).build());
        }

    }

    @Override
    protected MarketType getMarketType() {
        return marketType;
    }

    @Override
    public void onMarketSwitched(MarketType marketType) {
        // Returning on an unchanged market avoids a repeat search. Otherwise the current keyword
        // goes back through the debounce timer and is searched 30 ms later in the new market.
        if (this.marketType == marketType) {
            return;
        }
        this.marketType = marketType;
        onQueryChanged(currentKeyword);
    }

    @Override
    protected void onKeywordSettled(String keyword) {
        getView().setProgressVisible(true);
        // Results are shown with currentKeyword, which the debounce timer set to this keyword just
        // before calling. Prices are fetched only for a non-empty list under an empty keyword,
        // which is the suggestions case.
        searchClient.search(keyword, marketType, new SearchResultApi.SearchResultListener() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 error) {
                if (getView() != null && getView().isActive()) {
                    getView().showErrorResponse(error);
                }
            }

            @Override
            public void onResult(List<Stock> stockList) {
                if (getView() != null && getView().isActive()) {
                    getView().showSearchResults(currentKeyword, stockList, marketType);
                    getView().setLoading(false);
                    if (TextUtils.isEmpty(currentKeyword) && stockList.size() > 0) {
                        loadStockDetails(stockList);
                    }
                }

            }

            @Override
            public void onFailure(String code, String message) {
                if (getView() != null && getView().isActive()) {
                    getView().showError(code, message);
                    openStockCodeInput();
                    getView().setLoading(true);
                }
            }

            @Override
            public void onStart() {
                if (getView() != null && getView().isActive()) {
                    getView().setProgressVisible(false);
                }
            }

            @Override
            public void onEnd() {
                if (getView() != null && getView().isActive()) {
                    getView().setProgressVisible(false);
                }
            }
        });

        // Only non-empty keywords are tracked, so clearing the field still runs a search but sends
        // no event.
        if (!TextUtils.isEmpty(keyword)) {
            trackKeywordSearch(keyword);
        }
    }

}
