package com.brivarex.mobile.stocktrading.news.entity;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * News categories of each market. The name is the category code sent to the news service. A
 * category may have sub-categories, which the category picker lists under it.
 */
public enum NewsCategory {
    HK_COMPANYNEWS(R.string.news_category_company_news),
    HK_MARKETNEWS(R.string.news_category_market_news),
    HK_INDUSTRY(R.string.news_category_industry),
    HK_INDUSTRY_FINANCE(R.string.news_category_industry_finance),
    HK_INDUSTRY_PROPERTY(R.string.news_category_industry_property),
    HK_INDUSTRY_TECHNOLOGY(R.string.news_category_industry_technology),
    HK_NEWSSEARCH(R.string.news_category_search),
    CN_LATEST_NEWS(R.string.news_category_latest_news),
    CN_COMPANYNEWS(R.string.news_category_company_news),
    US_ALL_TOPIC(R.string.news_category_all_topics),
    US_COMPANYNEWS(R.string.news_category_company_news),
    US_ECONOMY(R.string.news_category_economy);

    private final int name;

    NewsCategory(int name) {
        this.name = name;
    }

    /**
     * @return the string resource of the category's title
     */
    public int getName() {
        return name;
    }

    /**
     * The top-level categories of a market, the default one first. The China markets share one
     * list.
     */
    public static List<NewsCategory> getCategoryList(MarketType marketType) {
        if (marketType != null && marketType.isChinaMarket()) {
            return new ArrayList<>(Arrays.asList(CN_LATEST_NEWS, CN_COMPANYNEWS));
        }
        if (marketType == MarketType.US) {
            return new ArrayList<>(Arrays.asList(US_ALL_TOPIC, US_COMPANYNEWS, US_ECONOMY));
        }
        return new ArrayList<>(Arrays.asList(HK_COMPANYNEWS, HK_MARKETNEWS, HK_INDUSTRY));
    }

    /**
     * The sub-categories of a market's categories, keyed by their parent.
     */
    public static Map<NewsCategory, List<NewsCategory>> getSubCategory(MarketType marketType) {
        Map<NewsCategory, List<NewsCategory>> map = new LinkedHashMap<>();
        if (marketType == MarketType.HONG_KONG) {
            map.put(HK_INDUSTRY, new ArrayList<>(Arrays.asList(HK_INDUSTRY_FINANCE, HK_INDUSTRY_PROPERTY, HK_INDUSTRY_TECHNOLOGY)));
        }
        return map;
    }
}
