/*
 * Builds the text of the quote-quota banner from a quote count state, or returns null when no
 * banner should show. There are three cases, checked in order: remaining quotes, real-time quotes
 * used up, and free quota exceeded. The used-up wording depends on which page asks for the banner.
 */
package com.brivarex.mobile.stocktrading.quote.helper;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteCountError;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteRemainderBannerFromPage;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class QuoteRemainderBanner {

    public static String buildBannerText(Context context, QuoteRemainderBannerFromPage remainderBannerFromPage, MarketType marketType, QuoteCountError quoteCountError) {
        // No banner for China markets, for delayed quotes that did not come from the quote detail,
        // or without a context. The market and count checks run before the context check.
        if (marketType.isChinaMarket() || (!quoteCountError.isFromQuoteDetail() && quoteCountError.isDelay()) || context == null) {
            return null;
        }

        // Remaining-quote formatting comes first. For example, 3 remaining of 10 free formats the
        // string with the arguments 3 and 10.
        if (quoteCountError.isShowQuoteRemainingBanner()) {
            return context.getString(R.string.trade_stock_remaining_quote_sentense, quoteCountError.getQuoteRemaining(), quoteCountError.getTotalFreeQuote());
        } else if (quoteCountError.isRealTimeQuoteUsedUp()) {
            return context.getString(quoteRealTimeUsedUpText(remainderBannerFromPage));
        } else if (quoteCountError.isExceedFreeQuote()) {
            // Reached only when neither earlier case applies. The exceeded count is the single
            // format argument.
            return context.getString(R.string.trade_stock_remaining_quote_sentense_exceed, quoteCountError.getExceedFreeQuote());
        }
        return null;
    }

    private static int quoteRealTimeUsedUpText(QuoteRemainderBannerFromPage remainderBannerFromPage) {
        // The watch list and the portfolio share the list wording, and every other page gets the
        // detail wording.
        switch (remainderBannerFromPage) {
            case WatchList:
            case Portfolio:
                return R.string.trade_stock_remaining_quote_list_realtime_usedup;
            default:
                return R.string.trade_stock_remaining_quote_details_realtime_usedup;
        }
    }
}
