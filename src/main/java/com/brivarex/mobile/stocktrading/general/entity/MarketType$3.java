package com.brivarex.mobile.stocktrading.general.entity;

import java.util.ArrayList;

/**
 * Mutable list of SHANGHAI then SHENZHEN. Each construction yields a new list that callers may
 * change.
 */
final class MarketType$3
    extends ArrayList<MarketType>
{

    MarketType$3()
    {
        add(MarketType.SHANGHAI);
        add(MarketType.SHENZHEN);
    }
}
