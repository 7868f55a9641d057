/*
 * Loads two sets of data for the default-account screen through an AccountLoadHandler: account
 * lists per market, and the default account per market. It tells the view to load accounts once
 * both have arrived. The handler callbacks share two flags. showLoading clears
 * defaultAccountsLoaded and posts message 2, hideLoading clears accountsLoaded and posts message
 * 3, and notifyIfLoaded acts only when both flags are set again. showAccounts saves the chosen
 * defaults one market at a time by chaining requests, then tracks which markets were sent.
 * onLoaded results are dropped when the view is missing or inactive.
 */
package com.brivarex.mobile.stocktrading.settings.presenter;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenterProxy;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelector;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelectorProxy;
import com.brivarex.mobile.stocktrading.account.presenter.MarketAccountPresenter;
import com.brivarex.mobile.stocktrading.account.presenter.SelectedAccountPresenter;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.settings.contract.AccountContract;
import com.brivarex.mobile.stocktrading.settings.handler.AccountLoadHandler;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import security.threat.StringDecoder;

public class DefaultAccountPresenter extends BasePresenter<AccountContract.AccountPresenter> implements AccountContract.AccountView {

    private static final String TAG = null;
    private transient AccountPresenterProxy accountManager;
    private transient AccountSelectorProxy accountRepository;

    private transient AccountLoadHandler predictiveSearchHandler;

    /**
     * Set when the per-market account lists arrive through onLoaded. It is cleared only by
     * hideLoading.
     */
    private boolean accountsLoaded;
    /**
     * Set when the per-market default accounts arrive through onLoaded. It is cleared only by
     * showLoading.
     */
    private boolean defaultAccountsLoaded;

    /**
     * Handed to the view by showError. It stays true unless the three-argument constructor passes
     * false.
     */
    private boolean showDefaultAccount = true;

    static {
        StringDecoder.initStrings(DefaultAccountPresenter.class);
    }

    public DefaultAccountPresenter(Context context, AccountContract.AccountPresenter view) {
        super(context, view);
        init();
    }

    public DefaultAccountPresenter(Context context, AccountContract.AccountPresenter view, boolean showDefault) {
        this(context, view);
        // Assigned after this(context, view) has already run init. init does not read this field,
        // so the order does no harm.
        this.showDefaultAccount = showDefault;
    }

    @Override
    public void init() {
        if (getContext() != null) {
            List<MarketType> marketTypeList = MarketType.getPredictiveSearchTypes();

            accountManager = AccountPresenterProxy.getInstance(MarketAccountPresenter.getInstance(getContext()));
            accountRepository = AccountSelectorProxy.getInstance(SelectedAccountPresenter.getInstance(getContext()));

            // The handler covers the market types from getPredictiveSearchTypes, using the service
            // and loader attached below.
            predictiveSearchHandler = new AccountLoadHandler(getContext(), marketTypeList);
            predictiveSearchHandler.setAccountService(accountManager, new AccountLoadHandler.AccountListCallback() {
                @Override
                public void onLoadStart() {
                    getView().setProgressVisible(false);
                }

                @Override
                public void onLoaded(Map<MarketType, List<AccountList.Account>> accountListMap) {
                    // Returning here leaves accountsLoaded as it was, so a result for an inactive
                    // view cannot trigger notifyIfLoaded.
                    if (getView() == null || !getView().isActive()) {
                        return;
                    }

                    accountsLoaded = true;
                    getView().setAccountList(accountListMap);
                    notifyIfLoaded();
                }

                @Override
                public void onFailure(String tag, String message) {
                    Logger.debug(TAG, StringDecoder.decode(13920));
                    // Only logged. The flag stays as it was, so the view is not told to load
                    // accounts after a failure.
                    if (getView() == null || !getView().isActive()) {
                        return;
                    }
                }

                @Override
                public void onError(HSBCRespond.ErrorResponse2 errorResponse) {
                    getView().showErrorResponse(errorResponse);
                }
            });
            predictiveSearchHandler.setAccountLoader(accountRepository, new AccountLoadHandler.AccountMapCallback() {
                @Override
                public void onLoadStart() {
                    getView().setProgressVisible(false);
                }

                @Override
                public void onLoaded(Map<MarketType, AccountList.Account> accountMap) {
                    // Same guard as for the account lists: defaultAccountsLoaded changes only
                    // while the view is active.
                    if (getView() == null || !getView().isActive()) {
                        return;
                    }

                    defaultAccountsLoaded = true;
                    getView().setDefaultAccounts(accountMap);
                    notifyIfLoaded();
                }

                @Override
                public void onFailure(String tag, String message) {
                    Logger.debug(TAG, StringDecoder.decode(13815));
                    if (getView() == null || !getView().isActive()) {
                        return;
                    }
                }
            });
        }
    }

