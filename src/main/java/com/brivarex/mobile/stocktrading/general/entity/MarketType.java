package com.brivarex.mobile.stocktrading.general.entity;

import android.content.Context;

import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketInfoType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.TypeStringProvider;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusSelectionRange;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * The markets the app knows. HONG_KONG, CHINA and US are the tradable (predictive search) markets;
 * SHANGHAI and SHENZHEN are the two sub-markets of CHINA; the others are index regions.
 * The order of the constants is stored (ordinal) by SelectWatchListData, and OrderStatusAdapter
 * and NewsDetailPresenter switch on the ordinals of US (7), SHANGHAI (9), SHENZHEN (10),
 * HONG_KONG (11) and CHINA (14).
 */
public enum MarketType implements TypeStringProvider {
    GLOBAL("", "", "", "", "Asia/Hong_Kong", R.string.market_type_others),
    ASIA("", "", "", "", "Asia/Hong_Kong", R.string.market_type_others),
    ASIA_PACIFIC("", "", "", "", "Asia/Hong_Kong", R.string.market_type_others),
    EUROPE("", "", "", "", "Europe/London", R.string.market_type_others),
    EMERGING_MARKET("", "", "", "", "Asia/Hong_Kong", R.string.market_type_others),
    UK("UK", "GBR", "LSE", "GBP", "Europe/London", R.string.market_type_others),
    JAPAN("JP", "JPN", "TSE", "JPY", "Asia/Tokyo", R.string.market_type_others),
    US("US", "USA", "US", "USD", "America/New_York", R.string.market_type_us),
    NORTH_AMERICA("", "", "", "USD", "America/New_York", R.string.market_type_others),
    SHANGHAI("CN", "SHA", "SHAS", "CNY", "Asia/Shanghai", R.string.market_type_shanghai_short),
    SHENZHEN("CN", "SZA", "SZAS", "CNY", "Asia/Shanghai", R.string.market_type_shenzhen_short),
    HONG_KONG("HK", "HKG", "HKEX", "HKD", "Asia/Hong_Kong", R.string.market_type_hong_kong),
    OTHER_SINGLE_COUNTRIES("", "", "", "", "Asia/Hong_Kong", R.string.market_type_others),
    OTHERS("", "", "", "", "Asia/Hong_Kong", R.string.market_type_others),
    CHINA("CN", "CHN", "CHINA", "CNY", "Asia/Shanghai", R.string.market_type_china);

    /** SHANGHAI then SHENZHEN: the sub-markets of CHINA. */
    public static final List<MarketType> chinaMarketTypes = Collections.unmodifiableList(getChinaMarket());

    private final String countryTradableCode;
    private final String countryExchangeCode;
    private final String exchangeMarketCode;
    private final String currencyDisplayCode;
    private final String timeZoneId;
    private final int nameRes;

    MarketType(String countryTradableCode, String countryExchangeCode, String exchangeMarketCode,
               String currencyDisplayCode, String timeZoneId, int nameRes) {
        this.countryTradableCode = countryTradableCode;
        this.countryExchangeCode = countryExchangeCode;
        this.exchangeMarketCode = exchangeMarketCode;
        this.currencyDisplayCode = currencyDisplayCode;
        this.timeZoneId = timeZoneId;
        this.nameRes = nameRes;
    }

    /**
     * Mutable list of HONG_KONG, CHINA, US in that order. Each call yields a new list.
     */
    public static List<MarketType> getPredictiveSearchTypes() {
        return new ArrayList<MarketType>() {{
            add(MarketType.HONG_KONG);
            add(MarketType.CHINA);
            add(MarketType.US);
        }};
    }

    /**
     * Mutable list of SHANGHAI then SHENZHEN. Each call yields a new list that callers may
     * change.
     */
    public static List<MarketType> getChinaMarket() {
        return new ArrayList<MarketType>() {{
            add(MarketType.SHANGHAI);
            add(MarketType.SHENZHEN);
        }};
    }

