/*
 * Holds the identifiers the server returns for a placed order, and can also be built from an
 * existing Order. isBuy and isSell test the reference type code against fixed constants.
 * getPortfolioLinkedOrderReferenceNumber joins the type code and a padded reference number into
 * one display string.
 */
package com.brivarex.mobile.stocktrading.trade.entity;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;

import java.io.Serializable;

import security.threat.StringDecoder;

public class OrderConfirmationData extends BaseEntity implements Serializable {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("portfolioOrderReferenceNumber")
    public String portfolioOrderReferenceNumber;

    @SerializedName("portfolioOrderReferenceTypeCode")
    public String portfolioOrderReferenceTypeCode;

    /**
     * The constant goes first, so a null type code gives false instead of throwing.
     */
    public boolean isBuy() {
        return StringDecoder.decode(13978).equals(portfolioOrderReferenceTypeCode);
    }

    public boolean isSell() {
        return StringDecoder.decode(13979).equals(portfolioOrderReferenceTypeCode);
    }

    /**
     * When either field is null, its StringDecoder default is used in its place. The number is
     * left-padded until it is at least six characters long.
     */
    public String getPortfolioLinkedOrderReferenceNumber() {
        StringBuilder stringBuilder = new StringBuilder();
        String typeCode = StringDecoder.decode(13974);
        String orderNumber = StringDecoder.decode(13975);

        if (portfolioOrderReferenceTypeCode != null) {
            typeCode = portfolioOrderReferenceTypeCode;
        }

        if (portfolioOrderReferenceNumber != null) {
            orderNumber = portfolioOrderReferenceNumber;
            // Prepends the pad string until the length reaches 6; a number that is already 6 or
            // more characters long is kept as it is.
            while (orderNumber.length() < 6) {
                orderNumber = StringDecoder.decode(13976) + orderNumber;
            }
        }

        stringBuilder.append(typeCode).append(StringDecoder.decode(13977)).append(orderNumber);
        return stringBuilder.toString();
    }

    /**
     * Copies only the three identifier fields; order must be non-null.
     */
    public static OrderConfirmationData fromOrder(final Order order) {

        OrderConfirmationData result = new OrderConfirmationData();
        result.orderId = order.orderId;
        result.portfolioOrderReferenceNumber = order.portfolioOrderReferenceNumber;
        result.portfolioOrderReferenceTypeCode = order.portfolioOrderReferenceTypeCode;
        return result;
    }
}
