/*
 * Exposes a heat map's items, its last update time text and a maximum item count.
 */
package com.brivarex.mobile.stocktrading.marketinfo.entity;

import java.io.Serializable;
import java.util.List;

public interface MarketDataList extends Serializable {

    List<? extends HeatMapItem> getDataList();

    String getLastUpdateTime();

    int getMaxItemCount();
}
