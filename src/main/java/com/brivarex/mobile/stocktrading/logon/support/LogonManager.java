/*
 * Runs the logon account checks and logout over a network client that is kept as a lazily built
 * shared instance. loadAccountData wires a chain of listeners: loaded accounts are filtered to US
 * investment accounts and shown, then requestLogout runs. On its success, preset watchlists are
 * inserted and each predictive-search market is checked in turn to report a single or multiple
 * account result. Each failure sends onEnd, then goes to the inherited errorHandler when set, or
 * else to the callback. logout clears caches, user data, cookie, header and the shared instance
 * from its confirm listener, and logoutGuarded stops overlapping logouts with a flag.
 */
package com.brivarex.mobile.stocktrading.logon.support;

import android.content.Context;

import com.brivarex.hsbclogon.logon.callback.BaseCallback;
import com.brivarex.hsbclogon.logon.callback.ConfirmApi;
import com.brivarex.hsbclogon.logon.entity.EmptyPayload;
import com.brivarex.hsbclogon.logon.volley.VolleyClient;
import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.ConfigHelper;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.account.data.source.AccountListFilter;
import com.brivarex.mobile.stocktrading.account.data.source.AccountListFilterProxy;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenter;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenterProxy;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelector;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelectorProxy;
import com.brivarex.mobile.stocktrading.account.data.RequiredDocumentRepository;
import com.brivarex.mobile.stocktrading.account.presenter.MarketAccountPresenter;
import com.brivarex.mobile.stocktrading.account.presenter.SelectedAccountPresenter;
import com.brivarex.mobile.stocktrading.general.engine.database.DatabaseInitializer;
import com.brivarex.mobile.stocktrading.general.engine.network.GsonConverter;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.CacheResetter;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.general.util.UserManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import security.threat.StringDecoder;

public class LogonManager extends VolleyClient {

    /**
     * reset sets this back to null, so the next getInstance builds a new manager.
     */
    private static LogonManager instance;

    private AccountPresenterProxy accountService;
    private AccountListFilterProxy accountListService;
    private AccountSelectorProxy marketService;
    /**
     * True while a guarded logout is running. Only logoutGuarded sets it, and only that call's
     * onEnd clears it.
     */
    private AtomicBoolean loggingOut;

    public LogonManager(Context context) {
        // The same logon listener from NetworkHelper is given to the superclass and again to
        // initialize.
        super(context, NetworkHelper.getLogonListener(context));
        loggingOut = new AtomicBoolean(false);
        initialize(context, NetworkHelper.getRequestQueue(context), new GsonConverter(),
                new VolleyClient.ClientConfig(
                        StringDecoder.decode(3544), StringDecoder.decode(3545), StringDecoder.decode(3546), StringDecoder.decode(3547), StringDecoder.decode(3548), StringDecoder.decode(3549), StringDecoder.decode(3550)),
                NetworkHelper.getLogonListener(context));
        // Runs on every construction, so each new instance made after reset sets this config
        // again.
        ConfigHelper.setConfig(new ConfigHelper.ConfigData(StringDecoder.decode(3551)));
    }

    /**
     * Each proxy is fetched only while its field is null, so repeated calls keep the services
     * already held. Each proxy wraps the instance that the presenter's getInstance returns for
     * this manager's context.
     */
    private void initServices() {
        if (accountService == null) {
            accountService = AccountPresenterProxy.getInstance(MarketAccountPresenter.getInstance(getContext()));
        }
        if (accountListService == null) {
            accountListService = AccountListFilterProxy.getInstance(RequiredDocumentRepository.getInstance(getContext()));
        }
        if (marketService == null) {
            marketService = AccountSelectorProxy.getInstance(SelectedAccountPresenter.getInstance(getContext()));
        }
    }

