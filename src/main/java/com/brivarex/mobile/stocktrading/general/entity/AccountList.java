/*
 * Models the investment and settlement account lists, each Account holding a settlement and an
 * investment AccountId, a checksum, status and document details. Instances cross Android
 * components as Parcelables, where each writeToParcel must write fields in the order its Parcel
 * constructor reads them, and are copied with clone() by a Gson JSON round trip. An
 * AccountListType picks which list or which id a caller works with, and the name and number
 * helpers on Account forward to the matching AccountId. Account equality reduces to AccountId
 * equality, which compares six code fields one by one.
 */
package com.brivarex.mobile.stocktrading.general.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.brivarex.hsbcnetwork.general.util.ResourceHelper;
import com.brivarex.mobile.stocktrading.account.AccountFilter;
import com.brivarex.mobile.stocktrading.account.entity.RequireDocumentList;
import com.brivarex.mobile.stocktrading.general.helper.CurrencyHelper;
import com.brivarex.mobile.stocktrading.general.util.UserManager;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import security.threat.StringDecoder;

public class AccountList extends BaseEntity implements Parcelable, Serializable {

    @SerializedName("investmentAccountList")
    public List<Account> investmentAccountList;
    @SerializedName("settlementAccountList")
    public List<Account> settlementAccountList;

    /**
     * Returns the stored field as is, so it may be null; any other type gets a fresh empty list
     * that is not kept, so adding to it changes nothing here.
     */
    public List<Account> getAccountList(final AccountListType type) {
        switch (type) {
            case SETTLEMENT:
                return settlementAccountList;
            case INVESTMENT:
                return investmentAccountList;
            default:
                return new ArrayList<>();
        }
    }

