/*
 * Decides whether another watchlist fits under a limit of 10 for a market, using the index
 * returned by searchIndexByMarket. For a China market, it queries every market in
 * MarketType.getChinaMarket(), sums their indexes and tests the total, but reports the requested
 * market's own index. Other markets are tested alone. The China path keeps its running state in
 * instance fields, so a second call before the first finishes resets counters the first still
 * uses.
 */
package com.brivarex.mobile.stocktrading.watchlist.helper;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenter;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenterProxy;

public class WatchListCounter {

    // check if there will be mare tban 10 lists in the market if added
    public void checkWatchlistLimit(Context context, WatchlistPresenterProxy watchlistPresenter, final MarketType marketType,
                                    final CountCallback callback) {
        // China markets share one limit, so the count spans all of them.
        if (marketType.isChinaMarket()) {
            pendingMarkets = MarketType.getChinaMarket().size();
            totalCount = 0;
            for (final MarketType chinaMarket : MarketType.getChinaMarket()) {
                watchlistPresenter.searchIndexByMarket(UserManager.getInstance().getUserId(context), chinaMarket, new WatchlistPresenter.PositionCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 respond) {

                    }

                    // Failures are ignored, so if any lookup fails, pendingMarkets never reaches
                    // zero and neither callback method is called.
                    @Override
                    public void onFailure(String error, String secondaryError) {

                    }

                    @Override
                    public void onIndexLoaded(int index) {
                        totalCount += index;
                        pendingMarkets--;
                        if (chinaMarket == marketType) {
                            lastCount = index;
                        }
                        // For example, three China markets returning 4, 3 and 2 total 9, so
                        // onCountLoaded gets the requested market's index; 4, 3 and 3 total 10, so
                        // onLimitReached fires.
                        if (pendingMarkets == 0) {
                            if (totalCount < 10) {
                                callback.onCountLoaded(lastCount);
                            } else {
                                callback.onLimitReached();
                            }
                        }
                    }
                });
            }
        } else {
            watchlistPresenter.searchIndexByMarket(UserManager.getInstance().getUserId(context), marketType, new WatchlistPresenter.PositionCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd() {

                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 respond) {

                }

                @Override
                public void onFailure(String error, String secondaryError) {

                }

                @Override
                public void onIndexLoaded(int index) {
                    // For example, an index of 9 allows the add, while 10 or more reaches the
                    // limit.
                    if (index < 10) {
                        callback.onCountLoaded(index);
                    } else {
                        callback.onLimitReached();
                    }
                }
            });
        }
    }

    /**
     * China-path counters; pendingMarkets and totalCount reset per check, but lastCount keeps its
     * old value until the requested market reports.
     */
    private int pendingMarkets;
    private int totalCount;
    private int lastCount;

    public interface CountCallback {
        void onCountLoaded(int index);

        void onLimitReached();
    }
}
