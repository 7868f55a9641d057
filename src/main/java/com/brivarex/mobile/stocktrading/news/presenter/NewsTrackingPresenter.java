/*
 * Produces tracking events for a news insights article, tagged with the market given at
 * construction. setTrackingCallback builds a page-view event for the article page and hands it to
 * the caller instead of sending it, while showContent builds and sends a click event straight
 * away; init does nothing.
 */
package com.brivarex.mobile.stocktrading.news.presenter;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.news.contract2.NewsDetailContract.NewsDetailView;
import com.brivarex.mobile.stocktrading.news.contract2.NewsDetailContract.NewsDetailPresenter;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import security.threat.StringDecoder;

public class NewsTrackingPresenter extends BasePresenter<NewsDetailPresenter> implements NewsDetailView {
    private MarketType market;

    public NewsTrackingPresenter(Context context, NewsDetailPresenter view, MarketType market) {
        super(context, view);
        this.market = market;
    }

    @Override
    public void init() {

    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {
        // callback must not be null, since it is called directly; the event carries an empty extra
        // value.
        callback.onTracking(TrackingManager.EventBuilder.from(new TrackingValueList.PageLevel(TrackingValueList.SourcePage.News)
                .setMarket(market).setThirdLevel(TrackingValueList.PageThirdLevel.InSights)).pageView()
                .setPageType(TrackingValueList.PageType.Article).pageDetail()
                .setExtraValue(new TrackingValueList.EmptyValue()).build());
    }

    @Override
    public void showContent(String eventAction) {
        // The eventAction argument is not used; the action text comes from a decoded constant.
        TrackingManager.EventBuilder.from(new TrackingValueList.PageLevel(TrackingValueList.SourcePage.News)
                .setSecondLevel(TrackingValueList.PageSecondLevel.InSights)).setEventType(TrackingValueList.EventType.Click)
                .setMarketValue(TrackingValueList.MarketValue.of(market)).eventDetail().setEventAction(StringDecoder.decode(2920))
                .build().send();
    }
}
