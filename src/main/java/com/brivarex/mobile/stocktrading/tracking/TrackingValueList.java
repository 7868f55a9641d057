package com.brivarex.mobile.stocktrading.tracking;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusQuery;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values the app's analytics tracking is built from: the page a screen belongs to (source
 * page and up to three further levels, plus the market), the page type, the event type, and the
 * market value of an event. TrackingManager's builders turn them into the data map sent to the
 * tracker. The page builders exist under several names that callers use; all behave alike.
 */
public final class TrackingValueList {

    private TrackingValueList() {
    }

    /** A page level below the source page. */
    public interface PageLevelValue {
        String getValue();
    }

    /** The first level of every page name: the section of the app. */
    public enum SourcePage {
        Logon("logon"),
        OrderStatus("order status"),
        WatchList("watch list"),
        PredictiveSearch("predictive search"),
        Portfolio("portfolio"),
        QuickBuy("quick buy"),
        SystemError("system error"),
        FullTrade("full trade"),
        More("more"),
        Setting("setting"),
        Market("market"),
        News("news"),
        Help("help"),
        Quote("quote"),
        QuoteDetails("quote details"),
        FullChart("full chart"),
        OnBoarding("on boarding");

        private final String value;

        SourcePage(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Second level of a page name. */
    public enum PageSecondLevel implements PageLevelValue {
        UserNameInput("user name input"),
        LanguageSelection("language selection"),
        MemorableAnswerInput("memorable answer input"),
        NoInvestmentAccountError("no investment account error"),
        AuthenticationFailed("authentication failed"),
        AccountLocked("account locked"),
        UserName("user name"),
        MemorableAnswer("memorable answer"),
        UserAuthenticationCAM30("user authentication cam30"),
        UserAuthenticationCAM40("user authentication cam40"),
        CAM40("cam40"),
        Filter("filter"),
        OrderDetails("order details"),
        ContextualMenu("contextual menu"),
        SortingSelection("sorting selection"),
        AccountSelection("account selection"),
        EditWatchlist("edit watchlist"),
        ManageMultipleWatchlists("manage multiple watchlists"),
        PredictiveSearch("predictive search"),
        EnterStockCode("enter stock code"),
        GainLossInputResult("gain loss input result"),
        GainLossInput("gain loss input"),
        DelayedRealTimeQuoteToggle("delayed real time quote toggle"),
        UnableToConnectInternet("unable to connect internet"),
        NotRegisteredToTradeUSStocks("not registered to trade us stocks"),
        OrderInput("order input"),
        Settings("settings"),
        InSights("in sights"),
        Categories("categories"),
        Article("article"),
        OrderInputPrice("order input price"),
        OrderTypeSelection("order type selection"),
        OrderExpiryDate("order expiry date"),
        BuyJourney("buy journey"),
        SellJourney("sell journey"),
        OrderConfirmation("order confirmation"),
        OddLotSizeHandling("odd lot size handling"),
        OrderInputQuantity("order input quantity"),
        OrderVerification("order verification"),
        OrderInputAmount("order input amount"),
        Heatmap("heatmap"),
        InformationTab("information tab"),
        TopMovers("top movers"),
        Indices("indices"),
        Help("help"),
        ContactUs("contact us"),
        LogOff("log off"),
        OrderStatus("order status"),
        FullTrade("full trade"),
        FullScreenChart("full screen chart"),
        BidAskQueue("bid ask queue"),
        RelatedNews("related news"),
        FullScreenChartInteraction("full screen chart interaction"),
        DefaultSecuritiesAccount("default securities account");

        private final String value;

        PageSecondLevel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Third level of a page name. */
    public enum PageThirdLevel implements PageLevelValue {
        ActivateSecurityDevice("activate security device"),
        OrderType("order type"),
        ModifyOrder("modify order"),
        DayRange("day range"),
        ContextualMenu("contextual menu"),
        AddSymbol("add symbol"),
        Privacy("privacy"),
        AppDefaultPage("app default page"),
        Language("language"),
        DefaultColorSelection("default color selection"),
        DefaultSecuritiesAccount("default securities account"),
        InSights("in sights"),
        RelatedStocks("related stocks"),
        ForYou("for you"),
        AllNews("all news"),
        OrderConfirmation("order confirmation"),
        CancelOrderConfirmation("cancel order confirmation"),
        ModifyOrderConfirmation("modify order confirmation"),
        SellJourney("sell journey"),
        CancelOrderVerification("cancel order verification"),
        OrderVerification("order verification"),
        Timefilter("timefilter"),
        Sector("sector"),
        Subsector("subsector"),
        Heatmap("heatmap"),
        TopTurnover("top turnover"),
        TopLosers("top losers"),
        TopGainers("top gainers"),
        TopVolume("top volume"),
        TopMovers("top movers"),
        Indices("indices"),
        FAQ("faq"),
        Legal("legal"),
        OrderPlacement("order placement"),
        BuyJourney("buy journey");

        private final String value;

        PageThirdLevel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Fourth level of a page name. */
    public enum PageFourthLevel implements PageLevelValue {
        Later("later"),
        Now("now"),
        OrderStatus("order status"),
        TransferAccountSelection("transfer account selection"),
        AccountSelection("account selection"),
        Price("price"),
        ExpiryDate("expiry date"),
        OddLotSizeHandling("odd lot size handling"),
        Quantity("quantity"),
        OrderVerification("order verification"),
        Amount("amount"),
        ConstituentStocks("constituent stocks");

        private final String value;

        PageFourthLevel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The type of a tracked page. */
    public enum PageType {
        Product("product"),
        Homepage("homepage"),
        Page("page"),
        Account("account"),
        Article("article");

        private final String value;

        PageType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The type of a tracked event. */
    public enum EventType {
        Click("click");

        private final String value;

        EventType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The contextual menu entries whose use is tracked; toString gives the tracked label. */
    public enum ContextualMenuType {
        Details("details"),
        QuickBuy("quick buy"),
        News("news"),
        BuyMore("buy more"),
        Sell("sell"),
        Watchlist("watchlist");

        private final String value;

        ContextualMenuType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /** Event categories. */
    public static final class EventCategory {
        private EventCategory() {
        }

        public static String navigation() {
            return "navigation";
        }
    }

    /** Event actions built from app state. */
    public static final class EventAction {
        private EventAction() {
        }

        public static final class OrderStatusAction {
            private OrderStatusAction() {
            }

            public static final class FilterAction {
                private FilterAction() {
                }

                public static final class OrderFilterAction {
                    private OrderFilterAction() {
                    }

                    /** The filters set in the query, e.g. "transaction type:buy|order type:l". */
                    public static String fromQuery(OrderStatusQuery query) {
                        StringBuilder sb = new StringBuilder();
                        if (query != null) {
                            append(sb, "transaction type", query.transactionType);
                            append(sb, "order type", query.portfolioOrderType);
                            append(sb, "order status", query.orderStatus);
                        }
                        return sb.toString();
                    }

                    private static void append(StringBuilder sb, String name, Object value) {
                        if (value == null) {
                            return;
                        }
                        if (sb.length() > 0) {
                            sb.append('|');
                        }
                        sb.append(name).append(':').append(value.toString().toLowerCase());
                    }
                }
            }
        }
    }

    /**
     * The market an event or page view is reported for. An empty value reports no market.
     * TrackingMarketValue, MarketValue and Market are the same value under the names callers use.
     */
    public static class MarketTrackingValue {
        private final MarketType marketType;

        MarketTrackingValue(MarketType marketType) {
            this.marketType = marketType;
        }

        public MarketType getMarketType() {
            return marketType;
        }

        /** The tracked market name, or "" for none. */
        public String getName() {
            return marketType == null ? "" : marketType.getParentMarketTypeIfPossible().toString().toLowerCase();
        }

        @Override
        public String toString() {
            return getName();
        }

        // The market the user is on now.
        public static MarketTrackingValue current() {
            return new MarketTrackingValue(UserManager.getInstance().getMarketType(true));
        }

        public static MarketTrackingValue getCurrent() {
            return current();
        }

        public static MarketTrackingValue clickValue() {
            return current();
        }

        public static MarketTrackingValue pageValue() {
            return current();
        }

        public static MarketTrackingValue getValue() {
            return current();
        }

        // No market.
        public static MarketTrackingValue create() {
            return new MarketTrackingValue(null);
        }

        public static MarketTrackingValue standard() {
            return create();
        }

        public static MarketTrackingValue server() {
            return create();
        }

        public static MarketTrackingValue getDefault() {
            return create();
        }

        public static MarketTrackingValue defaultValue() {
            return create();
        }

        // A given market.
        public static MarketTrackingValue of(MarketType marketType) {
            return new MarketTrackingValue(marketType);
        }

        public static MarketTrackingValue from(MarketType marketType) {
            return of(marketType);
        }

        public static MarketTrackingValue forMarket(MarketType marketType) {
            return of(marketType);
        }

        public static MarketTrackingValue fromMarketType(MarketType marketType) {
            return of(marketType);
        }

        public static MarketTrackingValue fromMarket(MarketType marketType) {
            return of(marketType);
        }
    }

    public static class TrackingMarketValue extends MarketTrackingValue {
        TrackingMarketValue(MarketType marketType) {
            super(marketType);
        }
    }

    public static class MarketValue extends MarketTrackingValue {
        MarketValue(MarketType marketType) {
            super(marketType);
        }
    }

    public static class Market extends MarketTrackingValue {
        Market(MarketType marketType) {
            super(marketType);
        }
    }

    /**
     * Extra page detail; empty unless made for an order, where toString gives the market and the
     * order type.
     */
    public static class EmptyTrackingValue {
        private final String value;

        public EmptyTrackingValue() {
            this.value = "";
        }

        public EmptyTrackingValue(MarketType marketType, Object orderType) {
            this.value = (marketType == null ? "" : MarketTrackingValue.of(marketType).getName())
                    + (orderType == null ? "" : ":" + orderType.toString().toLowerCase());
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static class EmptyValue extends EmptyTrackingValue {
    }

    public static class TrackingPageType extends EmptyTrackingValue {
    }

    /**
     * Names a page: source page, up to three further levels, and the market. The page name is
     * the levels joined by ':'.
     */
    @SuppressWarnings("unchecked")
    public abstract static class BasePage<P extends BasePage<P>> {
        private final SourcePage sourcePage;
        private PageLevelValue secondLevel;
        private PageLevelValue thirdLevel;
        private PageLevelValue fourthLevel;
        private MarketType marketType;

        protected BasePage(SourcePage sourcePage) {
            this.sourcePage = sourcePage;
        }

        public SourcePage getSourcePage() {
            return sourcePage;
        }

        public MarketType getMarketType() {
            return marketType;
        }

        public P setSecondLevel(PageLevelValue level) {
            secondLevel = level;
            return (P) this;
        }

        public P setThirdLevel(PageLevelValue level) {
            thirdLevel = level;
            return (P) this;
        }

        public P setFourthLevel(PageLevelValue level) {
            fourthLevel = level;
            return (P) this;
        }

        public P setMarket(MarketType marketType) {
            this.marketType = marketType;
            return (P) this;
        }

        public P secondLevel(PageLevelValue level) {
            return setSecondLevel(level);
        }

        public P thirdLevel(PageLevelValue level) {
            return setThirdLevel(level);
        }

        public P fourthLevel(PageLevelValue level) {
            return setFourthLevel(level);
        }

        public P withSecondLevel(PageLevelValue level) {
            return setSecondLevel(level);
        }

        public P withThirdLevel(PageLevelValue level) {
            return setThirdLevel(level);
        }

        public P withFourthLevel(PageLevelValue level) {
            return setFourthLevel(level);
        }

        public P setMarketType(MarketType marketType) {
            return setMarket(marketType);
        }

        public P withMarket(MarketType marketType) {
            return setMarket(marketType);
        }

        /** Sets the next level that is not set yet. */
        public P withLevel(PageLevelValue level) {
            if (secondLevel == null) {
                return setSecondLevel(level);
            } else if (thirdLevel == null) {
                return setThirdLevel(level);
            }
            return setFourthLevel(level);
        }

        /** e.g. "more:settings:language". */
        public String getPageName() {
            StringBuilder sb = new StringBuilder(sourcePage == null ? "" : sourcePage.getValue());
            for (PageLevelValue level : new PageLevelValue[]{secondLevel, thirdLevel, fourthLevel}) {
                if (level != null) {
                    sb.append(':').append(level.getValue());
                }
            }
            return sb.toString();
        }

        /** The page's values for the data map. */
        public Map<String, String> toMap() {
            Map<String, String> map = new LinkedHashMap<>();
            map.put("page_name", getPageName());
            map.put("site_section", sourcePage == null ? "" : sourcePage.getValue());
            if (secondLevel != null) {
                map.put("page_second_level", secondLevel.getValue());
            }
            if (thirdLevel != null) {
                map.put("page_third_level", thirdLevel.getValue());
            }
            if (fourthLevel != null) {
                map.put("page_fourth_level", fourthLevel.getValue());
            }
            if (marketType != null) {
                map.put("page_market", MarketTrackingValue.of(marketType).getName());
            }
            return map;
        }
    }

    public static class PageTrackingBuilder extends BasePage<PageTrackingBuilder> {
        public PageTrackingBuilder(SourcePage sourcePage) {
            super(sourcePage);
        }
    }

    public static class TrackingPageBuilder extends BasePage<TrackingPageBuilder> {
        public TrackingPageBuilder(SourcePage sourcePage) {
            super(sourcePage);
        }
    }

    public static class PageLevel extends BasePage<PageLevel> {
        public PageLevel(SourcePage sourcePage) {
            super(sourcePage);
        }
    }

    public static class PagePath extends BasePage<PagePath> {
        public PagePath(SourcePage sourcePage) {
            super(sourcePage);
        }
    }

    public static class PageTracking extends BasePage<PageTracking> {
        public PageTracking(SourcePage sourcePage) {
            super(sourcePage);
        }
    }

    public static class PageTrackingSource extends BasePage<PageTrackingSource> {
        public PageTrackingSource(SourcePage sourcePage) {
            super(sourcePage);
        }
    }

    public static class PageInfo extends BasePage<PageInfo> {
        public PageInfo(SourcePage sourcePage) {
            super(sourcePage);
        }
    }
}
