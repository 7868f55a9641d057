/*
 * Stand-in for the account and compliance services (AccountListRepository,
 * RequiredDocumentRepository): the signed-on user's accounts, one investment account with its
 * settlement account per market, made from the user name, and the documents that each requested
 * account holds for the requested market.
 */
package server;

import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.mobile.stocktrading.account.entity.RequireDocumentList;
import com.brivarex.mobile.stocktrading.account.entity.network.RequireDocumentRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.StockApiModule;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AccountHandler implements AppServer.Handler {

    /** The markets in which the user holds an account. */
    private static final MarketType[] MARKETS = {MarketType.HONG_KONG, MarketType.US, MarketType.CHINA};

    private final AppServer server;

    AccountHandler(AppServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(AppServer.Call call) throws IOException {
        Map<String, String> params = call.getParams(new StockApiModule(ApiAction.Account.toString(), APIModule.Target.Account, true));
        if (params != null) {
            if (server.signedOn(call)) {
                call.reply(200, accounts());
            }
            return true;
        }
        params = call.getParams(new StockApiModule(ApiAction.RequiredDocuments.toString(), APIModule.Target.Compliance, true));
        if (params != null) {
            if (server.signedOn(call)) {
                call.reply(200, requiredDocuments(call, params));
            }
            return true;
        }
        return false;
    }

    /** The user's accounts: the numbers come from the user name, so they stay the same. */
    AccountList accounts() {
        AccountList list = new AccountList();
        list.investmentAccountList = new ArrayList<>();
        list.settlementAccountList = new ArrayList<>();
        String base = String.format(Locale.US, "%09d", Math.abs((long) server.getUser().hashCode()) % 1000000000L);
        for (int i = 0; i < MARKETS.length; i++) {
            MarketType market = MARKETS[i];
            AccountList.Account investment = new AccountList.Account();
            investment.investmentAccountId = accountId(market, base + "8" + i + "0");
            investment.settlementAccountId = accountId(market, base + "0" + i + "1");
            investment.checksum = checksum(investment.investmentAccountId);
            investment.accountNickname = market.name();
            list.investmentAccountList.add(investment);

            AccountList.Account settlement = new AccountList.Account();
            settlement.settlementAccountId = investment.settlementAccountId;
            settlement.checksum = checksum(settlement.settlementAccountId);
            list.settlementAccountList.add(settlement);
        }
        return list;
    }

    private static AccountList.AccountId accountId(MarketType market, String number) {
        AccountList.AccountId id = new AccountList.AccountId();
        id.countryAccountCode = market.getCountryTradableCode();
        id.groupMemberAccountCode = market.getCountryTradableCode();
        id.accountCurrencyCode = market.getCurrencyDisplayCode();
        id.accountNumber = number;
        id.accountProductTypeCode = market.getExchangeMarketCode();
        id.accountTypeCode = market.getCountryExchangeCode(ApiAction.Account);
        return id;
    }

    private static String checksum(AccountList.AccountId id) {
        String key = id.countryAccountCode + id.groupMemberAccountCode + id.accountCurrencyCode
                + id.accountNumber + id.accountProductTypeCode + id.accountTypeCode;
        return Integer.toHexString(key.hashCode());
    }

    /**
     * One entry per requested checksum that names one of the user's accounts; the account is
     * eligible to trade only in the market it was opened for.
     */
    private RequireDocumentList requiredDocuments(AppServer.Call call, Map<String, String> params) {
        RequireDocumentRequest request = null;
        for (String value : params.values()) {
            try {
                request = call.readJson(value, RequireDocumentRequest.class);
            } catch (RuntimeException e) {
                // not the request's JSON
            }
        }
        RequireDocumentList result = new RequireDocumentList();
        result.requiredDocumentsList = new ArrayList<>();
        // GET parameters that VolleyManager could not encode don't arrive: then every account of
        // the user is asked for, in no particular market.
        List<String> checksums = new ArrayList<>();
        if (request != null && request.investmentAccountChecksumList != null) {
            checksums.addAll(request.investmentAccountChecksumList);
        } else {
            for (AccountList.Account account : accounts().investmentAccountList) {
                checksums.add(account.checksum);
            }
        }
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.YEAR, 1);
        for (int i = 0; i < MARKETS.length; i++) {
            AccountList.Account account = accounts().investmentAccountList.get(i);
            if (!checksums.contains(account.checksum)) {
                continue;
            }
            AccountList.AccountId id = account.investmentAccountId;
            RequireDocumentList.RequireDocumentData data = result.new RequireDocumentData();
            data.accountNumber = id.accountNumber;
            data.groupMemberAccountCode = id.groupMemberAccountCode;
            data.countryAccountCode = id.countryAccountCode;
            data.accountTypeCode = id.accountTypeCode;
            data.accountProductTypeCode = id.accountProductTypeCode;
            data.accountCurrencyCode = id.accountCurrencyCode;
            RequireDocumentList.DocumentsDetail detail = new RequireDocumentList.DocumentsDetail();
            detail.documentTypeCode = RequireDocumentList.DocumentsDetail.W8BENDOCUMENTTYPECODE;
            detail.eligibleTradingAccountIndicator = request == null || request.countryProductExchangeMarketCode == null
                    || MARKETS[i].getCountryExchangeCode(ApiAction.RequiredDocuments).equals(request.countryProductExchangeMarketCode);
            detail.tradingEligibilityExpiryDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(expiry.getTime());
            // The document type is a hidden string of the app (null under the decoder stand-in):
            // a document the server can't name is not listed, as the app needs every code set.
            data.documentsDetailList = detail.documentTypeCode == null
                    ? Collections.<RequireDocumentList.DocumentsDetail>emptyList() : Collections.singletonList(detail);
            result.requiredDocumentsList.add(data);
        }
        return result;
    }
}
