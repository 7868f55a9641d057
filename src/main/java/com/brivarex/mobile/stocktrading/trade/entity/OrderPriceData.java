package com.brivarex.mobile.stocktrading.trade.entity;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * An order together with the picker ranges the quick trade engine worked out for it: the price
 * range (bid/ask), the quantity range (open/close), the amount range (high/low) and the expiry
 * date range (start/end).
 */
public class OrderPriceData {

    public OrderInfoData orderInfoData;

    public BigDecimal bidPrice;
    public BigDecimal askPrice;
    public BigDecimal openPrice;
    public BigDecimal closePrice;
    public BigDecimal highPrice;
    public BigDecimal lowPrice;

    public Calendar startDate;
    public Calendar endDate;

    public OrderPriceData(OrderInfoData orderInfoData) {
        this.orderInfoData = orderInfoData;
    }

}
