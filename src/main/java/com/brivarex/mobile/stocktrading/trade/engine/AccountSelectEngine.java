/*
 * Drives an account picker for one stock and market. onLoadAccounts first asks the selector for
 * the currently selected account, then loadAccounts fetches the market's account list, shows it
 * with that selection and walks the list to fetch each account's tradable quantity for the stock.
 * init must have run with a non-null context before onLoadAccounts, because the three data sources
 * are assigned only there. Quantities accumulate in one shared map keyed by account, and the view
 * is redrawn with the whole map after each answer. Picking an account sends a click tracking event
 * and then tells the view to show it.
 */
package com.brivarex.mobile.stocktrading.trade.engine;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenter;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenterProxy;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelector;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelectorProxy;
import com.brivarex.mobile.stocktrading.account.presenter.MarketAccountPresenter;
import com.brivarex.mobile.stocktrading.account.presenter.SelectedAccountPresenter;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.engine.network.portfolio.TradableQuantityRequest;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.TradableQuantity;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.trade.contract.AccountSelectContract;
import com.brivarex.mobile.stocktrading.trade.data.source.TradableQuantityDataSource;
import com.brivarex.mobile.stocktrading.trade.data.source.TradableQuantityRepository;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.threat.FdyyJv9r;

/**
 * The stock and market are fixed at construction; accountList and selectedAccount are filled in
 * later by callbacks, not by the constructor.
 */
public class AccountSelectEngine extends BasePresenter<AccountSelectContract.AccountSelectView> implements AccountSelectContract.AccountSelectPresenter {
    /**
     * Marked transient, so these sources are left out of Java serialization of the engine and
     * exist only once init has assigned them.
     */
    private transient AccountPresenterProxy accountDataSource;
    private transient AccountSelectorProxy accountLoader;
    private MarketType marketType;
    private List<AccountList.Account> accountList;
    private AccountList.Account selectedAccount;
    /**
     * Keyed by the account objects themselves, so lookups depend on AccountList.Account's equals
     * and hashCode. A null value means the fetch for that account failed or returned an error.
     * Entries are only ever put, never removed, so a second load overwrites existing keys rather
     * than clearing the map.
     */
    private Map<AccountList.Account, TradableQuantity> tradableQuantities;
    private ProductId productId;
    private transient TradableQuantityRepository tradableQuantitySource;

    private Stock stock;

    public AccountSelectEngine(Context context, AccountSelectContract.AccountSelectView view, MarketType marketType, Stock stock) {
        super(context, view);
        this.marketType = marketType;
        this.stock = stock;
        // Built once from the stock and market, and the same product id goes into every tradable
        // quantity request.
        this.productId = new ProductId(this.stock, this.marketType);
        this.tradableQuantities = new HashMap<>();
        // Runs last, after super has stored the context that init reads.
        init();
    }

    @Override
    public void init() {
        // Without a context nothing is assigned here, so the load methods rely on a context being
        // present at construction.
        if (getContext() != null) {
            this.accountDataSource = AccountPresenterProxy.getInstance(MarketAccountPresenter.getInstance(getContext()));
            this.accountLoader = AccountSelectorProxy.getInstance(SelectedAccountPresenter.getInstance(getContext()));
            // The remote repository is wrapped by the trade-side repository of the same simple
            // name, hence the fully qualified name.
            this.tradableQuantitySource = TradableQuantityRepository.getInstance(com.brivarex.mobile.stocktrading.trade.data.source.remote.TradableQuantityRepository.getInstance(getContext()));
        }
    }

