package com.brivarex.mobile.stocktrading.general.entity;

import java.util.ArrayList;

/**
 * Mutable list of HONG_KONG, CHINA, US in that order. Each construction yields a new list.
 */
final class MarketType$2
    extends ArrayList<MarketType>
{

    MarketType$2()
    {
        add(MarketType.HONG_KONG);
        add(MarketType.CHINA);
        add(MarketType.US);
    }
}
