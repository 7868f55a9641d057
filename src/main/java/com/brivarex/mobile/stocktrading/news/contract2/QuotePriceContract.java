/*
 * Declares presenter and view for a quote's price panel. The presenter loads a single quote
 * detail, a market's quote list, or price history for a market and date. The view renders one
 * PriceQuote nested in QuoteDetail and hides loading.
 */
package com.brivarex.mobile.stocktrading.news.contract2;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;

import java.util.Date;

public interface QuotePriceContract {
    interface QuotePricePresenter extends BaseView<QuotePriceView> {
        void loadQuoteDetail(MarketType marketType, Stock stock, QuoteDetail quoteDetail);

        void loadQuotes(MarketType marketType, QuoteList quoteList);

        void loadPriceHistory(MarketType marketType, Date date);
    }

    interface QuotePriceView extends BaseCallbacks {
        void init();

        void showPriceQuote(QuoteDetail.PriceQuote priceQuote);

        void hideLoading();
    }
}
