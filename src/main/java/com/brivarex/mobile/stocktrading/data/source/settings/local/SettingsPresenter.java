/*
 * Implements SettingsView on the helper returned by BaseRepository's getHelper(). A setter hands
 * its value to the matching helper setter. A query reads its value from the helper, calls onStart
 * and then the callback's result method, all before it returns. Three queries, for the watchlist,
 * portfolio order type and order input type, check what they read and call onFailure instead when
 * it is null. isAvailable answers directly from the helper's flag.
 */
package com.brivarex.mobile.stocktrading.data.source.settings.local;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsView;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.RecyclerViewLayoutManagerType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.helper.AppPreferences;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;
import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchlistOrder;

import security.threat.StringDecoder;

/**
 * Settings backed by local preferences reached through getHelper(). Every method checks for a
 * missing helper first. Setters then return silently, and queries send onResult with the STO error
 * and never call onStart.
 */
public class SettingsPresenter extends BaseRepository implements SettingsView {
    // Filled in by StringDecoder.initialize when the class is loaded.
    private static final String logTag = null;

    static {
        StringDecoder.initialize(SettingsPresenter.class);
    }

    private AppPreferences appPreferences;
    /**
     * Protected, so code outside the package and outside subclasses builds it through create(),
     * which gives a new instance on each call.
     */
    protected SettingsPresenter(Context context) {
        super(context);
        appPreferences = AppPreferences.getInstance(context);
    }

    public static SettingsPresenter create(Context context) {
        return new SettingsPresenter(context);
    }


    @Override
    public void setTabIndex(int tabIndex) {
        // Each use calls getHelper() afresh rather than caching it, so the null check and the
        // store both read BaseRepository's current helper.
        if (getHelper() == null) {
            return;
        }
        // For example, setTabIndex(2) hands 2 to setStoredNumber; if that returns false, a debug
        // log is the only trace and the caller gets no signal.
        if (!getHelper().setStoredNumber(tabIndex)) {
            Logger.debug(logTag, StringDecoder.decode(8394));
        }
    }

    @Override
    public boolean isAvailable() {
        // False covers both a missing helper and an unset flag, so callers cannot tell the two
        // apart.
        if (getHelper() == null) {
            return false;
        }

        return getHelper().isFlagSet();
    }

