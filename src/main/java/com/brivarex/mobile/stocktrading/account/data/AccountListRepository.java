/*
 * Supplies the full investment account list to an AccountInfoListener. When AppConstants.enabled
 * is set it parses a bundled JSON asset; otherwise it queues a GET request for the Account action
 * on the shared request queue. Both paths pass the parsed AccountList through cacheAccountList
 * before handing it to the listener's onAccountsLoaded. One instance is held in a static field
 * until release clears it.
 */
package com.brivarex.mobile.stocktrading.account.data;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond.ErrorResponse2;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.account.data.source.AccountInfoPresenter;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.engine.network.StockApiModule;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;

import security.threat.FdyyJv9r;

public class AccountListRepository extends BaseRepository implements AccountInfoPresenter {

    /**
     * getInstance ignores its context argument once this is set, so the context from the first
     * call stays in use until release resets the field.
     */
    private static AccountListRepository instance;

    protected AccountListRepository(Context context) {
        super(context);
    }


    public static AccountListRepository getInstance(Context context) {
        if (instance == null) {
            instance = new AccountListRepository(context);
        }
        return instance;
    }

    @Override
    public void setListener(final AccountInfoListener listener) {
        if (AppConstants.enabled) {
            // Reads the account list from a bundled asset instead of the network.
            String text = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(14074));
            // Parsing happens before onStart, so a malformed asset makes Gson throw before the
            // listener hears anything.
            AccountList output = getGson().fromJson(text, AccountList.class);
            listener.onStart();
            cacheAccountList(getContext(), output);
            listener.onAccountsLoaded(output);
        } else {
            // The same action string is passed again as the last argument of buildRequest, so the
            // module and the request name one action.
            StockApiModule module = new StockApiModule(
                    ApiAction.Account.toString(),
                    APIModule.Target.Account, true);
            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(
                    VolleyRequestMethod.GET,
                    module,
                    new GenericRequest(AccountList.class, ErrorResponse.class) {
                        @Override
                        public void onSuccess(Object output) {
                            onAccountListLoaded((AccountList) output);
                        }

                        @Override
                        public void onRespondError(ErrorResponse2 error) {
                            // The error is tagged with the AccountList repository type before it
                            // is passed on, so one listener can receive errors from several
                            // repositories.
                            error.repositoryType = STMARepositoryType.AccountList.toString();
                            listener.onResult(error);
                        }

                        @Override
                        public void onStart() {
                            listener.onEnd();
                        }

                        @Override
                        public void onComplete() {
                            listener.onStart();
                        }

                        // Follows the same cache-then-notify order as the asset path, so
                        // cacheAccountList sees every loaded list before the listener does.
                        public void onAccountListLoaded(AccountList output) {
                            AccountListRepository.this.cacheAccountList(AccountListRepository.this.getContext(), output);
                            listener.onAccountsLoaded(output);
                        }

                        @Override
                        public void onApiError(APIError error) {
                            // BaseRepository.handleError receives the Account target, the
                            // AccountList type and the listener to report through.
                            AccountListRepository.this.handleError(APIModule.Target.Account, error, STMARepositoryType.AccountList, listener);
                        }
                    },
                    ApiAction.Account.toString()));
        }

    }

    @Override
    public void refresh() {

    }

    @Override
    public void release() {
        // Only the static field is cleared; callers still holding this object can keep using it,
        // while the next getInstance builds a new repository.
        instance = null;
    }

    public void cacheAccountList(Context context, AccountList accountList) {
        if (accountList == null) return;
    }
}
