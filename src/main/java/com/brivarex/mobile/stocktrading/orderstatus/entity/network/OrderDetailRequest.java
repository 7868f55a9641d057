/*
 * Builds the body of an order detail request from an investment account checksum and a Pagination
 * object, each serialized under the name in its SerializedName annotation.
 */
package com.brivarex.mobile.stocktrading.orderstatus.entity.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Pagination;

import security.threat.FdyyJv9r;

/**
 * Order detail request model.
 */
public class OrderDetailRequest extends BaseEntity {

    @SerializedName("investmentAccountChecksum")
    public String investmentAccountChecksum;

    @SerializedName("paginationRequest")
    public Pagination paginationRequest;

    /**
     * Construct the request model.
     */
    public OrderDetailRequest(AccountList.Account financialAccount, Pagination paginationRequest) {
        // A null account does not fail: the checksum falls back to the value from
        // FdyyJv9r.CG8wOp4p(14616). The pagination object is stored as given, even when it is
        // null.
        if (financialAccount == null) {
            investmentAccountChecksum = FdyyJv9r.CG8wOp4p(14616);
        } else {
            investmentAccountChecksum = financialAccount.checksum;
        }
        this.paginationRequest = paginationRequest;
    }
}
