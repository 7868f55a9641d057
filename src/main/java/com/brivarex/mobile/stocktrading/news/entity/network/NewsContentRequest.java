/*
 * Gson request body for one article's content. Because the constructor is private, instances come
 * only from getRequest.
 */
package com.brivarex.mobile.stocktrading.news.entity.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.io.Serializable;

import security.threat.StringDecoder;

public class NewsContentRequest extends BaseEntity implements Serializable {

    @SerializedName("market")
    public String market = StringDecoder.decode(2996);

    @SerializedName("newsID")
    public String newsID = StringDecoder.decode(2997);

    @SerializedName("newsSource")
    public String newsSource = StringDecoder.decode(2998);

    private NewsContentRequest() {}

    /**
     * Get Market News Content Request
     * @param marketType market type
     * @param newsId news ID
     * @param newsSource news source
     * @return market news content request
     */
    public static NewsContentRequest getRequest(MarketType marketType, String newsId, String newsSource) {
        NewsContentRequest clonedObject = new NewsContentRequest();
        // Uses the parent market type where one exists, so a sub-market is sent as its parent. A
        // null marketType throws NullPointerException, while the id and source are stored as
        // given, null included.
        clonedObject.market = marketType.getParentMarketTypeIfPossible().toString();
        clonedObject.newsID = newsId;
        clonedObject.newsSource = newsSource;
        return clonedObject;
    }
}
