/*
 * Serializable read contract for one news article: its id, its topic, a timestamp that depends on
 * the market asked for, and content held both as a raw value and as a replaceable one.
 */
package com.brivarex.mobile.stocktrading.news.contract2;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.io.Serializable;
import java.util.Date;

public interface NewsArticle extends Serializable {

    String getNewsId();

    String getNewsTopic();

    Date getNewsTime(MarketType marketType);

    String getRawNewsContent();

    String getNewsContent();

    void setNewsContent(String newsContent);
}
