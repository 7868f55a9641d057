/*
 * Chooses which accounts may be offered for a market, and which settlement accounts can pair with
 * a selected investment account. All state is static and shared by every caller: callers set
 * accountNumber, checksum and the three currency codes, and the product type codes are decoded
 * once when the class loads. getSettlementAccounts classifies the selected account with
 * isProductAccount. collectAccounts then takes either the linked path, which matches an account
 * number prefix and the currency, or the default path, which matches the currency alone, and both
 * check currency through isCurrencyAllowed. For Hong Kong, the default account is put in front of
 * whatever was collected.
 */
package com.brivarex.mobile.stocktrading.account;

import android.text.TextUtils;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.AccountList.Account;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.util.ArrayList;
import java.util.List;

import security.threat.StringDecoder;

public class AccountFilter {
    /**
     * Compared against by matchesSettlementAccount and isSameAccountNumber, so a value set here
     * affects every later check in the process.
     */
    public static String accountNumber;
    public static String checksum;
    private static String excludedAccountTypeCode;

    /**
     * Read by isCurrencyAllowed on every call; while one of these is null, String.equals returns
     * false, so no account matches that currency.
     */
    public static String hkCurrencyCode;
    public static String usdCurrencyCode;
    public static String cnyCurrencyCode;
    /**
     * Filled with four decoded codes in the static initializer and only read afterwards, by
     * isProductTypeCode.
     */
    private static String[] productTypeCodes;

    static {
        StringDecoder.initClass(AccountFilter.class);
        productTypeCodes = new String[]{
                StringDecoder.decode(5016),
                StringDecoder.decode(5017),
                StringDecoder.decode(5018),
                StringDecoder.decode(5019)
        };
    }

    /**
     * Both the settlement account number and the checksum must equal the static values; equals is
     * called on the account's fields, so a null settlementAccountId, number or checksum throws
     * rather than returning false.
     */
    public static boolean matchesSettlementAccount(AccountList.Account account) {
        return account.settlementAccountId.accountNumber.equals(accountNumber)
                && account.checksum.equals(checksum);
    }

    public static boolean isSameAccountNumber(AccountList.AccountId accountId) {
        return accountId.accountNumber.equals(accountNumber);
    }

    /**
     * A null investment account id, or a null product type code on it, throws
     * NullPointerException.
     */
    public static boolean isProductAccount(AccountList.Account testAccount) {
        return isProductTypeCode(testAccount.getInvestmentAccountId().accountProductTypeCode);
    }

    /**
     * Linear, case-sensitive exact match against the four decoded codes; an empty array would make
     * every account a non-product account.
     */
    private static boolean isProductTypeCode(String accountProductTypeCode) {
        for (String typeCode : productTypeCodes) {
            if (accountProductTypeCode.equals(typeCode)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Hong Kong returns the very list passed in, null included, while every other market gets a
     * new list holding only product accounts.
     */
    public static List<Account> filterByMarket(MarketType marketType, List<Account> list) {
        switch (marketType) {
            case HONG_KONG:
                return list;

            case US:
            case SHENZHEN:
            case SHANGHAI:
            default:
                return filterProductAccounts(list);
        }
    }

    private static List<Account> filterProductAccounts(List<Account> list) {
        List<Account> accounts = new ArrayList<>();
        // A null input gives an empty list, not null, on the non-Hong-Kong path.
        if (list != null) {
            for (Account account : list) {
                if (isProductAccount(account)) {
                    accounts.add(account);
                }
            }
        }
        return accounts;
    }

    public static List<Account> getSettlementAccounts(MarketType marketType, Account selectedAccount,
                                                      AccountList aList) {
        boolean isProduct = isProductAccount(selectedAccount);
        return collectAccounts(isProduct, marketType, selectedAccount, aList);
    }

    private static List<Account> collectAccounts(boolean accountIsProduct, MarketType marketType,
                                                 Account selectedAccount, AccountList aList) {
        List<Account> accounts = new ArrayList<>();
        // The selected account's product flag decides which rule applies; neither path adds
        // accounts from the other.
        if (accountIsProduct) {
            accounts.addAll(getLinkedSettlementAccounts(marketType, selectedAccount, aList));
        } else {
            accounts.addAll(getDefaultSettlementAccounts(marketType, selectedAccount, aList));
        }

        // The default account goes in at index 0, so a Hong Kong result always has at least one
        // entry, even when nothing else matched.
        if (marketType.equals(MarketType.HONG_KONG)) {
            accounts.add(0, Account.getDefaultAccount());
        }

        return accounts;
    }

    private static List<Account> getDefaultSettlementAccounts(MarketType marketType,
                                                              Account selectedAccount, AccountList aList) {
        List<Account> accounts = new ArrayList<>();

        // The selected account's type code is upper-cased before the comparison, so a type code
        // differing only in letter case is still excluded and yields an empty list.
        if (selectedAccount.getInvestmentAccountId() != null
                && !TextUtils.isEmpty(selectedAccount.investmentAccountId.accountTypeCode)
                && excludedAccountTypeCode.equals(selectedAccount.investmentAccountId.accountTypeCode.toUpperCase())
                ) {
            return accounts;
        }

        // Every settlement account is considered and kept when its currency passes the non-linked
        // rule; a null settlementAccountList throws.
        for (Account acc : aList.settlementAccountList) {
            if (isCurrencyAllowed(false, marketType, acc.settlementAccountId.accountCurrencyCode)) {
                accounts.add(acc);
            }
        }

        return accounts;
    }

    private static List<Account> getLinkedSettlementAccounts(MarketType marketType, Account selectedAccount, AccountList aList) {
        List<Account> accounts = new ArrayList<>();

        // An absent investment id or an empty account number gives an empty list, not an error.
        if (selectedAccount.getInvestmentAccountId() != null
                && !TextUtils.isEmpty(selectedAccount.getInvestmentAccountId().accountNumber)) {
            if (TextUtils.isEmpty(selectedAccount.investmentAccountId.accountTypeCode)
                    || !excludedAccountTypeCode.equals(selectedAccount.investmentAccountId.accountTypeCode)) {

                // Takes the first nine characters, so an account number shorter than nine
                // characters throws StringIndexOutOfBoundsException; a settlement account
                // qualifies when its number starts with these nine characters and its currency
                // passes the linked rule.
                String fSevenDigit = selectedAccount.getInvestmentAccountId().accountNumber.substring(0, 9);
                for (Account acc : aList.settlementAccountList) {
                    if (acc.getSettlementAccountId().accountNumber.startsWith(fSevenDigit)
                            && isCurrencyAllowed(true, marketType, acc.settlementAccountId.accountCurrencyCode)) {
                        accounts.add(acc);
                    }
                }
            }
        }

        return accounts;
    }

    /**
     * The linked flag matters only for Hong Kong, where linked accounts may also be in
     * cnyCurrencyCode; for example, a linked settlement account in cnyCurrencyCode passes, but the
     * same account is rejected on the default path.
     */
    private static boolean isCurrencyAllowed(boolean linked, MarketType marketType, String currencyCode) {
        switch (marketType) {
            case HONG_KONG:
                if (linked) {
                    return currencyCode.equals(cnyCurrencyCode) || currencyCode.equals(hkCurrencyCode);
                }

                return currencyCode.equals(hkCurrencyCode);

            case US:
                return currencyCode.equals(usdCurrencyCode);

            case SHENZHEN:
            case SHANGHAI:
                return currencyCode.equals(cnyCurrencyCode);

            // Any other market allows no currency, so both paths return nothing for it.
            default:
                return false;
        }
    }
}
