/*
 * Calls the static release method of each cached class, such as clearInstance, releaseInstance,
 * destroyInstance, reset or cancelAll. The classes cover account, coach mark, logon, market info,
 * news, order status, portfolio, quote, search, trade and watchlist code, plus the shared usage
 * gate. The calls run in a fixed order grouped by module, and no exception is caught, so a throw
 * from one call stops every call after it.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import com.brivarex.mobile.stocktrading.account.data.source.AccountInfoPresenterProxy;
import com.brivarex.mobile.stocktrading.account.data.source.AccountListFilterProxy;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenterProxy;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelectorProxy;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatusProxy;
import com.brivarex.mobile.stocktrading.general.data.repository.SharedUsageGate;
import com.brivarex.mobile.stocktrading.logon.data.repository.LogonAuthenticatorHolder;
import com.brivarex.mobile.stocktrading.marketinfo.service.HeatMapServiceProxy;
import com.brivarex.mobile.stocktrading.marketinfo.service.IndicesDetailServiceProxy;
import com.brivarex.mobile.stocktrading.marketinfo.service.IndicesServiceProxy;
import com.brivarex.mobile.stocktrading.marketinfo.service.SectorComparisonServiceProxy;
import com.brivarex.mobile.stocktrading.marketinfo.service.TopMoversServiceProxy;
import com.brivarex.mobile.stocktrading.news.contract.CachedNewsCategoryContract;
import com.brivarex.mobile.stocktrading.news.contract.CachedNewsCategoryLoader;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderDetailPresenterHolder;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderListPresenterHolder;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderModifyPresenterHolder;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderPresenterHolder;
import com.brivarex.mobile.stocktrading.portfolio.repository.PortfolioRepository;
import com.brivarex.mobile.stocktrading.portfolio.repository.PurchasePriceRepository;
import com.brivarex.mobile.stocktrading.quote.api.ChartDataProxy;
import com.brivarex.mobile.stocktrading.quote.api.QuoteDetailProxy;
import com.brivarex.mobile.stocktrading.quote.api.QuoteListPager;
import com.brivarex.mobile.stocktrading.search.presenter.SearchHistoryCache;
import com.brivarex.mobile.stocktrading.trade.data.source.BuyingPowerRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.IcValidationRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.OrderConfirmationRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.OrderInputRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.TradableQuantityRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.TradeRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.TradeSessionRepository;
import com.brivarex.mobile.stocktrading.watchlist.data.source.DefaultWatchlistPresenterProxy;
import com.brivarex.mobile.stocktrading.watchlist.data.source.StockPresenterProxy;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenterProxy;

/**
 * Provides a central point for clearing the cached singletons of the app's modules.
 */
public class CacheResetter {
    /**
     * Takes no arguments and holds no state of its own. A class is reset here only if it is
     * listed, so new cached classes must be added to this sequence.
     */
    public static void clearAllCaches() {

        // Clear Account related cache
        AccountInfoPresenterProxy.clearInstance();
        // The account proxies are cleared one after another, and each call is independent of the
        // others.
        AccountPresenterProxy.clearInstance();
        AccountSelectorProxy.clearInstance();
        AccountListFilterProxy.clearInstance();

        // Clear Coach mark related cache
        CoachMarkStatusProxy.releaseInstance();

        // Clear Logon related cache
        LogonAuthenticatorHolder.clearInstance();

        // Clear Market info related cache
        HeatMapServiceProxy.destroyInstance();
        // Each market info service proxy is released through its own destroyInstance call.
        IndicesServiceProxy.destroyInstance();
        IndicesDetailServiceProxy.destroyInstance();
        SectorComparisonServiceProxy.destroyInstance();
        TopMoversServiceProxy.destroyInstance();

        // Clear News related cache
        CachedNewsCategoryContract.clearInstance();
        // Both news classes are cleared, the contract first and then the loader.
        CachedNewsCategoryLoader.clearInstance();

        // Clear Order status related cache
        OrderPresenterHolder.reset();
        // The order status holders use reset rather than clearInstance.
        OrderDetailPresenterHolder.reset();
        OrderModifyPresenterHolder.reset();
        OrderListPresenterHolder.reset();

        // Clear Portfolio related cache
        PurchasePriceRepository.releaseInstance();
        // Purchase price data is released before the portfolio repository.
        PortfolioRepository.releaseInstance();

        // Clear Quote and Search related cache
        ChartDataProxy.cancelAll();
        // The quote classes are cancelled with cancelAll, while the search history cache in the
        // same group is destroyed.
        QuoteDetailProxy.cancelAll();
        QuoteListPager.cancelAll();
        SearchHistoryCache.destroyInstance();

        // Clear Trade related cache
        BuyingPowerRepository.clearInstance();
        // Every trade repository is cleared in turn; none of the results is checked.
        OrderConfirmationRepository.clearInstance();
        OrderInputRepository.clearInstance();
        TradeRepository.clearInstance();
        TradableQuantityRepository.clearInstance();
        TradeSessionRepository.clearInstance();
        IcValidationRepository.clearInstance();

        // Clear Watchlist related cache
        WatchlistPresenterProxy.clearInstance();
        // The watchlist proxies are cleared before the shared usage gate is reset as the last
        // step.
        DefaultWatchlistPresenterProxy.clearInstance();
        StockPresenterProxy.clearInstance();

        // Clear Shared Usage Gate
        SharedUsageGate.reset();
    }
}
