/*
 * Gson model of a required-documents response. The top-level list holds one RequireDocumentData
 * per account, identified by its number and its group member, country, type, product type and
 * currency codes. Each account holds a list of DocumentsDetail entries, each with a document type
 * code, a trading eligibility flag and an expiry date. Each @SerializedName ties a field to its
 * JSON key, so changing an annotation breaks parsing.
 */
package com.brivarex.mobile.stocktrading.account.entity;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

import security.threat.StringDecoder;

public class RequireDocumentList extends BaseEntity implements Serializable {
    @SerializedName("requiredDocumentsList")
    public List<RequireDocumentData> requiredDocumentsList;

    public class RequireDocumentData extends BaseEntity implements Serializable {
        @SerializedName("accountNumber")
        public String accountNumber;
        @SerializedName("groupMemberAccountCode")
        public String groupMemberAccountCode;
        @SerializedName("countryAccountCode")
        public String countryAccountCode;
        @SerializedName("accountTypeCode")
        public String accountTypeCode;
        @SerializedName("accountProductTypeCode")
        public String accountProductTypeCode;
        @SerializedName("accountCurrencyCode")
        public String accountCurrencyCode;
        @SerializedName("documentsDetailList")
        public List<DocumentsDetail> documentsDetailList;
    }

    public static class DocumentsDetail extends BaseEntity implements Serializable {
        @SerializedName("documentTypeCode")
        public String documentTypeCode;

        // Filled in by StringDecoder.initialize when the class is loaded.
        public static final String W8BENDOCUMENTTYPECODE = null;
        /**
         * Both constants are static, so Gson's default exclusion of static fields keeps them out
         * of parsing and serialization.
         */
        public static final String EXBDOCUMENTTYPECODE = null;

        /**
         * A boxed Boolean, so a missing key leaves null, which is distinct from false.
         */
        @SerializedName("eligibleTradingAccountIndicator")
        public Boolean eligibleTradingAccountIndicator;

        @SerializedName("tradingEligibilityExpiryDate")
        public String tradingEligibilityExpiryDate;

        static {
            StringDecoder.initialize(DocumentsDetail.class);
        }
    }
}