    /**
     * Copies by serializing to JSON and parsing it back, so nested accounts and ids become new
     * objects; only fields Gson writes survive the copy.
     */
    public AccountList clone() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), AccountList.class);
    }

    /**
     * Looks only at investmentAccountList: an instance with settlement accounts but no investment
     * accounts still counts as empty.
     */
    public boolean isEmpty() {
        return investmentAccountList == null || investmentAccountList.size() <= 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Settlement accounts go first; the Parcel constructor reads them back in the same order,
        // and swapping either side would put each list into the other field.
        dest.writeTypedList(settlementAccountList);
        dest.writeTypedList(investmentAccountList);
    }

    public AccountList() {
    }

    protected AccountList(Parcel in) {
        this.settlementAccountList = in.createTypedArrayList(Account.CREATOR);
        this.investmentAccountList = in.createTypedArrayList(Account.CREATOR);
    }

    public static final Parcelable.Creator<AccountList> CREATOR = new Parcelable.Creator<AccountList>() {
        @Override
        public AccountList createFromParcel(Parcel source) {
            return new AccountList(source);
        }

        @Override
        public AccountList[] newArray(int size) {
            return new AccountList[size];
        }
    };

    /**
     * An account entry holding both possible ids; methods taking an AccountListType choose which
     * id to use, and equals prefers the investment id.
     */
    public static class Account extends BaseEntity implements Parcelable, Serializable {

        @SerializedName("settlementAccountId")
        public AccountId settlementAccountId;
        @SerializedName("investmentAccountId")
        public AccountId investmentAccountId;
        @SerializedName("checksum")
        public String checksum;

        @SerializedName("accountStatus")
        public String accountStatus;
        @SerializedName("accountNickname")
        public String accountNickname;
        @SerializedName("accountSubType")
        public Integer accountSubType;


        public List<RequireDocumentList.DocumentsDetail> documentsDetailList;

        public AccountId getSettlementAccountId() {
            return settlementAccountId;
        }

        public AccountId getInvestmentAccountId() {
            return investmentAccountId;
        }

        /**
         * An unknown type yields a new AccountId with every field null, while the known types
         * return the field itself, which may be null.
         */
        public AccountId getAccountId(AccountListType type) {
            switch (type) {
                case SETTLEMENT:
                    return getSettlementAccountId();
                case INVESTMENT:
                    return getInvestmentAccountId();
                default:
                    return new AccountId();
            }
        }

        /**
         * Uses the chosen id's own display-name logic; if that id is null or no context is given,
         * a fixed decoded string is returned instead.
         */
        public String getAccountDisplayName(final Context context, final AccountListType type) {
            AccountId accountId = getAccountId(type);
            if (accountId != null && context != null) {
                return accountId.getAccountDisplayName(context, type);
            }
            return StringDecoder.decode(2977);
        }

        public String getAccountNumber(final AccountListType type) {
            AccountId accountId = getAccountId(type);
            if (accountId != null) {
                return accountId.getAccountNumber();
            }
            return StringDecoder.decode(2978);
        }

        /**
         * Decides per market whether this account may trade there: Hong Kong and unlisted markets
         * pass, the three mainland markets need AccountFilter to accept it as a product account,
         * and US needs two document flags plus that product check unless skipCheckProductAccount
         * is true.
         */
        public boolean isValidMarketAccount(final MarketType tabLabel, final boolean skipCheckProductAccount) {
            switch (tabLabel) {
                case HONG_KONG:
                    return true;
                case US:
                    // Without a documentsDetailList the account fails the US check here.
                    if (documentsDetailList == null) {
                        return false;
                    }

                    // both required documents must be eligible for trading
                    boolean firstDocumentEligible = false;
                    boolean secondDocumentEligible = false;
                    // If a document type appears more than once, the last matching entry's flag
                    // wins, since each match overwrites the earlier value.
                    for (RequireDocumentList.DocumentsDetail item : documentsDetailList) {
                        if (item.documentTypeCode.equals(StringDecoder.decode(2979))) {
                            firstDocumentEligible = item.eligibleTradingAccountIndicator;
                        }

                        if (item.documentTypeCode.equals(StringDecoder.decode(2980))) {
                            secondDocumentEligible = item.eligibleTradingAccountIndicator;
                        }
                    }

                    // Example: both flags true with skipCheckProductAccount false gives true only
                    // if isProductAccount(this) also holds; one flag false gives false whatever
                    // the product check says.
                    if (firstDocumentEligible && secondDocumentEligible && (skipCheckProductAccount || AccountFilter.isProductAccount(this))) {
                        return true;
                    }
                    return false;
                case CHINA:
                case SHANGHAI:
                case SHENZHEN:
                    return AccountFilter.isProductAccount(this);
                default:
                    return true;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel stores values by position, not by name, so this order must match the
            // Parcel constructor exactly.
            dest.writeParcelable(this.settlementAccountId, flags);
            dest.writeParcelable(this.investmentAccountId, flags);
            dest.writeSerializable(this.accountStatus);
            dest.writeString(this.checksum);
            dest.writeSerializable(this.accountSubType);

            dest.writeString(this.accountNickname);
            // The document list travels as Gson JSON text; a null list becomes the text "null",
            // which reads back as null.
            dest.writeString(new Gson().toJson(this.documentsDetailList));

        }

        public Account() {
        }

        /**
         * Builds a placeholder from the static number and checksum held in AccountFilter; only the
         * settlement id is set, so equals matches it by that id.
         */
        public static Account getDefaultAccount() {
            Account account = new Account();
            account.settlementAccountId = new AccountId();
            account.settlementAccountId.accountNumber = AccountFilter.accountNumber;
            account.checksum = AccountFilter.checksum;

            return account;
        }

        protected Account(Parcel in) {
            this.settlementAccountId = in.readParcelable(AccountId.class.getClassLoader());
            this.investmentAccountId = in.readParcelable(AccountId.class.getClassLoader());
            this.accountStatus = (String) in.readSerializable();
            this.checksum = in.readString();
            this.accountSubType = (Integer) in.readSerializable();
            this.accountNickname = in.readString();
            // The TypeToken keeps the element type, so the JSON is parsed back into
            // DocumentsDetail objects rather than generic maps.
            this.documentsDetailList = new Gson().fromJson(in.readString(),
                    new TypeToken<List<RequireDocumentList.DocumentsDetail>>() {}.getType());
        }

        public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
            @Override
            public Account createFromParcel(Parcel source) {
                return new Account(source);
            }

            @Override
            public Account[] newArray(int size) {
                return new Account[size];
            }
        };

        public Account clone() {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJson(this), Account.class);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Account)) return false;

            Account thiz = this;
            Account other = (Account) obj;

            // The key id is the investment id if set, else the settlement id. Example: an account
            // with only a settlement id, compared with one that has an investment id, checks that
            // settlement id against the investment id; two accounts with neither id are equal.
            AccountId thisAccountId = thiz.investmentAccountId != null ? thiz.investmentAccountId : thiz.settlementAccountId;
            AccountId otherAccountId = other.investmentAccountId != null ? other.investmentAccountId : other.settlementAccountId;

            if (thisAccountId != null && otherAccountId != null) {
                return thisAccountId.equals(otherAccountId);
            } else if (thisAccountId == null && otherAccountId == null) {
                return true;
            }

            return false;
        }
    }

    /**
     * The codes that identify one account, used to build display labels and formatted numbers and
     * to decide equality.
     */
    public static class AccountId extends BaseEntity implements Parcelable, Serializable {

        private static final String ACCOUNT_NUMBER_SEPERATOR = null;
        private static final String SETTLEMENT_ACCOUNT_TYPE_PREFIX = null;
        private static final String SETTLEMENT_ACCOUNT_PRODUCT_TYPE_PREFIX = null;
        private static final String INVESTMENT_ACCOUNT_PREFIX = null;

        // registers this class with the string decoder
        static {
            StringDecoder.register(AccountId.class);
        }

        @SerializedName("groupMemberAccountCode")
        public String groupMemberAccountCode;

        @SerializedName("countryAccountCode")
        public String countryAccountCode;

        @SerializedName("accountNumber")
        public String accountNumber;

        @SerializedName("accountProductTypeCode")
        public String accountProductTypeCode;

        @SerializedName("accountTypeCode")
        public String accountTypeCode;

        @SerializedName("accountCurrencyCode")
        public String accountCurrencyCode;

        public String getAccountNumber() {
            if (TextUtils.isEmpty(accountNumber))
                return accountNumber;

            // Two decoded strings are inserted, the first at index 3 and the second at index 10 of
            // the already lengthened text, so the second position counts the first insertion; the
            // number needs enough characters for both indexes or insert throws.
            StringBuilder sb = new StringBuilder(accountNumber);

            sb.insert(3, StringDecoder.decode(10025));
            sb.insert(10, StringDecoder.decode(10026));
            return sb.toString();
        }

        /**
         * Settlement ids get a fixed default-account label when UserManager marks this id as the
         * default settlement account and a context exists, else the built name; unknown types get
         * a decoded fixed string.
         */
        public String getAccountDisplayName(final Context context, final AccountListType type) {
            switch (type) {
                case INVESTMENT:
                    return getInvestmentAccountDisplayName(context);
                case SETTLEMENT:
                    //return settlement Account
                    if (UserManager.getInstance().isDefaultSettlementAccount(this) && context != null) {
                        return context.getString(R.string.common_default_settlement_account);
                    }
                    return getSettlementAccountDisplayName(context);
                default:
                    return StringDecoder.decode(10024);
            }
        }

        /**
         * Builds a resource name from a decoded prefix plus the lowercased product and type codes
         * and looks it up; one type code, compared after uppercasing, is first swapped for another
         * decoded code. accountTypeCode must not be null.
         */
        public String getInvestmentAccountDisplayName(final Context context) {
            String type = accountTypeCode;
            if (accountTypeCode.toUpperCase().equals(StringDecoder.decode(10027))) {
                type = StringDecoder.decode(10028);
            }

            String fullCode = accountProductTypeCode + type;
            return getStringResourceByName(context, StringDecoder.decode(10029) + fullCode.toLowerCase());
        }

        /**
         * Joins the product name, currency and type name with decoded strings between them; both
         * names are string resources looked up from lowercased codes, so both codes must not be
         * null.
         */
        public String getSettlementAccountDisplayName(final Context context) {
            String productName = getStringResourceByName(context, StringDecoder.decode(10030) + accountProductTypeCode.toLowerCase());
            String typeNmae = getStringResourceByName(context, StringDecoder.decode(10031) + accountTypeCode.toLowerCase());
            String currency = accountCurrencyCode;
            // A result of -1 means CurrencyHelper has no short label, so the raw currency code is
            // kept.
            if (getCurrencyRes() != -1 && context != null) {
                currency = context.getString(getCurrencyRes());
            }
            return productName + StringDecoder.decode(10032) + currency + StringDecoder.decode(10033) + typeNmae;
        }

        private String getStringResourceByName(final Context context, final String resName) {
            return ResourceHelper.getStringResource(context, resName);
        }

        public int getCurrencyRes() {
            return CurrencyHelper.getCurrencyShortRes(accountCurrencyCode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the six strings in the order the Parcel constructor reads them; changing one
            // side alone shifts every later field.
            dest.writeString(this.accountTypeCode);
            dest.writeString(this.groupMemberAccountCode);
            dest.writeString(this.countryAccountCode);
            dest.writeString(this.accountProductTypeCode);
            dest.writeString(this.accountCurrencyCode);
            dest.writeString(this.accountNumber);
        }

        public AccountId() {
        }

        protected AccountId(Parcel in) {
            this.accountTypeCode = in.readString();
            this.groupMemberAccountCode = in.readString();
            this.countryAccountCode = in.readString();
            this.accountProductTypeCode = in.readString();
            this.accountCurrencyCode = in.readString();
            this.accountNumber = in.readString();
        }

        public static final Parcelable.Creator<AccountId> CREATOR = new Parcelable.Creator<AccountId>() {
            @Override
            public AccountId createFromParcel(Parcel source) {
                return new AccountId(source);
            }

            @Override
            public AccountId[] newArray(int size) {
                return new AccountId[size];
            }
        };

        /**
         * Same JSON round-trip copy as the outer clone.
         */
        public AccountId clone() {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJson(this), AccountId.class);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof AccountId)) return false;

            boolean isEquals = true;

            AccountId thiz = this;
            AccountId that = (AccountId) obj;

            // Each field is compared null-safely: two nulls match, one null does not; once a field
            // differs, later checks are skipped and the result stays false. Example: equal codes
            // but accountNumber "1" against null gives false at the last check.
            if (thiz.accountTypeCode != null && that.accountTypeCode != null) {
                isEquals = thiz.accountTypeCode.equals(that.accountTypeCode);
            } else if (thiz.accountTypeCode == null && that.accountTypeCode == null) {
                isEquals = true;
            } else {
                isEquals = false;
            }

            if (isEquals) {
                if (thiz.groupMemberAccountCode != null && that.groupMemberAccountCode != null) {
                    isEquals = thiz.groupMemberAccountCode.equals(that.groupMemberAccountCode);
                } else if (thiz.groupMemberAccountCode == null && that.groupMemberAccountCode == null) {
                    isEquals = true;
                } else {
                    isEquals = false;
                }
            }

            if (isEquals) {
                if (thiz.countryAccountCode != null && that.countryAccountCode != null) {
                    isEquals = thiz.countryAccountCode.equals(that.countryAccountCode);
                } else if (thiz.countryAccountCode == null && that.countryAccountCode == null) {
                    isEquals = true;
                } else {
                    isEquals = false;
                }
            }

            if (isEquals) {
                if (thiz.accountProductTypeCode != null && that.accountProductTypeCode != null) {
                    isEquals = thiz.accountProductTypeCode.equals(that.accountProductTypeCode);
                } else if (thiz.accountProductTypeCode == null && that.accountProductTypeCode == null) {
                    isEquals = true;
                } else {
                    isEquals = false;
                }
            }

            if (isEquals) {
                if (thiz.accountCurrencyCode != null && that.accountCurrencyCode != null) {
                    isEquals = thiz.accountCurrencyCode.equals(that.accountCurrencyCode);
                } else if (thiz.accountCurrencyCode == null && that.accountCurrencyCode == null) {
                    isEquals = true;
                } else {
                    isEquals = false;
                }
            }

            if (isEquals) {
                if (thiz.accountNumber != null && that.accountNumber != null) {
                    isEquals = thiz.accountNumber.equals(that.accountNumber);
                } else if (thiz.accountNumber == null && that.accountNumber == null) {
                    isEquals = true;
                } else {
                    isEquals = false;
                }
            }

            return isEquals;
        }
    }
}
