package com.brivarex.mobile.stocktrading.general.entity;

/**
 * The backend actions the app calls. {@link #toString()} gives the action's path, which the
 * ApiModules take as their path and the requests use as their cancel tag. The order actions hold
 * one %s for the order number.
 */
public enum ApiAction {
    Account("accounts"),
    RequiredDocuments("required-documents"),
    BuyingPower("buying-power"),
    CustomerEligibility("customer-eligibility"),
    InvestorCharacterization("investor-characterization"),
    Portfolio("portfolios"),
    TradableQuantity("tradable-quantities"),
    WatchList("watchlists"),
    Search("product-search"),
    QuoteDetail("quote-detail"),
    QuoteList("quote-list"),
    ChartData("chart-data"),
    News("news"),
    NewsHeadLine("news-headlines"),
    NewsContent("news-content"),
    IndicesList("indices"),
    IndicesDetail("indices-detail"),
    TopMovers("top-movers"),
    SectorHeatmap("sector-heatmap"),
    SectorComparison("sector-comparison"),
    OrderInputData("order-input-data"),
    OrderTypes("order-types"),
    TradeDates("trade-dates"),
    Orders("orders"),
    OrderStatusList("order-status"),
    OrderStatusDetail("order-status/%s"),
    OrderStatusModify("orders/%s/modify"),
    OrderStatusCancel("orders/%s/cancel"),
    ContentServiceAppUpdate("content/app-update"),
    ContentServiceAppSwitch("content/app-switch"),
    ContentServiceSystemStatus("content/system-status"),
    ContentServicePromotion("content/promotion"),
    ContentServiceSpecialAnnouncement("content/special-announcement");

    private final String path;

    ApiAction(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
