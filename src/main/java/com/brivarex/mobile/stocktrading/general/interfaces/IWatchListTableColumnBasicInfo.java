package com.brivarex.mobile.stocktrading.general.interfaces;

/**
 * What a watchlist-style table row shows in its fixed columns: the product code and the display
 * name. Stocks and portfolio holdings both fill it.
 */
public interface IWatchListTableColumnBasicInfo {

    /**
     * Classification of a product's alternative code, as the server's prodCdeAltClassCde sends it.
     */
    enum ProductTypeCode {
        M,
        P
    }

    String getProductCode();

    String getWatchListDisplayName();
}
