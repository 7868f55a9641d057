/*
 * Gson request body for a news headline query, built the same way as MarketNewsRequest: decoded
 * defaults, a page size of 10, a China-collapsed market string and a decoded fallback location.
 * Two JSON keys differ from that class, keyword and pageID, so the two request types serialize
 * under different names and cannot be swapped.
 */
package com.brivarex.mobile.stocktrading.news.entity.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.news.entity.MarketNewsLocation;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.news.entity.ProductCodeIndicator;

import java.util.List;

import security.threat.StringDecoder;

public class NewsHeadLineRequest extends BaseEntity {
    static {
        // Runs once at class load, ahead of every decode call in the constructors below.
        StringDecoder.initClass(NewsHeadLineRequest.class);
    }

    public static final int NEWS_PER_PAGE = 0;
    @SerializedName("market")
    public String market;
    @SerializedName("symbol")
    public List<String> symbol;
    @SerializedName("productCodeIndicator")
    public String productCodeIndicator;
    @SerializedName("exchange")
    public String exchange;
    /**
     * Serialized as keyword, all lower case, though the Java field is keyWord.
     */
    @SerializedName("keyword")
    public String keyWord;
    @SerializedName("location")
    public String location;
    @SerializedName("newsCategory")
    public String newsCategory;
    @SerializedName("startDate")
    public String startDate;
    @SerializedName("endDate")
    public String endDate;
    @SerializedName("recordsPerPage")
    public int recordsPerPage;
    /**
     * Serialized as pageID. It is boxed, so null is allowed and passed through unchanged from the
     * constructors.
     */
    @SerializedName("pageID")
    public Integer pageId;
    @SerializedName("headline")
    public String headline;
    @SerializedName("content")
    public String content;

    public NewsHeadLineRequest() {
        exchange = StringDecoder.decode(6440);
        keyWord = StringDecoder.decode(6441);
        location = StringDecoder.decode(6442);
        startDate = StringDecoder.decode(6443);
        endDate = StringDecoder.decode(6444);
        // Default page size; every constructor sets 10, and callers may reassign the public field.
        recordsPerPage = 10;
    }

    /**
     * Constructor
     * @param marketType market type
     * @param watchlist symbols
     * @param productCodeIndicator indicate the news list is product or non product news
     * @param newsLocation news location
     * @param newsCategory news category
     * @param pageId current page
     */
    public NewsHeadLineRequest(MarketType marketType, List<String> watchlist, ProductCodeIndicator productCodeIndicator, MarketNewsLocation newsLocation, NewsCategory newsCategory, Integer pageId) {
        exchange = StringDecoder.decode(6445);
        keyWord = StringDecoder.decode(6446);
        location = StringDecoder.decode(6447);
        startDate = StringDecoder.decode(6448);
        endDate = StringDecoder.decode(6449);
        recordsPerPage = 10;

        // Any China market maps to one general China API string, so distinct China markets send
        // the same market value; others send their own toString. A null marketType throws
        // NullPointerException.
        if (marketType.isChinaMarket()) {
            market = MarketType.getGeneralChinaApiMarketString();
        } else {
            market = marketType.toString();
        }

        // The caller's list is kept by reference, so changes made to it after construction show up
        // in this request.
        symbol = watchlist;
        // productCodeIndicator and, in this overload, newsCategory are dereferenced, so null for
        // either throws NullPointerException.
        this.productCodeIndicator = productCodeIndicator.toString();

        // Without a location, a decoded default is used rather than leaving the field unset.
        if (newsLocation != null) {
            location = newsLocation.toString();
        } else {
            location = StringDecoder.decode(6450);
        }

        // Converted with toString, so the JSON carries the category's string form.
        this.newsCategory = newsCategory.toString();
        this.pageId = pageId;
    }

    /**
     * Constructor
     * @param marketType market type
     * @param watchlist symbols
     * @param productCodeIndicator indicate the news list is product or non product news
     * @param newsLocation news location
     * @param newsCategory news category
     * @param pageId current page
     */
    public NewsHeadLineRequest(MarketType marketType, List<String> watchlist, ProductCodeIndicator productCodeIndicator, MarketNewsLocation newsLocation, String newsCategory, Integer pageId) {
        exchange = StringDecoder.decode(6451);
        keyWord = StringDecoder.decode(6452);
        location = StringDecoder.decode(6453);
        startDate = StringDecoder.decode(6454);
        endDate = StringDecoder.decode(6455);
        recordsPerPage = 10;

        if (marketType.isChinaMarket()) {
            market = MarketType.getGeneralChinaApiMarketString();
        } else {
            market = marketType.toString();
        }

        symbol = watchlist;
        this.productCodeIndicator = productCodeIndicator.toString();

        if (newsLocation != null) {
            location = newsLocation.toString();
        } else {
            location = StringDecoder.decode(6456);
        }

        // The string overload stores the category unconverted, so null and any arbitrary text are
        // accepted.
        this.newsCategory = newsCategory;
        this.pageId = pageId;
    }

    @Override
    public NewsHeadLineRequest clone() {
        // Begins from the no-arg constructor and overwrites its defaults with every field. A field
        // added later must be copied here too, or the clone silently keeps the default.
        NewsHeadLineRequest clonedObject = new NewsHeadLineRequest();

        clonedObject.market = market;
        // Shallow copy: both requests share the same symbol list.
        clonedObject.symbol = symbol;
        clonedObject.productCodeIndicator = productCodeIndicator;
        clonedObject.exchange = exchange;
        clonedObject.keyWord = keyWord;
        clonedObject.location = location;
        clonedObject.newsCategory = newsCategory;
        clonedObject.startDate = startDate;
        clonedObject.endDate = endDate;
        clonedObject.recordsPerPage = recordsPerPage;
        clonedObject.pageId = pageId;
        clonedObject.headline = headline;
        clonedObject.content = content;

        return clonedObject;
    }
}
