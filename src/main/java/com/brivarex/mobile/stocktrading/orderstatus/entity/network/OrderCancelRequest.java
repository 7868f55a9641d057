/*
 * Builds the body of an order cancel request. It holds a fixed action value and the checksum of
 * the account the order belongs to, and Gson names each field through its SerializedName
 * annotation.
 */
package com.brivarex.mobile.stocktrading.orderstatus.entity.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;

import security.threat.FdyyJv9r;

/**
 * Order cancel request model.
 */
public class OrderCancelRequest extends BaseEntity {

    @SerializedName("action")
    public String action = FdyyJv9r.CG8wOp4p(9438);

    @SerializedName("investmentAccountChecksum")
    public String investmentAccountChecksum;

    /**
     * Construct the request model.
     */
    public OrderCancelRequest(AccountList.Account financialAccount) {
        // The account is required: a null financialAccount throws NullPointerException here.
        investmentAccountChecksum = financialAccount.checksum;
    }
}
