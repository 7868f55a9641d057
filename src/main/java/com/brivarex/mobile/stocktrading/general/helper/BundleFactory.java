/*
 * Builds Android Bundles that carry arguments between screens. Each static method creates a fresh
 * Bundle, except pageIntoBundle, which fills one it is given. Inputs are stored under keys decoded
 * by StringDecoder from fixed numbers: Parcelable entities go in with putParcelable, other
 * Serializable values with putSerializable, and flags, counts and strings with the typed putters.
 * Three builders extend others and add keys to the returned Bundle: orderPriceArgs builds on
 * marketStockArgs, tradeAccountArgs on tradeArgs, and tradeOrderArgs on tradeAccountArgs. The
 * class keeps no state, and a receiver must read each value back with the same decoded key.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.os.Bundle;

import com.google.gson.Gson;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.SorryType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.interfaces.ResponseMessage;
import com.brivarex.mobile.stocktrading.marketinfo.entity.ExchangeType;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.onboarding.engine.OnBoardingPresenter;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusQuery;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.portfolio.entity.schema.CustomerInputPurchasePrice;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;
import com.brivarex.mobile.stocktrading.watchlist.activity.WatchListActivity;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.UserDefaultWatchListData;

import java.math.BigDecimal;

import security.threat.StringDecoder;

public class BundleFactory {

    /**
     * Holds the same two values as marketStockArgs, but in the opposite parameter order and under
     * keys from other decode numbers. Pick the builder whose keys the receiving screen reads.
     */
    public static Bundle stockTypeArgs (Stock stock, MarketType marketType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(2662), stock);
        bundle.putSerializable(StringDecoder.decode(2663), marketType);
        return bundle;
    }

    /**
     * Marks the bundle with a true flag and carries the stock, quote and market. Only
     * appDefaultPage.getSourcePage() is kept, so appDefaultPage must be non-null or this throws
     * NullPointerException.
     */
    public static Bundle quoteDetailPageArgs  (Stock stock, QuoteDetail quoteDetail, MarketType marketType, AppDefaultPage appDefaultPage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringDecoder.decode(2669), true);
        bundle.putParcelable(StringDecoder.decode(2670), stock);
        bundle.putParcelable(StringDecoder.decode(2671), quoteDetail);
        bundle.putSerializable(StringDecoder.decode(2672), marketType);
        bundle.putSerializable(StringDecoder.decode(2673), appDefaultPage.getSourcePage());
        return bundle;
    }

    /**
     * Same shape as quoteDetailPageArgs, for callers that already hold a source page; the source
     * page is stored exactly as given.
     */
    public static Bundle quoteDetailSourceArgs (Stock stock, QuoteDetail quoteDetail, MarketType marketType, TrackingValueList.SourcePage sourcePage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringDecoder.decode(2674), true);
        bundle.putParcelable(StringDecoder.decode(2675), stock);
        bundle.putParcelable(StringDecoder.decode(2676), quoteDetail);
        bundle.putSerializable(StringDecoder.decode(2677), marketType);
        bundle.putSerializable(StringDecoder.decode(2678), sourcePage);
        return bundle;
    }

    /**
     * Base bundle for orderPriceArgs, which adds a price and an order type on top of these two
     * entries.
     */
    public static Bundle marketStockArgs (MarketType marketType, Stock stock) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(2607), marketType);
        bundle.putParcelable(StringDecoder.decode(2608), stock);
        return bundle;
    }

    public static Bundle orderPriceArgs (MarketType marketType, Stock stock, BigDecimal orderPrice, PortfolioOrderTypeCode portfolioOrderTypeCode) {
        // Starts from marketStockArgs, so the market and stock entries use that builder's keys.
        Bundle bundle = marketStockArgs(marketType, stock);
        bundle.putSerializable(StringDecoder.decode(2609), orderPrice);
        bundle.putSerializable(StringDecoder.decode(2610), portfolioOrderTypeCode);
        return bundle;
    }

    public static Bundle accountArgs (AccountList.Account account) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(2601), account);
        return bundle;
    }

    /**
     * First step of a chain: tradeAccountArgs adds an account to this bundle, and tradeOrderArgs
     * then adds order details.
     */
    public static Bundle tradeArgs (Stock stock, MarketType marketType, TradeType tradeType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(2664), stock);
        bundle.putSerializable(StringDecoder.decode(2665), marketType);
        bundle.putSerializable(StringDecoder.decode(2666), tradeType);
        return bundle;
    }

    public static Bundle tradeAccountArgs (Stock stock, MarketType marketType, TradeType tradeType, AccountList.Account account) {
        // Reuses tradeArgs, so the stock, market and trade type keys are identical across all
        // three trade builders.
        Bundle bundle = tradeArgs(stock, marketType, tradeType);
        bundle.putParcelable(StringDecoder.decode(2667), account);
        return bundle;
    }

    public static Bundle tradeOrderArgs (Stock stock, MarketType marketType, TradeType tradeType, AccountList.Account account, BigDecimal orderPrice, PortfolioOrderTypeCode portfolioOrderTypeCode) {
        Bundle bundle = tradeAccountArgs(stock, marketType, tradeType, account);
        // Price and order type are wrapped in a new OrderInfoData instead of being stored as
        // separate entries, as orderPriceArgs does. Its other fields keep the defaults of that
        // class.
        OrderInfoData orderInfoData = new OrderInfoData();
        orderInfoData.price = orderPrice;
        orderInfoData.orderType = portfolioOrderTypeCode;
        bundle.putParcelable(StringDecoder.decode(2668), orderInfoData);
        return bundle;
    }

    /**
     * BuyingPowerEnquiry goes in as Serializable here, while orderInputArgs stores the same type
     * as Parcelable, so the type implements both interfaces.
     */
    public static Bundle orderBuyingPowerArgs (OrderInfoData orderInfoData, BuyingPowerEnquiry buyingPowerEnquiry) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(2692), orderInfoData);
        bundle.putSerializable(StringDecoder.decode(2693), buyingPowerEnquiry);
        return bundle;
    }

    public static Bundle orderInputArgs(MarketType marketType,
                                        OrderInputType orderInputType,
                                        QuoteDetail quoteDetail,
                                        OrderInputData orderInputData,
                                        BuyingPowerEnquiry buyingPowerEnquiry,
                                        TradeType tradeType,
                                        OrderInfoData orderInfoData,
                                        OddLotCheckingHelper.TradeMethod tradeMethod,
                                        Stock stock, TrackingValueList.SourcePage sourcePage) {
        // Collects all ten order inputs in one bundle, each under its own key. Null arguments are
        // stored as null entries rather than skipped.
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(2634), marketType);
        bundle.putSerializable(StringDecoder.decode(2635), orderInputType);
        bundle.putParcelable(StringDecoder.decode(2636), quoteDetail);
        bundle.putParcelable(StringDecoder.decode(2637), orderInputData);
        bundle.putParcelable(StringDecoder.decode(2638), buyingPowerEnquiry);
        bundle.putSerializable(StringDecoder.decode(2639), tradeType);
        bundle.putParcelable(StringDecoder.decode(2640), orderInfoData);
        bundle.putSerializable(StringDecoder.decode(2641), tradeMethod);
        bundle.putParcelable(StringDecoder.decode(2642), stock);
        bundle.putSerializable(StringDecoder.decode(2643), sourcePage);
        return bundle;
    }

    /**
     * Adds a flag fixed at true to the market and stock, using keys separate from those of
     * marketStockArgs.
     */
    public static Bundle marketStockFlagArgs (MarketType marketType, Stock stock) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringDecoder.decode(2708), true);
        bundle.putSerializable(StringDecoder.decode(2709), marketType);
        bundle.putParcelable(StringDecoder.decode(2710), stock);
        return bundle;
    }

    /**
     * Unlike the other builders, this writes into the caller's bundle and returns that same
     * object. The bundle must be non-null, and any earlier value under this key is replaced.
     */
    public static Bundle pageIntoBundle (AppDefaultPage appDefaultPage, Bundle bundle) {
        bundle.putSerializable(StringDecoder.decode(2691), appDefaultPage);
        return bundle;
    }

    /**
     * Flag plus source page; flagArgs carries a flag alone, under a different decode number.
     */
    public static Bundle flagSourceArgs (boolean flag, TrackingValueList.SourcePage sourcePage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringDecoder.decode(2705), flag);
        bundle.putSerializable(StringDecoder.decode(2706), sourcePage);
        return bundle;
    }

    /**
     * Holds the same fields as watchListArgs plus a stock, but builds a new bundle with its own
     * keys rather than calling watchListArgs.
     */
    public static Bundle watchListStockArgs (WatchListActivity.FragmentType fragmentType, MarketType marketType, Stock stock) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(2696), fragmentType);
        bundle.putSerializable(StringDecoder.decode(2697), marketType);
        bundle.putParcelable(StringDecoder.decode(2698), stock);
        return bundle;
    }

    public static Bundle watchListArgs (WatchListActivity.FragmentType fragmentType, MarketType marketType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(2694), fragmentType);
        bundle.putSerializable(StringDecoder.decode(2695), marketType);
        return bundle;
    }

    public static Bundle selectWatchListArgs (SelectWatchListData selectWatchListData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(2699), selectWatchListData);
        return bundle;
    }

    /**
     * The pin goes in with putString exactly as passed, alongside the market, account and source
     * page.
     */
    public static Bundle stringAccountPageArgs (String pin, MarketType marketType, AccountList.Account account, TrackingValueList.SourcePage sourcePage) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(2700), pin);
        bundle.putSerializable(StringDecoder.decode(2701), marketType);
        bundle.putParcelable(StringDecoder.decode(2702), account);
        bundle.putSerializable(StringDecoder.decode(2703), sourcePage);
        return bundle;
    }

    public static Bundle exchangeArgs (MarketType marketType, ExchangeType exchangeType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(2611), marketType);
        bundle.putSerializable(StringDecoder.decode(2612), exchangeType);
        return bundle;
    }

    public static Bundle orderStatusArgs (MarketType marketType , OrderStatusQuery orderStatusQuery) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(2615), marketType);
        bundle.putSerializable(StringDecoder.decode(2616), orderStatusQuery);
        return bundle;
    }

    /**
     * The quantity is a BigDecimal stored as Serializable, so the receiver reads it back with
     * getSerializable and casts it.
     */
    public static Bundle holdingQuoteArgs (CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote priceQuote, MarketType marketType, BigDecimal quoteQuantity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(2683), holding);
        bundle.putParcelable(StringDecoder.decode(2684), priceQuote);
        bundle.putSerializable(StringDecoder.decode(2685), marketType);
        bundle.putSerializable(StringDecoder.decode(2686), quoteQuantity);
        return bundle;
    }

    public static Bundle holdingPriceArgs (CustomerPortfolio.Holding holding, CustomerInputPurchasePrice customerInputPurchasePrice) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(2681), holding);
        bundle.putParcelable(StringDecoder.decode(2682), customerInputPurchasePrice);
        return bundle;
    }

    /**
     * Carries an existing order with its account, stock, market and trade type. Order and account
     * go in as Parcelable, while market and trade type go in as Serializable.
     */
    public static Bundle accountOrderArgs (AccountList.Account account, Stock stock, Order order, MarketType marketType, TradeType tradeType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(2602), account);
        bundle.putParcelable(StringDecoder.decode(2603), stock);
        bundle.putParcelable(StringDecoder.decode(2604), order);
        bundle.putSerializable(StringDecoder.decode(2605), marketType);
        bundle.putSerializable(StringDecoder.decode(2606), tradeType);
        return bundle;
    }

    public static Bundle newsCategoryArgs (MarketType marketType, NewsCategory newCategory) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(2613), marketType);
        bundle.putSerializable(StringDecoder.decode(2614), newCategory);
        return bundle;
    }

    public static Bundle countArgs (int count) {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(2599), count);
        return bundle;
    }

    public static Bundle coachMarkArgs (CoachMarkType coachMarkType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(2600), coachMarkType);
        return bundle;
    }

    public static Bundle onBoardingArgs(OnBoardingPresenter.OnBoardingType onBoardingType, boolean isLogin) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(2679), onBoardingType);
        bundle.putBoolean(StringDecoder.decode(2680), isLogin);
        return bundle;
    }

    /**
     * Bundles the portfolio screen's state: market, portfolio, selected account and its id,
     * session id, and a retrieved flag.
     */
    public static Bundle portfolioArgs(MarketType marketType, CustomerPortfolio portfolios, AccountList.Account selectedAccount, Boolean isPortfolioRetrieved, String sessionId, String selectedAccountId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(2617), marketType);
        bundle.putParcelable(StringDecoder.decode(2618), portfolios);
        bundle.putParcelable(StringDecoder.decode(2619), selectedAccount);
        // putBoolean takes a primitive, so the boxed isPortfolioRetrieved is unboxed and must not
        // be null, or this throws NullPointerException.
        bundle.putBoolean(StringDecoder.decode(2620), isPortfolioRetrieved);
        bundle.putString(StringDecoder.decode(2621), sessionId);
        bundle.putString(StringDecoder.decode(2622), selectedAccountId);
        return bundle;
    }

    /**
     * Holds the same six entries as portfolioArgs plus the chosen holding and its price quote,
     * under its own keys and without calling portfolioArgs. isRetrieved is unboxed here too, so it
     * must not be null.
     */
    public static Bundle portfolioHoldingArgs(MarketType marketType, CustomerPortfolio customerPortfolio, AccountList.Account selectedAccount, Boolean isRetrieved, String sessionId, String selectedAccountId, CustomerPortfolio.Holding selectedHolding, QuoteDetail.PriceQuote priceQuote) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(2623), marketType);
        bundle.putParcelable(StringDecoder.decode(2624), customerPortfolio);
        bundle.putParcelable(StringDecoder.decode(2625), selectedAccount);
        bundle.putBoolean(StringDecoder.decode(2626), isRetrieved);
        bundle.putString(StringDecoder.decode(2627), sessionId);
        bundle.putString(StringDecoder.decode(2628), selectedAccountId);
        bundle.putParcelable(StringDecoder.decode(2629), selectedHolding);
        bundle.putParcelable(StringDecoder.decode(2630), priceQuote);
        return bundle;
    }

    public static Bundle defaultWatchListArgs(MarketType marketType, Boolean flag, UserDefaultWatchListData watchListStocks, String watchListType, String groupName) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(2644), marketType);
        // The boxed flag is unboxed by putBoolean, so a null flag throws NullPointerException. The
        // two strings that follow are stored as given.
        bundle.putBoolean(StringDecoder.decode(2645), flag);
        bundle.putParcelable(StringDecoder.decode(2646), watchListStocks);
        bundle.putString(StringDecoder.decode(2647), watchListType);
        bundle.putString(StringDecoder.decode(2648), groupName);
        return bundle;
    }

    /**
     * Repeats defaultWatchListArgs with one more entry for a stock, under separate keys rather
     * than by reusing that method.
     */
    public static Bundle defaultWatchListStockArgs(MarketType marketType, Boolean flag, UserDefaultWatchListData watchListStocks, String watchListType, String groupName, Stock stock) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(2649), marketType);
        bundle.putBoolean(StringDecoder.decode(2650), flag);
        bundle.putParcelable(StringDecoder.decode(2651), watchListStocks);
        bundle.putString(StringDecoder.decode(2652), watchListType);
        bundle.putString(StringDecoder.decode(2653), groupName);
        bundle.putParcelable(StringDecoder.decode(2654), stock);
        return bundle;
    }

    public static Bundle tradeOrderCodeArgs(TradeType tradeType, BigDecimal orderPrice, PortfolioOrderTypeCode portfolioOrderTypeCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(2687), orderPrice);
        bundle.putSerializable(StringDecoder.decode(2688), portfolioOrderTypeCode);
        // Stores the constant int 3 under its own key, whatever the arguments, beside the price,
        // order code and trade type.
        bundle.putInt(StringDecoder.decode(2689), 3);
        bundle.putSerializable(StringDecoder.decode(2690), tradeType);
        return bundle;
    }

    /**
     * Stores both the string orderType and a PortfolioOrderTypeCode, each under its own key, along
     * with the market and price.
     */
    public static Bundle marketOrderCodeArgs (MarketType marketType, BigDecimal orderPrice, String orderType, PortfolioOrderTypeCode portfolioOrderTypeCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(2655), marketType);
        bundle.putSerializable(StringDecoder.decode(2656), orderPrice);
        bundle.putSerializable(StringDecoder.decode(2657), portfolioOrderTypeCode);
        bundle.putString(StringDecoder.decode(2658), orderType);
        return bundle;
    }

    public static Bundle quoteJsonArgs(MarketType marketType, QuoteDetail quoteDetail, boolean paintChange) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(2631), marketType);
        // Unlike the other quote builders, this turns the QuoteDetail into a JSON string with a
        // new Gson, so the receiver must parse it back with Gson. A null quoteDetail becomes the
        // string "null".
        bundle.putString(StringDecoder.decode(2632), new Gson().toJson(quoteDetail));
        bundle.putBoolean(StringDecoder.decode(2633), paintChange);
        return bundle;
    }

    public static <RESPONSE extends ResponseMessage> Bundle sorryArgs(SorryType sorryType, RESPONSE responseInstance, String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(2659), sorryType);
        // putSerializable accepts the response only because ResponseMessage is Serializable.
        // errorMessage is kept beside it as a plain string.
        bundle.putSerializable(StringDecoder.decode(2660), responseInstance);
        bundle.putString(StringDecoder.decode(2661), errorMessage);
        return bundle;
    }

    public static Bundle flagArgs(boolean flag) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringDecoder.decode(2704), flag);
        return bundle;
    }

    /**
     * Reading a missing key with getInt gives 0, so index 0 and no index look the same to a
     * receiver.
     */
    public static Bundle pageIndexArgs(int pageIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(2707), pageIndex);
        return bundle;
    }
}
