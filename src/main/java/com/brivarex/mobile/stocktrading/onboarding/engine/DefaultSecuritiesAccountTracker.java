/*
 * Subclasses DefaultAccountPresenter only to change how a chosen default account is tracked; the
 * constructor forwards every argument unchanged.
 */
package com.brivarex.mobile.stocktrading.onboarding.engine;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.settings.contract.AccountContract;
import com.brivarex.mobile.stocktrading.settings.presenter.DefaultAccountPresenter;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import security.threat.StringDecoder;

public class DefaultSecuritiesAccountTracker extends DefaultAccountPresenter {
    public DefaultSecuritiesAccountTracker(Context context, AccountContract.AccountPresenter accountPresenter, boolean isMarketSelectionEnabled) {
        super(context, accountPresenter, isMarketSelectionEnabled);
    }

    @Override
    protected void trackDefaultAccount(String accoutNo) {
        TrackingManager.TrackingEventBuilder.create(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.OnBoarding)
                .setSecondLevel(TrackingValueList.PageSecondLevel.DefaultSecuritiesAccount)).setEventType(TrackingValueList.EventType.Click)
                .setMarket(TrackingValueList.MarketTrackingValue.getDefault())
                .addParameter().setKey(StringDecoder.decode(3302)).setValue(accoutNo).done().track();
    }
}
