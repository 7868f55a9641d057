package com.brivarex.mobile.stocktrading.settings.entity;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.settings.ui.widget.SettingsTypeRadioGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A market as an option of the default market picker. Two options are equal when they hold the
 * same market, so a new option for the current market selects its row.
 */
public class MarketOption implements SettingsTypeRadioGroup.Option {
    private final MarketType marketType;

    public MarketOption(MarketType marketType) {
        this.marketType = marketType;
    }

    /**
     * @param available true for the markets the app offers, false for every market type.
     */
    public static List<MarketType> getMarketTypes(boolean available) {
        return Arrays.asList(available ? MarketType.getAvailableMarkets() : MarketType.values());
    }

    /** One option per available market, in the order of getMarketTypes(true). */
    public static List<MarketOption> getAllOptions() {
        List<MarketOption> options = new ArrayList<>();
        for (MarketType type : getMarketTypes(true)) {
            options.add(new MarketOption(type));
        }
        return options;
    }

    public MarketType getMarketType() {
        return marketType;
    }

    @Override
    public String getContent(Context context) {
        return marketType.getName(context);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MarketOption && ((MarketOption) o).marketType == marketType;
    }

    @Override
    public int hashCode() {
        return marketType != null ? marketType.hashCode() : 0;
    }
}
