/*
 * Shows the related stocks of a news article and opens a stock's quote detail when one is picked.
 * The constructor stores the symbol-to-market map, the article's market and its quote list. init
 * creates the quote detail loader, and hideLoading hands the list and its parsed update time to
 * the view. showPriceQuote resolves the symbol's market and loads the quote detail through that
 * loader; when the detail arrives, it tracks the click and tells the view to open it. init must
 * run before showPriceQuote, because only init sets quoteLoader.
 */
package com.brivarex.mobile.stocktrading.news.presenter;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.news.contract2.QuotePriceContract;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteDetailRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;
import com.brivarex.mobile.stocktrading.quote.helper.QuoteDetailLoader;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import java.util.Date;
import java.util.Map;

import security.threat.StringDecoder;

public class RelatedStocksPresenter extends BasePresenter<QuotePriceContract.QuotePricePresenter> implements QuotePriceContract.QuotePriceView {

    private transient QuoteDetailLoader quoteLoader;
    /**
     * Maps a price quote's symbol to its market. A symbol that is absent from the map, or mapped
     * to null, makes showPriceQuote do nothing.
     */
    private Map<String, MarketType> marketTypes;
    private QuoteList quoteList;
    private MarketType market;
    private boolean loaded = false;

    public RelatedStocksPresenter(Context context, QuotePriceContract.QuotePricePresenter view, Map<String, MarketType> marketTypes, MarketType market, QuoteList quoteList) {
        super(context, view);
        this.marketTypes = marketTypes;
        this.market = market;
        this.quoteList = quoteList;
    }

    @Override
    public void init() {
        // The loader is created only while loaded is false, and it is bound to the object the view
        // returns from getSelf().
        if (!loaded) {
            quoteLoader = QuoteDetailLoader.create(getView().getSelf());
        }
    }

    @Override
    public void hideLoading() {
        // Shows the related stocks. The quote list's exchange update time is parsed with time pattern 9, and that date is
        // passed on as the price-history reference time.
        Date lastUpdateDate = DateTimeUtils.parseDate(quoteList.exchangeUpdatedTime, DateTimeUtils.getTimePattern(9));
        getView().loadPriceHistory(market, lastUpdateDate);
        getView().loadQuotes(market, quoteList);
    }

    @Override
    public void showPriceQuote(QuoteDetail.PriceQuote priceQuote) {
        MarketType marketType = null;
        // containsKey then get. A key that is present with a null value still leaves marketType
        // null, so the request is skipped.
        if (marketTypes.containsKey(priceQuote.symbol)) {
            marketType = marketTypes.get(priceQuote.symbol);
        }
        if (marketType != null) {
            // The stock is built from the quote's own fields plus the resolved market. The decoded
            // string and the final true are passed straight into the request.
            Stock stock = Stock.createStockFromPriceQuote(priceQuote, marketType);
            QuoteDetailRequest request = new QuoteDetailRequest(marketType, StringDecoder.decode(2971), stock, true);
            quoteLoader.loadDetail(new QuoteDetailLoader.QuoteDetailCallback() {
                @Override
                public void onDetailLoaded(QuoteDetail data, Object... tags) {
                    // The callback reads the stock and the market from tags in the order they
                    // follow request below: stock first, then market. Swapping that order would
                    // make these casts fail.
                    Stock stock = (Stock) tags[0];
                    MarketType marketType = (MarketType) tags[1];
                    //Tracking: News->Article->RelatedStocks
                    TrackingManager.TrackingEventBuilder.forPage(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.News)
                            .setSecondLevel(TrackingValueList.PageSecondLevel.Article)
                            .setThirdLevel(TrackingValueList.PageThirdLevel.RelatedStocks))
                            .setEventType(TrackingValueList.EventType.Click)
                            .setMarket(TrackingValueList.MarketTrackingValue.fromMarketType(marketType))
                            .beginEventInfo()
                            .setKey(StringDecoder.decode(9284))
                            .setValue(stock.getProductCode())
                            .endEventInfo()
                            .send();

                    getView().loadQuoteDetail(marketType, stock, data);
                }
            }, request, stock, marketType);
        }
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback listener) {

    }
}
