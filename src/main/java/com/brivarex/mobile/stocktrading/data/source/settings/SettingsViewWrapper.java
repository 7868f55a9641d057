/*
 * Decorator that passes every SettingsView call to the view given to wrap(), with arguments
 * unchanged and in order, and returns the delegate's answer where there is one. It keeps no state
 * beyond that reference. Query results go from the delegate straight to the caller's callback
 * without passing through the wrapper.
 */
package com.brivarex.mobile.stocktrading.data.source.settings;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.RecyclerViewLayoutManagerType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;
import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchlistOrder;

public class SettingsViewWrapper implements SettingsView {
    /**
     * Final and set once. wrap() does not reject null and only release() checks for it, so any
     * other call on a wrapper around null throws NullPointerException.
     */
    private final SettingsView delegate;

    /**
     * Private, so wrap() is the only way to build one.
     */
    private SettingsViewWrapper(SettingsView delegate) {
        this.delegate = delegate;
    }

    /**
     * Each call makes a new wrapper. Wrapping one view twice gives two wrappers sharing a
     * delegate, and wrapping a wrapper adds a second forwarding layer.
     */
    public static SettingsViewWrapper wrap(SettingsView delegate) {
        return new SettingsViewWrapper(delegate);
    }

    @Override
    public void setTabIndex(int tabIndex) {
        delegate.setTabIndex(tabIndex);
    }

    @Override
    public boolean isAvailable() {
        // Returns the delegate's answer unchanged; for SettingsPresenter that is false whenever it
        // has no helper.
        return delegate.isAvailable();
    }

    @Override
    public void release() {
        // With a null delegate this returns quietly; with a SettingsPresenter delegate the call
        // reaches an empty release().
        if (delegate != null) {
            delegate.release();
        }
    }

    @Override
    public void queryCount(CountCallback countCallback) {
        delegate.queryCount(countCallback);
    }

    @Override
    public void queryUpDownColor(UpDownColorCallback upDownColorCallback) {
        delegate.queryUpDownColor(upDownColorCallback);
    }

    @Override
    public void setUpDownColor(UpDownColorType upDownColorType) {
        delegate.setUpDownColor(upDownColorType);
    }

    @Override
    public void queryAppDefaultPage(AppDefaultPageCallback appDefaultPageCallback) {
        delegate.queryAppDefaultPage(appDefaultPageCallback);
    }

    @Override
    public void setAppDefaultPage(AppDefaultPage appDefaultPage) {
        delegate.setAppDefaultPage(appDefaultPage);
    }

    @Override
    public void queryRecyclerViewLayoutType(LayoutManagerTypeCallback layoutManagerTypeCallback) {
        delegate.queryRecyclerViewLayoutType(layoutManagerTypeCallback);
    }

    @Override
    public void setRecyclerViewLayoutType(RecyclerViewLayoutManagerType recyclerViewLayoutManagerType) {
        delegate.setRecyclerViewLayoutType(recyclerViewLayoutManagerType);
    }

    @Override
    public void addWatchlistEntry(WatchlistOrder watchlistOrder, MarketType marketType) {
        // Argument order is kept as given, so the watchlist comes first here while
        // queryWatchlistEntry takes the market type first.
        delegate.addWatchlistEntry(watchlistOrder, marketType);
    }

    @Override
    public void queryWatchlistEntry(MarketType marketType, WatchlistEntryCallback watchlistEntryCallback) {
        delegate.queryWatchlistEntry(marketType, watchlistEntryCallback);
    }

    @Override
    public void setPortfolioOrderType(MarketType marketType, PortfolioOrderTypeCode portfolioOrderTypeCode) {
        delegate.setPortfolioOrderType(marketType, portfolioOrderTypeCode);
    }

    @Override
    public void queryPortfolioOrderType(MarketType marketType, PortfolioOrderTypeCallback portfolioOrderTypeCallback) {
        delegate.queryPortfolioOrderType(marketType, portfolioOrderTypeCallback);
    }

    @Override
    public void setOrderInputType(OrderInputType orderInputType) {
        delegate.setOrderInputType(orderInputType);
    }

    @Override
    public void queryOrderInputType(OrderInputTypeCallback orderInputTypeCallback) {
        delegate.queryOrderInputType(orderInputTypeCallback);
    }

    @Override
    public void queryMarketType(MarketTypeCallback marketTypeCallback) {
        delegate.queryMarketType(marketTypeCallback);
    }

    @Override
    public void setMarketType(MarketType marketType) {
        delegate.setMarketType(marketType);
    }
}
