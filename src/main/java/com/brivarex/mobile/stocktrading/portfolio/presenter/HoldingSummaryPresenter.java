/*
 * Shows a holdings summary from data passed in at construction instead of fetching it. start()
 * pushes that data through the inherited display steps in a fixed order. It then tells the view
 * the holdings changed, sets the loading state from whether any holdings exist, and finally calls
 * clearHoldings(). showCondensedView() instead reloads the portfolio for the stored market.
 */
package com.brivarex.mobile.stocktrading.portfolio.presenter;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.portfolio.contract.PortfolioScreenContracts;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;

import java.util.List;

public class HoldingSummaryPresenter extends PortfolioPresenter<PortfolioScreenContracts.PortfolioScreenPresenter>
        implements PortfolioScreenContracts.PortfolioScreenView {

    private final Boolean showDetails;

    public HoldingSummaryPresenter(Context context, PortfolioScreenContracts.PortfolioScreenPresenter view, MarketType marketType, CustomerPortfolio portfolio,
            List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> holdings, AccountList.Account accounts, Boolean showDetails, String filterText) {
        super(context, view);
        this.marketType = marketType;
        this.account = accounts;
        this.portfolio = portfolio;
        this.holdings = holdings;
        this.showDetails = showDetails;
        this.filterText = filterText;
    }

    @Override
    public void start() {
        appendHoldings(holdings);
        setMarketType(marketType);
        showAccount(account);
        // The same detail flag drives both the delayed state here and the message below.
        setDelayed(showDetails);
        updateDisclaimer(marketType);
        showMessage(showDetails, filterText);
        // Dereferences the portfolio, so the constructor's portfolio argument must not be null by
        // the time start() runs.
        loadPurchasePrices(portfolio.holdingList);
        showHoldings(holdings);
        getView().onHoldingsChanged(marketType, holdings);
        // Loading is reported as true for a null or empty list, for example zero holdings gives
        // onLoadingChanged(true), and false once at least one pair exists.
        getView().onLoadingChanged(holdings == null || holdings.isEmpty());
        // Runs last, after both view callbacks above have been handed the holdings list.
        clearHoldings();
    }


    @Override
    public void showCondensedView() {
        loadPortfolio(marketType);
    }
}
