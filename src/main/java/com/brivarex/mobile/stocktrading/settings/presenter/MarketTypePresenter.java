/*
 * Reads the stored market type through a settings wrapper and passes it to the view, and writes a
 * chosen market type back. init builds the wrapper without checking for a context, unlike the
 * other presenters in this package.
 */
package com.brivarex.mobile.stocktrading.settings.presenter;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsView;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsViewWrapper;
import com.brivarex.mobile.stocktrading.data.source.settings.local.SettingsPresenter;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.settings.contract.MarketContract;

public class MarketTypePresenter extends BasePresenter<MarketContract.MarketPresenter> implements MarketContract.MarketView {

    private transient SettingsViewWrapper settingsManager;

    public MarketTypePresenter(Context context, MarketContract.MarketPresenter view) {
        super(context, view);
        init();
    }

    @Override
    public void init() {
        settingsManager = SettingsViewWrapper.wrap(SettingsPresenter.create(getContext()));
    }

    @Override
    public void showMarketList() {
        // Only onMarketType reaches the view. Start, end, error and failure are ignored, so no
        // progress and no error are ever shown for this load.
        settingsManager.queryMarketType(new SettingsView.MarketTypeCallback() {

            @Override
            public void onMarketType(MarketType marketType) {
                getView().setMarket(marketType);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {

            }

            @Override
            public void onFailure(String tag, String message) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    @Override
    public void showMarketDetail(MarketType marketType) {
        // Saved every time, with no comparison to the stored value and no tracking event.
        settingsManager.setMarketType(marketType);
    }

    /**
     * Left empty, so no page tracking data is given.
     */
    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }
}
