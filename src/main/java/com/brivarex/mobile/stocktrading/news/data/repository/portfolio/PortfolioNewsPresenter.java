/*
 * Builds a list of product codes from the customer's holdings for use as news categories.
 * loadCategories asks the account selector for accounts; when one is selected, loadPortfolios
 * fetches one portfolio per account and market, one request at a time, with each next request
 * started from the previous request's success callback. The collected portfolios go to
 * sendTopProductCodes, which filters, sorts and trims the holdings before handing their codes to
 * the caller's CategoryCallback. One shared instance lives in a static field until release frees
 * the collaborators and clears it.
 */
package com.brivarex.mobile.stocktrading.news.data.repository.portfolio;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenterProxy;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelector;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelectorProxy;
import com.brivarex.mobile.stocktrading.account.presenter.MarketAccountPresenter;
import com.brivarex.mobile.stocktrading.account.presenter.SelectedAccountPresenter;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.news.contract.NewsCategoryLoader;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Pagination;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.portfolio.entity.network.CustomerPortfolioRequest;
import com.brivarex.mobile.stocktrading.portfolio.repository.PortfolioDataSource;
import com.brivarex.mobile.stocktrading.portfolio.repository.PortfolioRepository;
import com.brivarex.mobile.stocktrading.portfolio.repository.network.PortfolioNetworkSource;
import com.brivarex.mobile.stocktrading.quote.api.QuoteListPager;
import com.brivarex.mobile.stocktrading.quote.impl.QuoteListRepositoryImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import security.threat.StringDecoder;

public class PortfolioNewsPresenter extends BaseRepository implements NewsCategoryLoader {

    /**
     * Shared instance handed out by getInstance; release sets it back to null so the next call
     * builds a fresh one.
     */
    private static PortfolioNewsPresenter instance = null;
    private PortfolioRepository portfolioRepository;
    private QuoteListPager quoteListPager;
    private AccountPresenterProxy accountPresenterProxy;
    private AccountSelectorProxy accountSelectorProxy;

    /**
     * Each collaborator comes from its own getInstance, and release frees all four of them.
     */
    protected PortfolioNewsPresenter(Context context) {
        super(context);
        this.portfolioRepository = PortfolioRepository.getInstance(PortfolioNetworkSource.getInstance(context));
        this.accountPresenterProxy = AccountPresenterProxy.getInstance(MarketAccountPresenter.getInstance(context));
        this.quoteListPager = QuoteListPager.getInstance(QuoteListRepositoryImpl.getInstance(context));
        this.accountSelectorProxy = AccountSelectorProxy.getInstance(SelectedAccountPresenter.getInstance(context));
    }

    /**
     * Only the context of the first call is used; later contexts are ignored until release clears
     * the instance.
     */
    public static PortfolioNewsPresenter getInstance(Context context) {
        if (instance == null) {
            instance = new PortfolioNewsPresenter(context);
        }
        return instance;
    }

    @Override
    public void refresh() {
        // Only the portfolio fetch is cancelled; an account request already passed to the selector
        // is left running.
        portfolioRepository.cancelFetch();
    }

    @Override
    public void loadCategories(MarketType marketType, final CategoryCallback callback) {
        fetchAccountPortfolios(marketType, callback);
    }