    /**
     * Needs both flags. For example, after showLoading and hideLoading have each cleared one flag,
     * loadAccounts runs only on the second of the two onLoaded callbacks, whichever order they
     * come in.
     */
    private void notifyIfLoaded() {
        if (defaultAccountsLoaded && accountsLoaded) {
            getView().loadAccounts();
        }
    }

    @Override
    public void showLoading() {
        getView().setProgressVisible(true);
        defaultAccountsLoaded = false;
        // sendToTarget queues the message on the handler, so its callbacks arrive after this
        // method returns, not during it.
        predictiveSearchHandler.obtainMessage(2).sendToTarget();
    }

    @Override
    public void hideLoading() {
        getView().setProgressVisible(true);
        accountsLoaded = false;
        // Mirrors showLoading for the other flag and message 3, and it also turns progress on.
        predictiveSearchHandler.obtainMessage(3).sendToTarget();
    }

    @Override
    public void showAccounts(Map<MarketType, AccountList.Account> defaultAccountMap) {
        // With a null map, nothing is saved or tracked, and the view is only refreshed.
        if (defaultAccountMap != null) {
            getView().setProgressVisible(true);

            // The save chain keeps this iterator and moves to the next entry from each request's
            // onStart.
            saveNextAccount(defaultAccountMap.entrySet().iterator());

            // The label is a fixed prefix followed by each market's name and a fixed separator.
            // With two markets it becomes prefix, first name, separator, second name, separator.
            String label = StringDecoder.decode(9803);

            Iterator<Map.Entry<MarketType, AccountList.Account>> iterator = defaultAccountMap.entrySet().iterator();
            while (iterator.hasNext()) {
                label += iterator.next().getKey().toString() + StringDecoder.decode(9804);
                // Each entry is removed as it is added to the label, so the caller's map is empty
                // when this method returns.
                iterator.remove();
            }

            Logger.debug(TAG, StringDecoder.decode(9805) + label);

            trackDefaultAccount(label);
        }

        // Runs whether or not a map was given.
        getView().refreshAccounts();
    }

    /**
     * Sends one click event under More, Settings, default securities account, with the given
     * label. Being protected, subclasses can call or override it.
     */
    protected void trackDefaultAccount(String value) {
        // Tracking
        TrackingManager.TrackingEventBuilder
                .create(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.More)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.Settings)
                        .setThirdLevel(TrackingValueList.PageThirdLevel.DefaultSecuritiesAccount))
                .setEventType(TrackingValueList.EventType.Click)
                .setMarketValue(TrackingValueList.MarketTrackingValue.getValue())
                .setScreen()
                .setAction(StringDecoder.decode(9802))
                .setLabel(value)
                .setOptional()
                .send();
    }

    @Override
    public void showError() {
        // Passes the flag chosen at construction to the view; true unless the three-argument
        // constructor set false.
        getView().setShowAllAccounts(showDefaultAccount);
    }

    /**
     * Saves entries one after another by recursion. Each request's onStart calls this method again
     * with the same iterator, so the next save begins when the previous one starts, not when it
     * completes. An empty or finished iterator turns progress off.
     */
    private void saveNextAccount(final Iterator<Map.Entry<MarketType, AccountList.Account>> iterator) {
        if (iterator.hasNext()) {
            Map.Entry<MarketType, AccountList.Account> entry = iterator.next();
            accountRepository.requestAccountDetailWithError(getContext(), entry.getKey(), entry.getValue(), new AccountSelector.AccountErrorListener() {
                @Override
                public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                    // Errors reach the view, but the chain continues, because only onStart moves
                    // it forward.
                    getView().showErrorResponse(errorResponse);
                }

                @Override
                public void onEnd() {
                    getView().setProgressVisible(false);
                }

                @Override
                public void onStart() {
                    saveNextAccount(iterator);
                }

                @Override
                public void onFailure(String tag, String message) {

                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            getView().setProgressVisible(false);
        }
    }

    /**
     * Left empty, so this screen supplies no page tracking data.
     */
    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }
}