    @Override
    public void onLoadAccounts() {
        // Only the selected-account answer continues the flow. The error, start, failure and end
        // callbacks are empty, so after an error the account list is never requested.
        accountLoader.requestAccounts(getContext(), marketType, new AccountSelector.AccountDetailListener() {

            @Override
            public void onAccountSelected(AccountList.Account account) {
                // Stored before loadAccounts so that showAccounts can mark this account in the
                // list.
                selectedAccount = account;
                loadAccounts();
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 error) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String s, String s1) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    public void loadAccounts() {
        // With no view there is nothing to show, so the request is not sent at all.
        if (getView() == null) return;
        getView().setProgressVisible(true);
        accountDataSource.loadAccounts(marketType, new AccountPresenter.AccountsListener() {
            @Override
            public void onAccountsLoaded(List<AccountList.Account> accountList) {
                if (getView() == null) return;
                // Becomes the list the quantity chain walks; each load replaces it.
                AccountSelectEngine.this.accountList = accountList;
                getView().showAccounts(accountList, selectedAccount, stock);
                // Quantity fetching starts only after the list is on screen; three accounts lead
                // to three requests made one after another.
                loadTradableQuantities();
            }

            @Override
            public void onEnd() {
                if (getView() == null) return;
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 error) {
                if (getView() == null) return;
                getView().showErrorResponse(error);
            }

            @Override
            public void onFailure(String s, String s1) {

            }

            @Override
            public void onStart() {
                if (getView() == null) return;
                getView().setProgressVisible(false);
            }
        });
    }

    public void loadTradableQuantities() {
        // Always starts at index 0. An empty list returns at once, since 0 > -1.
        loadTradableQuantity(0, accountList);
    }

    // Fetches tradable quantities one account at a time, in list order.
    private void loadTradableQuantity(final int index, final List<AccountList.Account> accounts) {
        // Ends once the index passes the last position: with 3 accounts, index 3 > 2 stops the
        // chain.
        if (index > accounts.size() - 1) return;

        // The next account is requested only after this one answers, so requests never overlap.
        // Only onTradableQuantityLoaded, onResult and onFailure advance the chain, and a detached view stops
        // it.
        tradableQuantitySource
                .fetchTradableQuantity(new TradableQuantityRequest(accounts.get(index).checksum, productId),
                        new TradableQuantityDataSource.TradableQuantityCallback() {
                            @Override
                            public void onTradableQuantityLoaded(TradableQuantity tradableQuantity) {
                                if (getView() == null) return;
                                // index and accounts are captured finals, so each answer is stored
                                // under the account it was requested for, even if accountList has
                                // been replaced since.
                                tradableQuantities.put(accounts.get(index), tradableQuantity);
                                getView().showTradableQuantities(tradableQuantities);
                                loadTradableQuantity(index + 1, accounts);
                            }

                            @Override
                            public void onResult(HSBCRespond.ErrorResponse2 error) {
                                // As a failure: no quantity for this account, and the chain moves on.
                                onTradableQuantityLoaded(null);
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFailure(String s, String s1) {
                                if (getView() == null) return;
                                // Records the account with a null quantity instead of leaving it
                                // out, so the map holds a key for each account already tried.
                                tradableQuantities.put(accounts.get(index), null);
                                getView().showTradableQuantities(tradableQuantities);
                                loadTradableQuantity(index + 1, accounts);
                            }

                            @Override
                            public void onEnd() {

                            }
                        });
    }

    @Override
    public void onAccountSelected(AccountList.Account account) {
        // Tracking is sent before the view update. The page path is fixed to the sell journey's
        // account selection step.
        TrackingManager.TrackingEventBuilder
                .forPage(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.FullTrade)
                        .withSecondLevel(TrackingValueList.PageSecondLevel.OrderInput)
                        .withThirdLevel(TrackingValueList.PageThirdLevel.SellJourney)
                        .withFourthLevel(TrackingValueList.PageFourthLevel.AccountSelection))
                .withEventType(TrackingValueList.EventType.Click)
                .withMarket(TrackingValueList.MarketTrackingValue.from(marketType))
                .details()
                .withKey(FdyyJv9r.CG8wOp4p(13422))
                .withValue(FdyyJv9r.CG8wOp4p(13423))
                .done().send();

        // Only the view changes; selectedAccount keeps the value that came from the selector.
        getView().showSelectedAccount(account);
    }

    /**
     * The callback is ignored; tracking goes straight through TrackingManager.
     */
    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }
}