    /** The markets a user can hold watchlists and accounts for: HONG_KONG, CHINA, US. */
    public static MarketType[] getAvailableMarkets() {
        return new MarketType[]{HONG_KONG, CHINA, US};
    }

    /** Each available market with its sub-markets (CHINA: SHANGHAI, SHENZHEN; others none). */
    public static LinkedHashMap<MarketType, List<MarketType>> getMarketMap() {
        LinkedHashMap<MarketType, List<MarketType>> map = new LinkedHashMap<>();
        for (MarketType type : getAvailableMarkets()) {
            map.put(type, type == CHINA ? getChinaMarket() : null);
        }
        return map;
    }

    /** The markets shown for a market info page: indices also list the other regions. */
    public static List<MarketType> getMarketTypeList(MarketInfoType marketInfoType) {
        List<MarketType> list = getPredictiveSearchTypes();
        if (marketInfoType == MarketInfoType.INDICES) {
            list.add(OTHERS);
        }
        return list;
    }

    public static List<Integer> getTitleResList(List<MarketType> marketTypes) {
        List<Integer> titles = new ArrayList<>();
        for (MarketType type : marketTypes) {
            titles.add(type.getNameRes());
        }
        return titles;
    }

    public static List<String> getChinaMarketTitle(Context context) {
        List<String> titles = new ArrayList<>();
        for (MarketType type : getChinaMarket()) {
            titles.add(type.getName(context));
        }
        return titles;
    }

    /** The market string that the news APIs take for China as a whole. */
    public static String getGeneralChinaApiMarketString() {
        return CHINA.toString();
    }

    /** Top movers of the China markets are served delayed. */
    public static boolean isTopMoversRequestDelay(MarketType marketType) {
        return marketType != null && marketType.isChinaMarket();
    }

    /** The first market (in declaration order) with the given country exchange code, or null. */
    public static MarketType getMarketTypeByCountryExchangeCode(String countryExchangeCode) {
        if (countryExchangeCode == null) {
            return null;
        }
        for (MarketType type : values()) {
            if (!type.countryExchangeCode.isEmpty() && type.countryExchangeCode.equalsIgnoreCase(countryExchangeCode)) {
                return type;
            }
        }
        return null;
    }

    public boolean isChinaMarket() {
        return this == CHINA || this == SHANGHAI || this == SHENZHEN;
    }

    /** CHINA for its sub-markets, else the type itself. */
    public MarketType getParentMarketTypeIfPossible() {
        return (this == SHANGHAI || this == SHENZHEN) ? CHINA : this;
    }

    public int getNameRes() {
        return nameRes;
    }

    public String getName(Context context) {
        return context.getString(nameRes);
    }

    /** The name shown in brackets after the parent market in a tab drop-down. */
    public String getTabDropdownInBracketName(Context context) {
        return context.getString(nameRes);
    }

    public String getCountryExchangeCode(ApiAction apiAction) {
        return countryExchangeCode;
    }

    public String getCountryTradableCode() {
        return countryTradableCode;
    }

    public String getExchangeMarketCode() {
        return exchangeMarketCode;
    }

    public String getCurrencyDisplayCode() {
        return currencyDisplayCode;
    }

    public String getSearchMarketType() {
        return getParentMarketTypeIfPossible().toString();
    }

    public String getHeatMapMarket() {
        return exchangeMarketCode;
    }

    public TimeZone getTimeZone() {
        return TimeZone.getTimeZone(timeZoneId);
    }

    public String getTimeZoneName(Context context) {
        return getTimeZone().getDisplayName(false, TimeZone.SHORT, context.getResources().getConfiguration().locale);
    }

    /** The index symbol that portfolio shows for this market. */
    public String getSymbolForPortfolio() {
        switch (this) {
            case HONG_KONG:
                return "HSI";
            case SHANGHAI:
            case CHINA:
                return "SSEC";
            case SHENZHEN:
                return "SZSC";
            case US:
                return "DJI";
            default:
                return "";
        }
    }

