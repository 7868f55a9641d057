/*
 * Turns the user's full account list into per-market account lists and keeps two in-memory caches:
 * the whole AccountList, tied to a user key, and a map from MarketType to its filtered accounts.
 * setAccountListener is the single route to the data: it serves the cached AccountList or fetches
 * one through a proxy over AccountListRepository and AccountListPresenter. loadAccounts and
 * loadAccountsFor wrap it to filter by market or to find settlement accounts. setErrorListener
 * chains loadAccounts across the predictive-search market types. refresh empties both caches.
 */
package com.brivarex.mobile.stocktrading.account.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond.ErrorResponse2;
import com.brivarex.mobile.stocktrading.account.AccountFilter;
import com.brivarex.mobile.stocktrading.account.data.source.AccountInfoPresenter;
import com.brivarex.mobile.stocktrading.account.data.source.AccountInfoPresenterProxy;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenter;
import com.brivarex.mobile.stocktrading.account.data.AccountListRepository;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AppPreferences;
import com.brivarex.mobile.stocktrading.general.helper.EncryptionHelper;
import com.brivarex.mobile.stocktrading.general.util.UserManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.threat.FdyyJv9r;

public class MarketAccountPresenter extends BaseRepository implements AccountPresenter {
    private static MarketAccountPresenter instance;
    /**
     * The field is static but assigned in each constructor, so a new instance created after
     * release replaces the proxy for the whole class.
     */
    private static AccountInfoPresenterProxy marketRepository;
    AppPreferences userSession;

    private AccountList accountList;
    private Map<MarketType, List<AccountList.Account>> accountsByMarket = new HashMap<>();
    /**
     * Holds the user key under which accountList was loaded. A different key on the next
     * setAccountListener call discards the cached list.
     */
    private String lastUserKey;

    protected MarketAccountPresenter(Context context) {
        super(context);
        marketRepository = AccountInfoPresenterProxy.getInstance(
                AccountListRepository.getInstance(context),
                AccountListPresenter.getInstance(context));
        userSession = AppPreferences.getInstance(getContext());
    }

    public static MarketAccountPresenter getInstance(Context context) {
        if (instance == null) {
            instance = new MarketAccountPresenter(context);
        }
        return instance;
    }