    @Override
    public void queryCount(CountCallback countCallback) {
        if (getHelper() == null) {
            countCallback.onResult(new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.STO));
            return;
        }
        // With a stored 3 the callback sees onStart() and then onCount(3). The number is read
        // before onStart, so nothing is reported if that read throws.
        int count = getHelper().getStoredNumber();
        countCallback.onStart();
        countCallback.onCount(count);
    }

    @Override
    public void queryUpDownColor(UpDownColorCallback upDownColorCallback) {
        if (getHelper() == null) {
            upDownColorCallback.onResult(new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.STO));
            return;
        }
        // There is no null check here, so a null from the helper reaches onUpDownColor as is. The
        // same holds for the default page, layout type and market type queries.
        UpDownColorType upDownColor = getHelper().getUpDownColorType();
        upDownColorCallback.onStart();
        upDownColorCallback.onUpDownColor(upDownColor);
    }

    @Override
    public void setUpDownColor(UpDownColorType upDownColorType) {
        if (getHelper() == null) {
            return;
        }
        getHelper().setUpDownColorType(upDownColorType);
    }

    @Override
    public void queryAppDefaultPage(AppDefaultPageCallback appDefaultPageCallback) {
        if (getHelper() == null) {
            appDefaultPageCallback.onResult(new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.STO));
            return;
        }
        AppDefaultPage appDefaultPage = getHelper().getAppDefaultPage();
        appDefaultPageCallback.onStart();
        appDefaultPageCallback.onAppDefaultPage(appDefaultPage);
    }

    @Override
    public void setAppDefaultPage(AppDefaultPage appDefaultPage) {
        if (getHelper() == null) {
            return;
        }
        getHelper().setAppDefaultPage(appDefaultPage);
    }

    @Override
    public void queryRecyclerViewLayoutType(LayoutManagerTypeCallback layoutManagerTypeCallback) {
        if (getHelper() == null) {
            layoutManagerTypeCallback.onResult(new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.STO));
            return;
        }
        RecyclerViewLayoutManagerType layoutManagerType = getHelper().getLayoutManagerType();
        layoutManagerTypeCallback.onStart();
        layoutManagerTypeCallback.onRecyclerViewLayoutType(layoutManagerType);
    }

    @Override
    public void setRecyclerViewLayoutType(RecyclerViewLayoutManagerType recyclerViewLayoutManagerType) {
        if (getHelper() == null) {
            return;
        }
        getHelper().setLayoutManagerType(recyclerViewLayoutManagerType);
    }

    @Override
    public void addWatchlistEntry(WatchlistOrder watchlistOrder, MarketType marketType) {
        if (getHelper() == null) {
            return;
        }
        // The watchlist is saved with the context BaseRepository holds and with marketType
        // alongside; queryWatchlistEntry reads it back with the same pair.
        getHelper().saveWatchlist(getContext(), watchlistOrder, marketType);
    }

    @Override
    public void queryWatchlistEntry(MarketType marketType, WatchlistEntryCallback watchlistEntry) {
        if (getHelper() == null) {
            watchlistEntry.onResult(new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.STO));
            return;
        }
        WatchlistOrder watchlistOrder = getHelper().getWatchlist(getContext(), marketType);
        // When the helper exists, a null callback gets no onStart, onResult or onFailure, though
        // the watchlist has already been read.
        if (watchlistEntry != null) {
            watchlistEntry.onStart();
            // A null watchlist counts as failure: after onStart, onFailure receives code
            // decode(8399) and message decode(8400).
            if (watchlistOrder != null) {
                watchlistEntry.onResult(watchlistOrder);
            } else {
                watchlistEntry.onFailure(StringDecoder.decode(8399), StringDecoder.decode(8400));
            }
        }
    }

    @Override
    public void setPortfolioOrderType(MarketType marketType, PortfolioOrderTypeCode portfolioOrderTypeCode) {
        if (getHelper() == null) {
            return;
        }
        getHelper().setPortfolioOrderType(marketType, portfolioOrderTypeCode);
    }

    @Override
    public void queryPortfolioOrderType(MarketType marketType, PortfolioOrderTypeCallback portfolioOrderTypeCallback) {
        if (getHelper() == null) {
            portfolioOrderTypeCallback.onResult(new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.STO));
            return;
        }
        PortfolioOrderTypeCode portfolioOrderTypeCode = getHelper().getPortfolioOrderType(marketType);
        portfolioOrderTypeCallback.onStart();
        // Follows the same pattern as the watchlist query, with decode(8397) and decode(8398) on
        // failure. Unlike that query, the callback must not be null, because onStart is called on
        // it without a guard.
        if (portfolioOrderTypeCode != null) {
            portfolioOrderTypeCallback.onPortfolioOrderType(portfolioOrderTypeCode);
        } else {
            portfolioOrderTypeCallback.onFailure(StringDecoder.decode(8397), StringDecoder.decode(8398));
        }
    }

    @Override
    public void setOrderInputType(OrderInputType orderInputType) {
        if (getHelper() == null) {
            return;
        }
        getHelper().setOrderInputType(orderInputType);
    }

    @Override
    public void queryOrderInputType(OrderInputTypeCallback orderInputTypeCallback) {
        if (getHelper() == null) {
            orderInputTypeCallback.onResult(new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.STO));
            return;
        }
        OrderInputType orderInputType = getHelper().getOrderInputType();
        orderInputTypeCallback.onStart();
        // A null input type goes to onFailure with decode(8395) and decode(8396) instead, so
        // onOrderInputType never receives null from here.
        if (orderInputType != null) {
            orderInputTypeCallback.onOrderInputType(orderInputType);
        } else {
            orderInputTypeCallback.onFailure(StringDecoder.decode(8395), StringDecoder.decode(8396));
        }
    }

    @Override
    public void queryMarketType(MarketTypeCallback marketTypeCallback) {
        if (getHelper() == null) {
            marketTypeCallback.onResult(new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.STO));
            return;
        }
        // The helper's default market is the value that setMarketType writes through
        // setDefaultMarket.
        MarketType marketType = getHelper().getDefaultMarket();
        marketTypeCallback.onStart();
        marketTypeCallback.onMarketType(marketType);
    }

    @Override
    public void setMarketType(MarketType marketType) {
        if (getHelper() == null) {
            return;
        }
        getHelper().setDefaultMarket(marketType);
    }

    @Override
    public void release() {}
}
