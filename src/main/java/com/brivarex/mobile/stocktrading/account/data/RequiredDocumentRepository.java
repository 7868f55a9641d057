/*
 * Asks the compliance service which documents each investment account needs, then writes the
 * returned document details onto the matching accounts. filterAccounts gathers the non-empty
 * checksums into the request and maps an account-id key to each account's list position. When the
 * reply arrives, attachDocuments builds the same kind of key from each document entry and, on a
 * match, sets that account's documentsDetailList in place. accountIdKey and documentKey must stay
 * in step, since a document attaches only when both produce an identical string. A single instance
 * lives in a static field until release.
 */
package com.brivarex.mobile.stocktrading.account.data;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond.ErrorResponse2;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.account.data.source.AccountListFilter;
import com.brivarex.mobile.stocktrading.account.entity.RequireDocumentList;
import com.brivarex.mobile.stocktrading.account.entity.network.RequireDocumentRequest;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.engine.network.StockApiModule;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import security.threat.FdyyJv9r;

public class RequiredDocumentRepository extends BaseRepository implements AccountListFilter {

    private static RequiredDocumentRepository instance;

    protected RequiredDocumentRepository(Context context) {
        super(context);
    }

    public static RequiredDocumentRepository getInstance(Context context) {
        if (instance == null) {
            instance = new RequiredDocumentRepository(context);
        }
        return instance;
    }

    @Override
    public void filterAccounts(final List<AccountList.Account> accounts, MarketType type, final FilterListener listener) {
        ArrayList<String> checksums = new ArrayList<>();
        // checksums is filled as a side effect of buildChecksumIndex, so this call must come
        // before the request object is built.
        final Map<String, Integer> accountIdIndex = buildChecksumIndex(accounts, checksums);
        RequireDocumentRequest request = new RequireDocumentRequest(checksums, type);
        final Map<String, String> params = new HashMap<>();
        // The whole request object is serialized to JSON and sent as the value of a single
        // parameter.
        params.put(FdyyJv9r.CG8wOp4p(14321), getGson().toJson(request));

        StockApiModule module = new StockApiModule(
                ApiAction.RequiredDocuments.toString(),
                APIModule.Target.Compliance, true);
        // The request is a GET, but the JSON parameter is attached through setParams on the
        // request that buildRequest returns.
        NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(
                VolleyRequestMethod.GET,
                module,
                new GenericRequest(RequireDocumentList.class, ErrorResponse.class) {
                    @Override
                    public void onSuccess(Object output) {
                        onRequiredDocumentsLoaded((RequireDocumentList) output);
                    }

                    @Override
                    public void onRespondError(ErrorResponse2 error) {
                        error.repositoryType = STMARepositoryType.RequiredDocument.toString();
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

                    // This runs after filterAccounts has already returned, so the caller's list
                    // changes only at that later time.
                    public void onRequiredDocumentsLoaded(RequireDocumentList documents) {
                        List<AccountList.Account> filtered = attachDocuments(accounts, accountIdIndex, documents);
                        listener.onFiltered(filtered);
                    }

                    @Override
                    public void onApiError(APIError error) {
                        // Failures are routed through BaseRepository.handleError with the
                        // Compliance target and the RequiredDocument type.
                        handleError(APIModule.Target.Compliance, error, STMARepositoryType.RequiredDocument, listener);
                    }
                },
                ApiAction.RequiredDocuments.toString()).setParams(params));
    }

    // Collects the checksums and maps each account's id key to its position in the list.
    Map<String, Integer> buildChecksumIndex(List<AccountList.Account> accounts, List<String> checksums) {
        // Accounts with a null or empty checksum get no entry, so they never receive documents.
        // Example: accounts [A with checksum x, B with none, C with checksum y] yield checksums
        // [x, y] and the map {key(A)=0, key(C)=2}. If two accounts give the same key, the later
        // index replaces the earlier one. Any account with a checksum must have a non-null
        // investmentAccountId, since accountIdKey reads its fields directly.
        Map<String, Integer> accountIdIndex = new HashMap<>();
        // A null list yields an empty map and leaves checksums untouched, so the request then
        // carries no checksums.
        if (accounts == null) return accountIdIndex;
        for (int i = 0; i < accounts.size(); i++) {
            if (!TextUtils.isEmpty(accounts.get(i).checksum)) {
                checksums.add(accounts.get(i).checksum);
                accountIdIndex.put(accountIdKey(accounts.get(i).investmentAccountId), i);
            }
        }
        return accountIdIndex;
    }

    /**
     * Plain concatenation with no separator, so "1"+"23" and "12"+"3" give the same key. A null
     * field is left out, as in documentKey, so the two keys agree.
     */
    String accountIdKey(AccountList.AccountId accountId) {
        // Example: country HK, group null, currency USD, number 123, product P, type T gives
        // HKUSD123PT, with the null field turned into an empty string by Objects.toString.
        return Objects.toString(accountId.countryAccountCode, "") +
                Objects.toString(accountId.groupMemberAccountCode, "") +
                Objects.toString(accountId.accountCurrencyCode, "") +
                Objects.toString(accountId.accountNumber, "") +
                Objects.toString(accountId.accountProductTypeCode, "") +
                Objects.toString(accountId.accountTypeCode, "");
    }

    /**
     * Null fields are left out, as in accountIdKey.
     */
    String documentKey(RequireDocumentList.RequireDocumentData data) {
        StringBuilder sb = new StringBuilder();
        // Appending only the non-null fields, in the same field order as accountIdKey, gives the
        // same string. Reordering the fields in either method stops documents from matching their
        // accounts.
        if (data.countryAccountCode != null) sb.append(data.countryAccountCode);
        if (data.groupMemberAccountCode != null) sb.append(data.groupMemberAccountCode);
        if (data.accountCurrencyCode != null) sb.append(data.accountCurrencyCode);
        if (data.accountNumber != null) sb.append(data.accountNumber);
        if (data.accountProductTypeCode != null) sb.append(data.accountProductTypeCode);
        if (data.accountTypeCode != null) sb.append(data.accountTypeCode);

        return sb.toString();
    }

    /**
     * Entries whose key matches no indexed account are skipped, and if several entries share a key
     * the last one's documentsDetailList wins. A null documents object or a null entry list
     * returns the accounts unchanged. The returned list is the same object that was passed in.
     */
    public List<AccountList.Account> attachDocuments(List<AccountList.Account> accounts, Map<String, Integer> accountIdIndex, RequireDocumentList documents) {
        if (documents != null && documents.requiredDocumentsList != null) {
            for (RequireDocumentList.RequireDocumentData data : documents.requiredDocumentsList) {
                if (accountIdIndex.containsKey(documentKey(data))) {
                    // The map holds positions recorded by buildChecksumIndex, so accounts must be
                    // the same list in the same order as the one that built the map.
                    accounts.get(accountIdIndex.get(documentKey(data))).documentsDetailList = data.documentsDetailList;
                }
            }
        }
        return accounts;
    }

    @Override
    public void release() {
        instance = null;
    }
}
