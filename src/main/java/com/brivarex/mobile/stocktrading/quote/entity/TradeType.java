package com.brivarex.mobile.stocktrading.quote.entity;

import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

/**
 * The side of a trade. Passed between screens as a Serializable extra.
 */
public enum TradeType {
    Buy(TrackingValueList.PageThirdLevel.BuyJourney),
    Sell(TrackingValueList.PageThirdLevel.SellJourney);

    private final TrackingValueList.PageThirdLevel trackValue;

    TradeType(TrackingValueList.PageThirdLevel trackValue) {
        this.trackValue = trackValue;
    }

    public TrackingValueList.PageThirdLevel getTrackValue() {
        return trackValue;
    }
}