    @Override
    public void loadAccounts(final MarketType type, final AccountsListener listener) {

        setAccountListener(new AccountListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(ErrorResponse2 error) {
                listener.onResult(error);
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onAccountsLoaded(AccountList response) {
                // The per-market map is checked first, so a market that already has an entry
                // reuses it without filtering again. This map is emptied only by refresh, not by a
                // change of user key.
                List<AccountList.Account> accounts = getCachedAccounts(type);
                if (accounts == null) {
                    // An empty filtered list is still cached, so later calls for this market go
                    // straight to onFailure without filtering again.
                    accounts = AccountFilter.filterByMarket(type, response.investmentAccountList);
                    cacheAccounts(type, accounts);
                    if (type == MarketType.US) {
                        // US access is judged over the whole unfiltered list with the expiry check
                        // off, while cacheAccounts checks only the filtered US accounts with it
                        // on.
                        boolean hasValidAccount = hasValidAccount(response.investmentAccountList, type, false);
                        UserManager.getInstance().setHasUsMarketAccount(hasValidAccount);
                    }
                }

                // Each branch sends onStart to the caller just before the result. The inner
                // onStart from setAccountListener is ignored above.
                if (accounts != null && accounts.size() > 0) {
                    listener.onStart();
                    listener.onAccountsLoaded(accounts);
                } else {
                    listener.onStart();
                    listener.onFailure(FdyyJv9r.CG8wOp4p(12358), FdyyJv9r.CG8wOp4p(12359));
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                listener.onStart();
                listener.onFailure(errorCode, errorMessage);
            }

            @Override
            public void onComplete() {
                // onComplete arrives when the fetched list is null or empty, and it is reported
                // with the same failure as a market with no accounts.
                listener.onStart();
                listener.onFailure(FdyyJv9r.CG8wOp4p(12358), FdyyJv9r.CG8wOp4p(12359));
            }

        });
    }

    @Override
    public void loadAccountsFor(final MarketType type, final AccountList.Account account, final AccountsListener listener) {
        setAccountListener(new AccountListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onResult(ErrorResponse2 error) {
                listener.onResult(error);
            }

            @Override
            public void onAccountsLoaded(AccountList response) {

                // Settlement accounts are worked out from the full response on every call; this
                // path neither reads nor fills the per-market cache.
                List<AccountList.Account> accounts = AccountFilter.getSettlementAccounts(
                        type,
                        account,
                        response);
                if (accounts != null && accounts.size() > 0) {
                    listener.onAccountsLoaded(accounts);
                } else {
                    listener.onFailure(FdyyJv9r.CG8wOp4p(12261), FdyyJv9r.CG8wOp4p(12262));
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onComplete() {
                listener.onFailure(FdyyJv9r.CG8wOp4p(12261), FdyyJv9r.CG8wOp4p(12262));
            }
        });
    }

    @Override
    public void setErrorListener(final ErrorListener errorListener) {
        // types must hold at least one entry, since types.get(0) is read at once.
        final List<MarketType> types = MarketType.getPredictiveSearchTypes();
        // Loads the accounts of each market type one after another, going on after a failure.
        AccountsListener listener = new AccountsListener() {
            // index names the market whose load is in flight. It is advanced before each next
            // loadAccounts call, so each result is stored under the right type.
            private int index = 0;

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(ErrorResponse2 error) {
                errorListener.onResult(error);
            }

            @Override
            public void onEnd() {
                errorListener.onEnd();
            }

            @Override
            public void onAccountsLoaded(List<AccountList.Account> accounts) {
                // Example with types [A, B]: A's list is stored, index becomes 1 and B is loaded;
                // B's list is stored, and errorListener then gets onStart and onComplete.
                accountsByMarket.put(types.get(index), accounts);
                if (index < types.size() - 1) {
                    index++;
                    loadAccounts(types.get(index), this);
                } else {
                    errorListener.onStart();
                    errorListener.onComplete();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // A failed market stores nothing in accountsByMarket and the chain moves on.
                // errorListener gets onStart for each failure, and again before onComplete after
                // the last type.
                errorListener.onStart();
                if (index < types.size() - 1) {
                    index++;
                    loadAccounts(types.get(index), this);
                } else {
                    errorListener.onStart();
                    errorListener.onComplete();
                }
            }
        };
        loadAccounts(types.get(0), listener);
    }

    @Override
    public void setAccountListener(final AccountListener listener) {
        // An empty session id falls back to the user id; otherwise the decrypted session id serves
        // as the key.
        String sessionId = userSession.getSessionId();
        String userKey;
        if (TextUtils.isEmpty(sessionId))
            userKey = UserManager.getInstance().getUserId();
        else
            userKey = EncryptionHelper.getInstance(getContext()).process(
                    getContext(),
                    EncryptionHelper.Encryption.DECRYPT,
                    sessionId);
        // The cached list belongs to one user only.
        if (lastUserKey == null || !lastUserKey.equals(userKey)) {
            accountList = null;
        }
        if (accountList == null) {
            // The key is recorded before the fetch returns, so it is kept even if the fetch fails.
            lastUserKey = userKey;
            marketRepository.setListener(new AccountInfoPresenter.AccountInfoListener() {
                @Override
                public void onStart() {
                    listener.onStart();
                }

                @Override
                public void onResult(ErrorResponse2 error) {
                    listener.onResult(error);
                }

                @Override
                public void onEnd() {
                    listener.onEnd();
                }

                @Override
                public void onAccountsLoaded(AccountList output) {
                    // A null or empty result is not cached and reaches the listener as onComplete,
                    // so the next call fetches again.
                    if (output != null && !output.isEmpty()) {
                        accountList = output;
                        listener.onAccountsLoaded(accountList);
                    } else {
                        listener.onComplete();
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    listener.onFailure(errorCode, errorMessage);
                }
            });
        } else {
            // A cached list is delivered within this call, before setAccountListener returns.
            listener.onStart();
            listener.onAccountsLoaded(accountList);
        }
    }

    /**
     * A market with no entry returns null, while a cached empty list is returned as is. A market
     * cached with a null list also reads as null.
     */
    List<AccountList.Account> getCachedAccounts(MarketType type) {
        if (accountsByMarket.containsKey(type)) {
            return accountsByMarket.get(type);
        }
        return null;
    }

    void cacheAccounts(MarketType type, List<AccountList.Account> accounts) {
        // The list is stored even when null or empty. The UserManager flags are updated only for a
        // non-empty list, so an empty list leaves earlier flag values in place.
        accountsByMarket.put(type, accounts);

        if (accounts != null && accounts.size() > 0) {
            switch (type) {
                case US:
                    boolean isShowDaoAndTwoAccount = hasValidAccount(accounts, type, true);
                    UserManager.getInstance().setShowDaoAndTwoAccount(isShowDaoAndTwoAccount);
                    break;
                // CHINA, SHENZHEN and SHANGHAI all set the same flag from their own lists, so the
                // one cached last decides its value.
                case CHINA:
                case SHENZHEN:
                case SHANGHAI:
                    boolean isShowConnectAccount = hasValidAccount(accounts, type, true);
                    UserManager.getInstance().setShowConnectAccount(isShowConnectAccount);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void refresh() {
        // Once both caches are cleared and the proxy is refreshed, the next setAccountListener
        // call fetches anew.
        accountList = null;
        accountsByMarket.clear();
        marketRepository.refresh();
    }

    /**
     * Returns true as soon as one account passes isValidMarketAccount; null or empty lists give
     * false.
     */
    boolean hasValidAccount(List<AccountList.Account> accounts, MarketType type, boolean isCheckUserExpired) {
        if (accounts != null && accounts.size() > 0) {
            for (AccountList.Account account : accounts) {
                if (account.isValidMarketAccount(type, isCheckUserExpired)) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    @Override
    public void showAccounts(List<AccountList.Account> investmentAccountList) {
        // Requires a list to have been loaded, since accountList is dereferenced here.
        // accountsByMarket is left alone, so markets already filtered keep their old lists.
        accountList.investmentAccountList = investmentAccountList;
    }

    @Override
    public void release() {
        instance = null;
        marketRepository.release();
    }
}
