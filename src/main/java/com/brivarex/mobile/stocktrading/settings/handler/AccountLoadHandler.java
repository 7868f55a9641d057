/*
 * Runs account requests for a fixed list of markets on the main thread and reports each outcome
 * through one of three callback interfaces. A caller registers a loader or service with its
 * callback through the setters, then sends a message. what 1 tries markets in turn until one
 * yields an account and reports to AccountCallback. what 2 fills accountMap with one account per
 * market for AccountMapCallback, and what 3 fills accountListMap with each market's list for
 * AccountListCallback. Case 1 advances by posting a new message, and cases 2 and 3 by recursing
 * from a listener with one shared iterator.
 */
package com.brivarex.mobile.stocktrading.settings.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenter;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenterProxy;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelector;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelectorProxy;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import security.threat.FdyyJv9r;

/**
 * Loads accounts for the given markets one market after another on the main thread.
 */
public class AccountLoadHandler extends Handler {

    /**
     * Held weakly so that queued messages do not keep the Context alive. Once it is cleared, each
     * case takes its failure path instead of requesting anything.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Used by cases 1 and 2. Both setAccountLoader overloads overwrite it, so the loader set last
     * serves both.
     */
    private AccountSelectorProxy accountLoader;
    private AccountCallback accountCallback;
    private AccountMapCallback mapCallback;
    /**
     * LinkedHashMap keeps markets in marketTypes order. Nothing here clears it between messages,
     * but case 2 resets each market's value to null before loading.
     */
    private Map<MarketType, AccountList.Account> accountMap = new LinkedHashMap<>();

    private AccountPresenterProxy accountService;
    private AccountListCallback listCallback;
    private Map<MarketType, List<AccountList.Account>> accountListMap = new LinkedHashMap<>();

    /**
     * Stored by reference, not copied, so changes the caller makes to the list later affect which
     * markets later messages visit.
     */
    private List<MarketType> marketTypes;
    private int marketCount;

    public AccountLoadHandler(Context context, List<MarketType> marketTypes) {
        // Bound to the main looper whichever thread constructs the handler, so handleMessage runs
        // on the main thread.
        super(Looper.getMainLooper());
        contextRef = new WeakReference<>(context);
        this.marketTypes = marketTypes;
        marketCount = marketTypes.size();
    }

    /**
     * Needed before a what-1 or what-2 message with a live context, because accountLoader is
     * dereferenced without a null check.
     */
    public void setAccountLoader(AccountSelectorProxy accountLoader, AccountCallback accountCallback) {
        this.accountLoader = accountLoader;
        this.accountCallback = accountCallback;
    }

    /**
     * The overload is chosen by the callback's type. Each overload sets only its own callback
     * field, so AccountCallback and AccountMapCallback can both be registered.
     */
    public void setAccountLoader(AccountSelectorProxy accountLoader, AccountMapCallback mapCallback) {
        this.accountLoader = accountLoader;
        this.mapCallback = mapCallback;
    }

