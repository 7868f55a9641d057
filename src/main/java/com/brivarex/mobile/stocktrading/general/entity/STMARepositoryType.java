package com.brivarex.mobile.stocktrading.general.entity;

/**
 * The repositories whose failures the app reports. The name is the tag a failed request carries
 * (BaseActivity reads it back with valueOf); {@link #getErrorRefCode()} is the reference shown to
 * the user with the error message.
 */
public enum STMARepositoryType {
    VersionUpdate,
    AppSwitch,
    Maintenance,
    AccountList,
    RequiredDocument,
    BuyingPower,
    CustomerEligibility,
    UpdateInvestorCharacterization,
    CustomerPortfolio,
    TradableQuantity,
    PredictiveSearch,
    QuoteDetail,
    QuoteList,
    ChartData,
    NewsHeadline,
    NewsContent,
    IndicesList,
    IndicesDetails,
    TopMover,
    SectorHeatmap,
    SectorComparision,
    OrderInputData,
    CreateOrder,
    OrderList,
    OrderDetails,
    ModifyOrder,
    CancelOrder;

    /** "STMA" followed by the two-digit number of the repository, e.g. STMA01 for VersionUpdate. */
    public String getErrorRefCode() {
        return String.format(java.util.Locale.US, "STMA%02d", ordinal() + 1);
    }
}
