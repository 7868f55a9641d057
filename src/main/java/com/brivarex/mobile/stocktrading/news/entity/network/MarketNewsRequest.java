/*
 * Gson request body for a market news query, with each public field mapped to a JSON key by
 * @SerializedName. Both full constructors follow one path: fill decoded defaults, set the page
 * size to 10, derive the market string, store the symbols, product indicator and category, and
 * fall back to a decoded location when none is given. clone copies every field onto a freshly
 * defaulted instance.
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

public class MarketNewsRequest extends BaseEntity {
    static {
        // Runs once when the class loads, so it comes before every decode call made by this
        // class's constructors.
        StringDecoder.initClass(MarketNewsRequest.class);
    }

    @SerializedName("market")
    public String market;
    @SerializedName("symbol")
    public List<String> symbol;
    @SerializedName("productCodeIndicator")
    public String productCodeIndicator;
    @SerializedName("exchange")
    public String exchange;
    @SerializedName("keyWord")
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
     * Boxed so it can hold null, unlike recordsPerPage; constructors pass the caller's value
     * through unchecked.
     */
    @SerializedName("pageId")
    public Integer pageId;
    @SerializedName("headline")
    public String headline;
    @SerializedName("content")
    public String content;

    public static final int NEWS_PER_PAGE = 0;

    public MarketNewsRequest() {
        exchange = StringDecoder.decode(3364);
        keyWord = StringDecoder.decode(3365);
        location = StringDecoder.decode(3366);
        startDate = StringDecoder.decode(3367);
        endDate = StringDecoder.decode(3368);
        // Default page size for each constructor; callers change it by assigning the public field
        // afterwards.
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
    public MarketNewsRequest(MarketType marketType, List<String> watchlist, ProductCodeIndicator productCodeIndicator, MarketNewsLocation newsLocation, NewsCategory newsCategory, Integer pageId) {
        exchange = StringDecoder.decode(3369);
        keyWord = StringDecoder.decode(3370);
        location = StringDecoder.decode(3371);
        startDate = StringDecoder.decode(3372);
        endDate = StringDecoder.decode(3373);
        recordsPerPage = 10;

        // Every China market collapses to one shared API market string, so two different China
        // markets yield identical market values; other markets use their own toString. A null
        // marketType throws NullPointerException here.
        if (marketType.isChinaMarket()) {
            market = MarketType.getGeneralChinaApiMarketString();
        } else {
            market = marketType.toString();
        }

        // Stored by reference, not copied, so later edits to the caller's list change this
        // request; null passes through.
        symbol = watchlist;
        // Dereferenced here, as newsCategory is below, so a null for either throws
        // NullPointerException.
        this.productCodeIndicator = productCodeIndicator.toString();

        // A missing location falls back to a decoded default instead of failing.
        if (newsLocation != null) {
            location = newsLocation.toString();
        } else {
            location = StringDecoder.decode(3374);
        }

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
    public MarketNewsRequest(MarketType marketType, List<String> watchlist, ProductCodeIndicator productCodeIndicator, MarketNewsLocation newsLocation, String newsCategory, Integer pageId) {
        exchange = StringDecoder.decode(3375);
        keyWord = StringDecoder.decode(3376);
        location = StringDecoder.decode(3377);
        startDate = StringDecoder.decode(3378);
        endDate = StringDecoder.decode(3379);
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
            location = StringDecoder.decode(3380);
        }

        // Stored as given, so unlike the NewsCategory overload a null category does not throw.
        this.newsCategory = newsCategory;
        this.pageId = pageId;
    }

    @Override
    public MarketNewsRequest clone() {
        // Starts from the no-arg constructor's defaults and overwrites them with every copied
        // field, so a newly added field must also be copied here or it reverts to its default.
        MarketNewsRequest clonedObject = new MarketNewsRequest();

        clonedObject.market = market;
        // Shallow copy: the symbol list is shared, so mutating it through either request affects
        // both.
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