    /**
     * Not synchronized. The context from the first call is kept until reset clears the instance.
     */
    public static LogonManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogonManager(context);
        }
        return instance;
    }

    // The listeners are chained: account list, filter, error listener, request, then the market checks.
    public void loadAccountData(final String capString, final AccountCheckCallback callback) {
        // The listeners below call accountService and accountListService directly, so both must
        // exist first.
        initServices();
        // Last step of the chain, reached from errorListener.onComplete through requestLogout.
        final VolleyClient.LogoutCallback volleyCallback = new VolleyClient.LogoutCallback() {

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                // Each stage sets its own tag on a result before passing it on; only the filter
                // listener passes results on untagged.
                errorResponse2.tag = StringDecoder.decode(10231);
                callback.onResult(errorResponse2);
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess() {
                // The preset watchlists are inserted before the market checks start.
                DatabaseInitializer.insertPresetWatchlists(LogonManager.this.getContext());
                checkPredictiveMarkets(callback);
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onEnd();
                callback.onFailure(code, message);
            }

            @Override
            public void onApiError(APIError error) {
                // With a handler, onEnd is sent first and the handler gets the callback to report
                // through.
                if (errorHandler != null) {
                    callback.onEnd();
                    errorHandler.onApiError(
                            StringDecoder.decode(10230),
                            error, callback);
                } else {
                    // Without an errorHandler, an API error takes the same path as a plain error:
                    // onEnd, then onFailure with the code and message.
                    onFailure(error.getErrorCode(LogonManager.this.getContext()), error.getErrorMessage(LogonManager.this.getContext()));

                }
            }

            @Override
            public void onEnd() {

            }
        };

        // Reached after the filtered accounts are shown; its onComplete starts requestLogout with
        // volleyCallback.
        final AccountPresenter.ErrorListener errorListener = new AccountPresenter.ErrorListener() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                errorResponse2.tag = StringDecoder.decode(10168);
                callback.onResult(errorResponse2);
            }

            @Override
            public void onComplete() {
                LogonManager.this.requestLogout(volleyCallback);
            }

            @Override
            public void onFailure(String code, String message) {
                // As in every failure in this chain, onEnd comes before the error goes to
                // errorHandler or, without one, to callback.onFailure.
                callback.onEnd();
                if (errorHandler != null) {
                    errorHandler.onErrorMessage(
                            StringDecoder.decode(10169), code, message, callback);
                } else {
                    callback.onFailure(code, message);
                }
            }

            @Override
            public void onEnd() {
            }
        };

        // Receives the investment accounts kept for the US market, shows them and attaches
        // errorListener for the next step.
        final AccountListFilter.FilterListener filterListener = new AccountListFilter.FilterListener() {
            @Override
            public void onFiltered(List<AccountList.Account> accountList) {
                accountService.showAccounts(accountList);
                accountService.setErrorListener(errorListener);
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onEnd();
                if (errorHandler != null) {
                    errorHandler.onErrorMessage(
                            StringDecoder.decode(10144), code, message, callback);
                } else {
                    callback.onFailure(code, message);
                }
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                callback.onResult(errorResponse2);
            }

            @Override
            public void onEnd() {

            }
        };

        // First link of the chain; it runs only when accountService reports to it.
        final AccountPresenter.AccountListener accountListener = new AccountPresenter.AccountListener() {
            @Override
            public void onComplete() {
                // onNoAccount is reported when the account listener completes, before any later step
                // has finished.
                callback.onNoAccount();
            }

            @Override
            public void onAccountsLoaded(AccountList accountList) {
                // Only the investment account list is filtered, always for MarketType.US.
                accountListService.filterAccounts(accountList.investmentAccountList, MarketType.US, filterListener);
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onEnd();
                if (errorHandler != null) {
                    errorHandler.onErrorMessage(
                            StringDecoder.decode(10093), code, message, callback);
                } else {
                    callback.onFailure(code, message);
                }
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                errorResponse2.tag = StringDecoder.decode(10092);
                callback.onResult(errorResponse2);
            }

            @Override
            public void onEnd() {

            }
        };

        // The method only registers accountListener and returns; nothing in the chain runs until
        // accountService calls that listener.
        accountService.setAccountListener(accountListener);
    }


    // Checks the markets one after another; stops at the first market whose account needs selection.
    private void checkMarketsFrom(final int index, final List<MarketType> markets, final AccountCheckCallback callback) {
        // Past the last index nothing is reported, so an empty market list ends with no callback
        // at all.
        if (index > markets.size() - 1) {
            return;
        }
        initServices();
        final MarketType market = markets.get(index);
        // The market's selected account is requested first, and each answer then loads the
        // market's full account list to decide.
        marketService.requestAccounts(getContext(), market, new AccountSelector.AccountDetailListener() {
            @Override
            public void onAccountSelected(final AccountList.Account usualAccount) {
                accountService.loadAccounts(market, new AccountPresenter.AccountsListener() {
                    @Override
                    public void onAccountsLoaded(List<AccountList.Account> list) {
                        // The selected account must still be in the market's account list.
                        boolean selectedAccountExist = false;
                        for (AccountList.Account account : list) {
                            // A selected account with a null id never matches, which leads to
                            // onMultipleAccounts.
                            if (usualAccount.getInvestmentAccountId() != null && usualAccount.getInvestmentAccountId().equals(account.getInvestmentAccountId())) {
                                selectedAccountExist = true;
                                break;
                            }
                        }
                        if (selectedAccountExist) {
                            // Recursion continues while markets remain. For three markets, indexes
                            // 0 and 1 move on and index 2 reports onEnd, then onSingleAccount.
                            if (index < markets.size() - 1) {
                                checkMarketsFrom(index + 1, markets, callback);
                            } else {
                                callback.onEnd();
                                callback.onSingleAccount();
                            }
                        } else {
                            callback.onEnd();
                            callback.onMultipleAccounts();
                        }
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        // A failed load after a selected account counts as needing selection,
                        // unlike the branch with no selected account below.
                        callback.onEnd();
                        callback.onMultipleAccounts();
                    }

                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                        errorResponse2.tag = StringDecoder.decode(537);
                        callback.onResult(errorResponse2);
                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onStart() {

                    }
                });
            }

            @Override
            public void onFailure(String s, String s1) {
                // No selected account: the market passes only if it has no accounts.
                accountService.loadAccounts(market, new AccountPresenter.AccountsListener() {
                    @Override
                    public void onAccountsLoaded(List<AccountList.Account> list) {
                        // A null list counts as empty. With two markets: market 0 with no
                        // selection and no accounts moves on to index 1, and if market 1 has no
                        // selection but two accounts, onEnd then onMultipleAccounts are sent.
                        if (list != null && list.size() > 0) {
                            callback.onEnd();
                            callback.onMultipleAccounts();
                        } else {
                            if (index < markets.size() - 1) {
                                checkMarketsFrom(index + 1, markets, callback);
                            } else {
                                callback.onEnd();
                                callback.onSingleAccount();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // In this branch a failed load lets the market pass, as if it had no
                        // accounts.
                        if (index < markets.size() - 1) {
                            checkMarketsFrom(index + 1, markets, callback);
                        } else {
                            callback.onEnd();
                            callback.onSingleAccount();
                        }
                    }

                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                        errorResponse2.tag = StringDecoder.decode(539);
                        callback.onResult(errorResponse2);
                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onStart() {

                    }
                });
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                // Passed on untagged, unlike the results of the two account loads inside.
                callback.onResult(errorResponse2);
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onStart() {

            }
        });
    }

    public void checkPredictiveMarkets(final AccountCheckCallback callback) {
        checkMarketsFrom(0, MarketType.getPredictiveSearchTypes(), callback);
    }

    public void logout(final LogoutCallback callback) {
        // Set to false before requestConfirm is called, whatever the request's outcome.
        AppConstants.enabled = false;
        requestConfirm(new ConfirmApi.ConfirmListener() {
            // clearSession runs from both onStart and onEnd, and each run sends onEnd and
            // onLogoutComplete to the callback.
            @Override
            public void onEnd() {
                clearSession(callback);
            }

            @Override
            public void onStart() {
                clearSession(callback);
            }

            @Override
            public void onApiError(APIError error) {
                if (errorHandler != null) {
                    errorHandler.onApiError(StringDecoder.decode(10057), error, callback);
                } else {
                    onFailure(error.getErrorCode(LogonManager.this.getContext()), error.getErrorMessage(LogonManager.this.getContext()));
                }
            }

            // Failure, result and success are ignored here; the session is cleared only through
            // onStart and onEnd.
            @Override
            public void onFailure(String code, String message) {

            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {

            }


            @Override
            public void onSuccess(EmptyPayload payload) {

            }
        });

    }

    private void clearSession(final LogoutCallback callback) {
        // accountService is refreshed before reset releases it.
        if (accountService != null) {
            accountService.refresh();
        }
        // Caches and user data are cleared before the client is reset and the cookie and header
        // are removed. The callback is told only after all of these steps.
        CacheResetter.clearAllCaches();
        UserManager.getInstance().clear();
        // reset releases the services and drops the shared instance, so a later getInstance call
        // builds a new manager.
        reset();
        APIModule.removeCookie(StringDecoder.decode(3552));
        APIModule.removeHeader(StringDecoder.decode(3553));
        // onEnd always comes before onLogoutComplete.
        callback.onEnd();
        callback.onLogoutComplete();

    }

    /**
     * Synchronized together with the flag: a call made while a logout is running returns at once
     * and gets no callback. The flag is reset only when logout reports onEnd.
     */
    public synchronized void logoutGuarded(final LogoutListener callback) {
        if (loggingOut.get()) return;
        loggingOut.set(true);
        logout(new LogoutCallback() {
            // onLogoutComplete and the error callbacks are dropped; only onStart and onEnd reach
            // the listener.
            @Override
            public void onLogoutComplete() {
            }

            @Override
            public void onEnd() {
                // The listener hears onEnd before the flag clears, so a logoutGuarded call made
                // from inside that onEnd still returns early.
                callback.onEnd();
                loggingOut.set(false);
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFailure(String s, String s1) {

            }

            @Override
            public void onApiError(APIError apiError) {

            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {

            }
        });
    }

    @Override
    public void reset() {
        super.reset();
        // Because clearSession calls reset, every logout also ends this manager's time as the
        // shared instance.
        instance = null;
        if (accountService != null) {
            accountService.release();
        }

        if (accountListService != null) {
            accountListService.release();
        }

        if (marketService != null) {
            marketService.release();
        }
    }

    /**
     * Adds nothing to ErrorCallback; logoutGuarded calls only its onStart and onEnd.
     */
    public interface LogoutListener extends BaseCallback.ErrorCallback {

    }

    public interface LogoutCallback extends BaseCallback.ErrorCallback {
        /**
         * Called by clearSession right after onEnd.
         */
        void onLogoutComplete();
    }

    /**
     * onSingleAccount and onMultipleAccounts each follow an onEnd call. onMultipleAccounts stops the checks at the
     * first market that fails.
     */
    public interface AccountCheckCallback extends BaseCallback.ErrorCallback {
        /**
         * Sent from accountListener.onComplete, with no onEnd before it.
         */
        void onNoAccount();

        void onSingleAccount();

        void onMultipleAccounts();
    }
}