    /**
     * Needed before a what-3 message, because loadAccountLists dereferences accountService without
     * a null check.
     */
    public void setAccountService(AccountPresenterProxy service, AccountListCallback callback) {
        this.accountService = service;
        this.listCallback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        final Context context = contextRef.get();

        switch (msg.what) {
            // Try the markets in turn until one of them returns an account
            case 1: {
                // If the bundle has the checked key, the stored int picks the market, but only
                // when it is below marketTypes.size(). Otherwise the first market is used. With
                // three markets, an index of 3 leaves marketType null, and control falls through
                // to the failure report below.
                if (context != null) {
                    MarketType marketType = null;
                    Bundle bundle = msg.getData();
                    if (bundle.containsKey(FdyyJv9r.CG8wOp4p(11743))) {
                        int idx = bundle.getInt(FdyyJv9r.CG8wOp4p(11744));
                        if (idx < marketTypes.size())
                            marketType = marketTypes.get(bundle.getInt(FdyyJv9r.CG8wOp4p(11745)));
                    } else if (!marketTypes.isEmpty())
                        marketType = marketTypes.get(0);

                    if (marketType != null) {
                        // An effectively final copy, so the anonymous listener can capture it and
                        // work out the next index from its position.
                        final MarketType selectedType = marketType;
                        // load accounts
                        accountLoader.requestAccounts(context,
                                marketType,
                                new AccountSelector.AccountDetailListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onAccountSelected(AccountList.Account account) {
                                        // A null account moves on to the next market. A new what-1
                                        // message carries indexOf(selectedType) + 1, so index 0
                                        // posts 1, and the next try starts on a later pass of the
                                        // main looper instead of recursing.
                                        if (account == null) {
                                            Message message = obtainMessage();
                                            message.what = 1;
                                            if (marketTypes.indexOf(selectedType) < marketTypes.size()) {
                                                Bundle bundle = new Bundle();
                                                bundle.putInt(FdyyJv9r.CG8wOp4p(1425),
                                                        marketTypes.indexOf(selectedType) + 1);
                                                message.setData(bundle);
                                            }

                                            message.sendToTarget();
                                        } else if (accountCallback != null) {
                                            accountCallback.onLoadStart();
                                            accountCallback.onAccountLoaded(account);
                                        }
                                    }

                                    @Override
                                    public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {

                                    }

                                    // One market's failure does not end the walk. exCode, exMsg
                                    // and the next index go into a new what-1 message, and the
                                    // loop continues from there.
                                    @Override
                                    public void onFailure(String exCode, String exMsg) {
                                        Message message = obtainMessage();
                                        message.what = 1;
                                        Bundle bundle = new Bundle();
                                        bundle.putString(FdyyJv9r.CG8wOp4p(1426), exCode);
                                        bundle.putString(FdyyJv9r.CG8wOp4p(1427), exMsg);
                                        if (marketTypes.indexOf(selectedType) < marketTypes.size()) {
                                            bundle.putInt(FdyyJv9r.CG8wOp4p(1428),
                                                    marketTypes.indexOf(selectedType) + 1);
                                        }
                                        message.setData(bundle);
                                        message.sendToTarget();
                                    }

                                    // onEnd is treated like a failure. It posts its own fixed code
                                    // and message with the next index, so the walk goes on.
                                    @Override
                                    public void onEnd() {
                                        Message message = obtainMessage();
                                        message.what = 1;
                                        Bundle bundle = new Bundle();
                                        String exCode = FdyyJv9r.CG8wOp4p(1429);
                                        String exMsg = FdyyJv9r.CG8wOp4p(1430);
                                        bundle.putString(FdyyJv9r.CG8wOp4p(1431), exCode);
                                        bundle.putString(FdyyJv9r.CG8wOp4p(1432), exMsg);
                                        if (marketTypes.indexOf(selectedType) < marketTypes.size()) {
                                            bundle.putInt(FdyyJv9r.CG8wOp4p(1433),
                                                    marketTypes.indexOf(selectedType) + 1);
                                        }
                                        message.setData(bundle);
                                        message.sendToTarget();
                                    }
                                });
                        // Returning skips the failure report below, because the outcome will
                        // arrive later through the listener.
                        return;
                    }
                }
                // Reached when the context is gone, the list is empty, or the index is out of
                // range. Code and message come from the bundle if present, otherwise from fixed
                // defaults.
                if (accountCallback != null) {
                    Bundle bundle = msg.getData();
                    String exCode = bundle.containsKey(FdyyJv9r.CG8wOp4p(11746))
                            ? bundle.getString(FdyyJv9r.CG8wOp4p(11747)) : FdyyJv9r.CG8wOp4p(11748);
                    String exMsg = bundle.containsKey(FdyyJv9r.CG8wOp4p(11749))
                            ? bundle.getString(FdyyJv9r.CG8wOp4p(11750)) : FdyyJv9r.CG8wOp4p(11751);

                    accountCallback.onLoadStart();
                    accountCallback.onFailure(exCode, exMsg);
                }
                break;
            }
            // Load one account for every market
            case 2: {
                if (context != null) {
                    for (MarketType marketType : marketTypes) {
                        // Every market gets a null entry first, so accountMap lists markets in
                        // marketTypes order, and a market whose request fails keeps null as its
                        // value.
                        accountMap.put(marketType, null);
                    }

                    // Load account map
                    loadAccounts(context, marketTypes.iterator());
                } else if (mapCallback != null) {
                    String exCode = FdyyJv9r.CG8wOp4p(11741);
                    String exMsg = FdyyJv9r.CG8wOp4p(11742);

                    mapCallback.onLoadStart();
                    mapCallback.onFailure(exCode, exMsg);
                }
                break;
            }
            // Load the account list of every market
            case 3: {
                if (context != null) {
                    for (MarketType marketType : marketTypes) {
                        // The same pre-fill for the list map: a market whose request does not
                        // succeed keeps a null list.
                        accountListMap.put(marketType, null);
                    }

                    // Load account list map
                    loadAccountLists(marketTypes.iterator());
                } else if (listCallback != null) {
                    String exCode = FdyyJv9r.CG8wOp4p(11739);
                    String exMsg = FdyyJv9r.CG8wOp4p(11740);

                    listCallback.onLoadStart();
                    listCallback.onFailure(exCode, exMsg);
                }
                break;
            }
        }
    }

    /**
     * Requests one market, then recurses from the listener with the same iterator, so each request
     * starts only after the previous one has answered. The last market's callback decides the
     * final report, and failures on earlier markets just move on.
     */
    private void loadAccounts(final Context context, final Iterator<MarketType> iterator) {
        if (iterator.hasNext()) {
            final MarketType marketType = iterator.next();
            accountLoader.requestAccounts(context,
                    marketType,
                    new AccountSelector.AccountDetailListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onAccountSelected(AccountList.Account account) {
                            // Even a null account is stored under its market before the chain
                            // finishes or moves on.
                            accountMap.put(marketType, account);
                            if (!iterator.hasNext()) {
                                if (mapCallback != null) {
                                    mapCallback.onLoadStart();
                                    mapCallback.onLoaded(accountMap);
                                }
                            } else {
                                loadAccounts(context, iterator);
                            }
                        }

                        @Override
                        public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                            if (listCallback != null) {
                                listCallback.onLoadStart();
                                listCallback.onError(errorResponse);
                            }
                        }

                        @Override
                        public void onFailure(String exCode, String exMsg) {
                            if (!iterator.hasNext()) {
                                if (mapCallback != null) {
                                    mapCallback.onLoadStart();
                                    // With at least one market, the map already holds the
                                    // pre-filled entries. So onLoaded is the report here, with
                                    // null for markets that got no account.
                                    if (!accountMap.isEmpty()) {
                                        mapCallback.onLoaded(accountMap);
                                    } else {
                                        mapCallback.onFailure(exCode, exMsg);
                                    }
                                }
                            } else {
                                loadAccounts(context, iterator);
                            }
                        }

                        @Override
                        public void onEnd() {
                            if (!iterator.hasNext()) {
                                if (mapCallback != null) {
                                    mapCallback.onLoadStart();
                                    if (!accountMap.isEmpty()) {
                                        mapCallback.onLoaded(accountMap);
                                    } else {
                                        mapCallback.onFailure(FdyyJv9r.CG8wOp4p(1422),
                                                FdyyJv9r.CG8wOp4p(1423));
                                    }
                                }
                            } else {
                                loadAccounts(context, iterator);
                            }
                        }
                    });
        } else {
            // With no markets the map has no entries, so only onLoadStart is called and no result
            // method follows.
            if (mapCallback != null) {
                mapCallback.onLoadStart();
                if (!accountMap.isEmpty()) {
                    mapCallback.onLoaded(accountMap);
                }
            }
        }
    }

    /**
     * The same one-at-a-time chain as loadAccounts, driven by accountService.loadAccounts and
     * needing no Context. Only the last market's outcome decides the report.
     */
    private void loadAccountLists(final Iterator<MarketType> iterator) {
        if (iterator.hasNext()) {
            final MarketType marketType = iterator.next();
            accountService.loadAccounts(marketType,
                    new AccountPresenter.AccountsListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onAccountsLoaded(List<AccountList.Account> accounts) {
                            // A null list is stored as it is.
                            accountListMap.put(marketType, accounts);
                            if (!iterator.hasNext()) {
                                // After the put, the map holds at least this market, so only
                                // listCallback being null can stop onLoaded.
                                if (!accountListMap.isEmpty() && listCallback != null) {
                                    listCallback.onLoadStart();
                                    listCallback.onLoaded(accountListMap);
                                }
                            } else {
                                loadAccountLists(iterator);
                            }
                        }

                        // An error response is reported through onError, and the iterator is not
                        // advanced, so the remaining markets are not requested.
                        @Override
                        public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                            if (listCallback != null) {
                                listCallback.onLoadStart();
                                listCallback.onError(errorResponse);
                            }
                        }

                        @Override
                        public void onFailure(String exCode, String exMsg) {
                            if (!iterator.hasNext()) {
                                if (listCallback != null) {
                                    listCallback.onLoadStart();
                                    if (!accountListMap.isEmpty()) {
                                        listCallback.onLoaded(accountListMap);
                                    } else {
                                        listCallback.onFailure(exCode, exMsg);
                                    }
                                }
                            } else {
                                loadAccountLists(iterator);
                            }
                        }

                        @Override
                        public void onEnd() {
                            if (!iterator.hasNext()) {
                                if (listCallback != null) {
                                    listCallback.onLoadStart();
                                    if (!accountListMap.isEmpty()) {
                                        listCallback.onLoaded(accountListMap);
                                    } else {
                                        listCallback.onFailure(FdyyJv9r.CG8wOp4p(1420),
                                                FdyyJv9r.CG8wOp4p(1421));
                                    }
                                }
                            } else {
                                loadAccountLists(iterator);
                            }
                        }
                    });
        } else {
            // An empty market list ends here with onLoadStart alone, because the map has no
            // entries.
            if (listCallback != null) {
                listCallback.onLoadStart();
                if (!accountListMap.isEmpty()) {
                    listCallback.onLoaded(accountListMap);
                }
            }
        }
    }

    /**
     * Receives case 1's single outcome: one account from the first market that returns one, or one
     * failure.
     */
    public interface AccountCallback {
        void onLoadStart();

        void onAccountLoaded(AccountList.Account account);

        void onFailure(String exCode, String exMsg);
    }

    /**
     * onLoaded receives the handler's own accountMap, not a copy, so a later what-2 message
     * changes the map the callback already holds.
     */
    public interface AccountMapCallback {
        void onLoadStart();

        void onFailure(String exCode, String exMsg);

        void onLoaded(Map<MarketType, AccountList.Account> accountMap);
    }

    /**
     * onError ends the case-3 walk early. onLoaded receives the live accountListMap field, not a
     * copy.
     */
    public interface AccountListCallback {
        void onLoadStart();

        void onError(HSBCRespond.ErrorResponse2 errorResponse);

        void onFailure(String exCode, String exMsg);

        void onLoaded(Map<MarketType, List<AccountList.Account>> accountListMap);
    }
}