    private void fetchAccountPortfolios(MarketType marketType, final CategoryCallback callback) {
        // The listener turns the account answer into either a portfolio walk or a failure for the
        // category callback.
        accountSelectorProxy.requestAccounts(getContext(), marketType, new AccountSelector.AccountDetailListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                callback.onEnd();
            }

            @Override
            public void onAccountSelected(AccountList.Account account) {
                // Only the selected account's checksum is listed, so with one account the walk
                // moves straight from market to market.
                final List<String> checksums = new ArrayList<>();
                checksums.add(account.checksum);
                final List<MarketType> markets = new ArrayList<>();
                // China covers several sub-markets, each queried separately
                if (marketType == MarketType.CHINA) {
                    markets.addAll(MarketType.chinaMarketTypes);
                } else {
                    markets.add(marketType);
                }
                // Starts at the first account and first market, with one empty list that every
                // recursive step appends to.
                loadPortfolios(0, checksums, 0, markets, new ArrayList<CustomerPortfolio>(), callback);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // onStart is called right before the final outcome, the same order used before
                // onCategoriesLoaded.
                callback.onStart();
                callback.onFailure(errorCode, errorMessage);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                callback.onResult(errorResponse);
            }

        });
    }

    // Walks every account for each market in turn, collecting the portfolios
    private void loadPortfolios(final int accountIndex, final List<String> accounts, final int marketIndex, final List<MarketType> markets, final List<CustomerPortfolio> portfolios, final CategoryCallback callback) {
        // Each call sends one request for accounts[accountIndex] in markets[marketIndex], so
        // requests never overlap. With one account and three markets the calls run (0,0), (0,1),
        // (0,2), and the success of (0,2) leads to sendTopProductCodes.
        CustomerPortfolioRequest request = new CustomerPortfolioRequest(accounts.get(accountIndex), new Pagination(200, true), markets.get(marketIndex).getCountryExchangeCode(ApiAction.News), markets.get(marketIndex).getCurrencyDisplayCode());
        portfolioRepository.fetchPortfolio(request, new PortfolioDataSource.PortfolioCallback() {
            @Override
            public void onPortfolioLoaded(CustomerPortfolio portfolio) {
                portfolios.add(portfolio);
                // Accounts advance first; the market index advances only after the last account,
                // with the account index reset to 0.
                if (accountIndex < accounts.size() - 1) {
                    loadPortfolios(accountIndex + 1, accounts, marketIndex, markets, portfolios, callback);
                } else if (marketIndex < markets.size() - 1) {
                    loadPortfolios(0, accounts, marketIndex + 1, markets, portfolios, callback);
                } else {
                    // Only the last market reached is passed on, and the filter in
                    // sendTopProductCodes applies it to every collected portfolio.
                    sendTopProductCodes(markets.get(marketIndex), portfolios, callback);
                }
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                // The repository type is set before forwarding, so the receiver can tell which
                // data the error belongs to.
                errorResponse.repositoryType = STMARepositoryType.CustomerPortfolio.toString();
                callback.onResult(errorResponse);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Deliver what has been collected so far, if anything
                if (portfolios.size() != 0) {
                    sendTopProductCodes(markets.get(marketIndex), portfolios, callback);
                } else {
                    callback.onStart();
                    callback.onFailure(errorCode, errorMessage);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                callback.onEnd();
            }
        });
    }

    /**
     * Gathers the holdings of every portfolio, keeps those that pass the market check, and orders
     * them by product name. It then delivers the product codes of at most the first 50.
     */
    private void sendTopProductCodes(MarketType market, List<CustomerPortfolio> portfolios, CategoryCallback callback) {
        List<CustomerPortfolio.Holding> holdings = new ArrayList<>();
        for (CustomerPortfolio portfolio : portfolios) {
            for (CustomerPortfolio.Holding holding : portfolio.holdingList) {
                // For Hong Kong, or a market whose parent is CHINA, a holding is kept only if its
                // product code is non-empty and matches the pattern from StringDecoder. All other
                // markets keep every holding. The isEmpty check runs first, so matches is never
                // called on a null code.
                boolean isRightMarketType = (market == MarketType.HONG_KONG || market
                        .getParentMarketTypeIfPossible() == MarketType.CHINA)
                        ? (!TextUtils.isEmpty(holding.getProductCode()) && holding.getProductCode().matches(StringDecoder.decode(3598)))
                        : true;
                if (isRightMarketType) {
                    holdings.add(holding);
                }
            }
        }
        // Uses String.compareTo, which is case-sensitive, so the names "Alpha", null and "beta"
        // sort as "Alpha", "beta", null.
        Collections.sort(holdings, new Comparator<CustomerPortfolio.Holding>() {
            @Override
            public int compare(CustomerPortfolio.Holding lhs, CustomerPortfolio.Holding rhs) {
                // Holdings without a product name sort after named ones. If a comparison throws,
                // the pair is treated as equal instead of aborting the sort.
                try {
                    if (lhs.productName == null) {
                        return rhs.productName == null ? 0 : 1;
                    }
                    if (rhs.productName == null) {
                        return -1;
                    }
                    return lhs.productName.compareTo(rhs.productName);
                } catch (Exception e) {
                    return 0;
                }
            }
        });
        List<String> productCodes = new ArrayList<>();
        // The loop stops at 50 or at the list size. With 73 holdings the codes of the first 50 are
        // sent; with none, an empty list is still delivered.
        for (int i = 0; i < 50 && i < holdings.size(); i++) {
            productCodes.add(holdings.get(i).getProductCode());
        }
        callback.onStart();
        callback.onCategoriesLoaded(productCodes);
    }

    @Override
    public void release() {
        // Frees all four collaborators, then clears the static field so getInstance creates a new
        // presenter.
        portfolioRepository.release();
        accountPresenterProxy.release();
        quoteListPager.release();
        accountSelectorProxy.release();
        instance = null;
    }
}
