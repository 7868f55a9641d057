/*
 * Stores and retrieves the account a user has selected for each market through the BaseRepository
 * helper, and keeps the stored copy encrypted with EncryptionHelper. Saving encrypts the account
 * and stores it under the market's parent type. Reading decrypts the saved account and checks it
 * against the market's current list from a proxy over MarketAccountPresenter. requestAccountDetail
 * looks up a saved match first and otherwise falls back to the settlement accounts. Each request
 * reports an STO error at once when the helper is null.
 */
package com.brivarex.mobile.stocktrading.account.presenter;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond.ErrorResponse2;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenter;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenterProxy;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelector;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.EncryptionHelper;

import java.util.List;

import security.threat.FdyyJv9r;

public class SelectedAccountPresenter extends BaseRepository implements AccountSelector {
    private static SelectedAccountPresenter instance;
    /**
     * The field is static and reassigned in the constructor, so a presenter built after release
     * uses a new proxy.
     */
    private static AccountPresenterProxy accountStore;

    protected SelectedAccountPresenter(Context context) {
        super(context);
        accountStore = AccountPresenterProxy.getInstance(MarketAccountPresenter.getInstance(context));
    }

    public static SelectedAccountPresenter getInstance(Context context) {
        if (instance == null) {
            instance = new SelectedAccountPresenter(context);
        }
        return instance;
    }

    @Override
    public void requestAccountDetailWithError(Context context, MarketType type, AccountList.Account account, AccountErrorListener listener) {
        if (getHelper() == null) {
            listener.onResult(new ErrorResponse2(HSBCRespond.HSBCError.STO));
            return;
        }
        // Accounts are stored encrypted.
        final EncryptionHelper encryptionHelper = EncryptionHelper.getInstance(context);
        AccountList.Account confusedAccount = encryptionHelper.process(context, EncryptionHelper.Encryption.ENCRYPT, account);
        listener.onStart();
        // The account is saved under getParentMarketTypeIfPossible, the same key requestAccounts
        // reads with, so both methods must use this call. The boolean result chooses between
        // onComplete and onFailure.
        boolean isOnline = getHelper().saveAccount(context, type.getParentMarketTypeIfPossible(), confusedAccount);
        if (isOnline) {
            listener.onComplete();
        } else {
            listener.onFailure(FdyyJv9r.CG8wOp4p(11610), FdyyJv9r.CG8wOp4p(11611));
        }
    }

    @Override
    public void requestAccounts(Context context, MarketType type, AccountDetailListener listener) {
        if (getHelper() == null) {
            listener.onResult(new ErrorResponse2(HSBCRespond.HSBCError.STO));
            return;
        }

        final AccountList.Account savedAccount = getHelper().getAccount(context, type.getParentMarketTypeIfPossible());
        if (savedAccount != null) {
            final EncryptionHelper encryptionHelper = EncryptionHelper.getInstance(context);
            final AccountList.Account decrypted = encryptionHelper.process(context, EncryptionHelper.Encryption.DECRYPT, savedAccount);
            // The saved account is returned only if it still appears, by equals, in the market's
            // current list. The listener then gets the list's own object rather than the decrypted
            // copy.
            accountStore.loadAccounts(type, new AccountPresenter.AccountsListener() {
                @Override
                public void onAccountsLoaded(List<AccountList.Account> accounts) {
                    for (AccountList.Account account : accounts) {
                        if (account.equals(decrypted)) {
                            listener.onStart();
                            listener.onAccountSelected(account);
                            return;
                        }
                    }
                    listener.onStart();
                    listener.onFailure(FdyyJv9r.CG8wOp4p(7621), FdyyJv9r.CG8wOp4p(7622));
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    // The loader's own code and message are replaced with this presenter's fixed
                    // pair.
                    listener.onStart();
                    listener.onFailure(FdyyJv9r.CG8wOp4p(7619), FdyyJv9r.CG8wOp4p(7620));
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(ErrorResponse2 error) {
                    listener.onResult(error);
                }

                // onEnd from the loader is dropped.
                @Override
                public void onEnd() {
                }
            });
        } else {
            // Reached when nothing has been saved for the parent market type.
            listener.onStart();
            listener.onFailure(FdyyJv9r.CG8wOp4p(11608), FdyyJv9r.CG8wOp4p(11609));
        }
    }

    @Override
    public void requestAccountDetail(Context context, final MarketType type, final AccountList.Account account, final AccountDetailListener listener) {
        if (getHelper() == null) {
            listener.onResult(new ErrorResponse2(HSBCRespond.HSBCError.STO));
            return;
        }
        // The account is encrypted before the lookup so it can be compared with the encrypted
        // stored records. A hit is decrypted before it is returned.
        AccountList.Account encryptAccount = EncryptionHelper.getInstance(context).process(context, EncryptionHelper.Encryption.ENCRYPT, account);
        AccountList.Account savedAccount = getHelper().findAccount(context, encryptAccount);
        if (savedAccount != null) {
            AccountList.Account decrypted = EncryptionHelper.getInstance(context).process(context, EncryptionHelper.Encryption.DECRYPT, savedAccount);
            listener.onStart();
            listener.onAccountSelected(decrypted);
        } else {
            accountStore.loadAccountsFor(type, account, new AccountPresenter.AccountsListener() {

                @Override
                public void onResult(ErrorResponse2 error) {
                    listener.onResult(error);
                }

                @Override
                public void onAccountsLoaded(List<AccountList.Account> accounts) {
                    // Takes the first settlement account. This relies on the loader sending only
                    // non-empty lists, as MarketAccountPresenter.loadAccountsFor does.
                    listener.onAccountSelected(accounts.get(0));
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    // The loader's code and message are replaced with this presenter's own pair.
                    listener.onFailure(FdyyJv9r.CG8wOp4p(7595), FdyyJv9r.CG8wOp4p(7596));
                }

                @Override
                public void onStart() {
                    listener.onStart();
                }

                @Override
                public void onEnd() {
                    listener.onEnd();
                }
            });
        }
    }

    @Override
    public void release() {
        // Releases the shared store first; clearing the instance then makes the next getInstance
        // build a new presenter and store.
        accountStore.release();
        instance = null;
    }
}
