package com.brivarex.mobile.stocktrading.news.entity;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * How the news search text is read: as a stock code or as a keyword. The picker lists them in
 * declaration order.
 */
public enum NewsSearchType {
    STOCK_CODE(R.string.news_search_type_stock_code),
    KEYWORD(R.string.news_search_type_keyword);

    private final int nameRes;

    NewsSearchType(int nameRes) {
        this.nameRes = nameRes;
    }

    public int getNameRes() {
        return nameRes;
    }
}