    public String getIndexNameForPortfolio(Context context) {
        return context.getString(R.string.market_index_name, getSymbolForPortfolio());
    }

    public boolean isShowTopMoversList() {
        return this == HONG_KONG || this == US;
    }

    /** Lot sizes apply to Hong Kong and China A shares; US shares trade in single units. */
    public boolean isShowLotSize() {
        return this != US;
    }

    /** The name for a short label (sub-markets) or a full one. */
    public int getNameRes(boolean shortName) {
        return nameRes;
    }

    /** The string resource of the market's tab title. */
    public int getTabSelectionString() {
        return nameRes;
    }

    @Override
    public String getTypeString(Context context) {
        return getName(context);
    }

    /** The short currency name shown with prices, e.g. HKD. */
    public String getCurrency(Context context) {
        if (isChinaMarket()) {
            return context.getString(R.string.currency_china_short);
        } else if (this == US) {
            return context.getString(R.string.currency_us_short);
        }
        return context.getString(R.string.currency_hongkong_short);
    }

    /** The currency code the order APIs take. */
    public String getCurrencyForAPI() {
        return currencyDisplayCode;
    }

    /** A format with one %s for the stock code, giving the stock title of this market. */
    public String getTitleFormat(Context context) {
        switch (this) {
            case HONG_KONG:
                return context.getString(R.string.market_title_format_hk);
            case SHANGHAI:
                return context.getString(R.string.market_title_format_sh);
            case SHENZHEN:
                return context.getString(R.string.market_title_format_sz);
            default:
                return context.getString(R.string.market_title_format_default);
        }
    }

    public boolean isDefaultMarket() {
        return this == HONG_KONG;
    }

    public OrderStatusSelectionRange getDefaultOrderStatusSelectionRange() {
        if (isChinaMarket()) {
            return OrderStatusSelectionRange.CHINA;
        } else if (this == US) {
            return OrderStatusSelectionRange.US;
        }
        return OrderStatusSelectionRange.HONG_KONG;
    }

    /**
     * The price step for the given price: the Hong Kong spread table for HONG_KONG, one cent for
     * the China markets, and one cent (a hundredth of a cent below one dollar) for US.
     */
    public BigDecimal getPriceIntervalValue(BigDecimal price) {
        if (price == null) {
            price = BigDecimal.ZERO;
        }
        if (this == US) {
            return price.compareTo(BigDecimal.ONE) < 0 ? new BigDecimal("0.0001") : new BigDecimal("0.01");
        }
        if (this != HONG_KONG) {
            return new BigDecimal("0.01");
        }
        String[][] table = {
                {"0.25", "0.001"}, {"0.5", "0.005"}, {"10", "0.01"}, {"20", "0.02"}, {"100", "0.05"},
                {"200", "0.1"}, {"500", "0.2"}, {"1000", "0.5"}, {"2000", "1"}, {"5000", "2"}};
        for (String[] row : table) {
            if (price.compareTo(new BigDecimal(row[0])) < 0) {
                return new BigDecimal(row[1]);
            }
        }
        return new BigDecimal("5");
    }

    /** The asset class the product search takes. */
    public String getSearchAssetClass() {
        return "SEC";
    }

    /** The exchanges searched: both China exchanges for CHINA, else the market's own. */
    public String[] getSearchExchangeMarketCode() {
        if (this == CHINA) {
            return new String[]{SHANGHAI.exchangeMarketCode, SHENZHEN.exchangeMarketCode};
        }
        return new String[]{exchangeMarketCode};
    }

    public TimeZone getIndicesTimeZone() {
        return getTimeZone();
    }

    public String getIndicesDetailCode() {
        return countryExchangeCode;
    }

    public String getIndicesListName() {
        return name();
    }
}
