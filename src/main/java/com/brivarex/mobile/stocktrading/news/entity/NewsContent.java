/*
 * Models a single news article that Gson fills from the newsID, headline, newsTime and content
 * keys. It derives display text the same way the list entries do: filter performs a chain of
 * literal substitutions, getNewsTopic adds one regex step, and getNoNewLineContents applies two
 * case-insensitive replacements. Raw getters return the stored strings untouched, and
 * setNewsContent changes what every content getter reads next.
 */
package com.brivarex.mobile.stocktrading.news.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.news.contract2.NewsArticle;

import java.util.Date;
import java.util.regex.Pattern;

import security.threat.FdyyJv9r;

public class NewsContent extends BaseEntity implements NewsArticle {

    private static final String HTMLPattern = null;

    static {
        // Runs FdyyJv9r.FVbcFwfK on this class once, when the class is initialized, before any
        // instance is created.
        FdyyJv9r.FVbcFwfK(NewsContent.class);
    }

    /**
     * newsID, headline and newsContent start with fixed strings, so a response missing these keys
     * leaves those values instead of null when Gson builds the object through the no-argument
     * constructor. newsTime has no default and stays null.
     */
    @SerializedName("newsID")
    public String newsID = FdyyJv9r.CG8wOp4p(8885);

    @SerializedName("headline")
    public String headline = FdyyJv9r.CG8wOp4p(8886);

    @SerializedName("newsTime")
    public String newsTime;

    @SerializedName("content")
    public String newsContent = FdyyJv9r.CG8wOp4p(8887);

    /**
     * The marketType argument is ignored; the same pattern from DateTimeUtils.getTimePattern(9)
     * parses every article's time.
     */
    @Override
    public Date getNewsTime(MarketType marketType) {
        String pattern = DateTimeUtils.getTimePattern(9);
        return DateTimeUtils.parseDate(newsTime, pattern);
    }

    @Override
    public String getNewsTopic() {
        // A null or empty headline returns a fixed fallback string without calling filter, which
        // cannot take null.
        if (!TextUtils.isEmpty(headline)) {
            String filteredTopic = filter(headline);

            return Pattern.compile(FdyyJv9r.CG8wOp4p(8914)).matcher(filteredTopic)
                    .replaceAll(FdyyJv9r.CG8wOp4p(8915));
        }
        return FdyyJv9r.CG8wOp4p(8913);
    }

    @Override
    public String getNewsContent() {
        // Empty or null content falls back to a fixed string, so getNoNewLineContents always has a
        // non-null input for its matchers.
        if (!TextUtils.isEmpty(newsContent)) {
            String filteredContent = filter(newsContent);

            return filteredContent;
        }
        return FdyyJv9r.CG8wOp4p(8912);
    }

    /**
     * Runs two case-insensitive replacements over the result of getNewsContent. The second
     * replacement sees the output of the first, so their order matters.
     */
    public String getNoNewLineContents() {
        String contents = getNewsContent();
        String htmlRemoved = Pattern.compile(FdyyJv9r.CG8wOp4p(8916), Pattern.CASE_INSENSITIVE)
                .matcher(contents).replaceAll(FdyyJv9r.CG8wOp4p(8917));

        htmlRemoved = Pattern.compile(FdyyJv9r.CG8wOp4p(8918), Pattern.CASE_INSENSITIVE)
                .matcher(htmlRemoved).replaceAll(FdyyJv9r.CG8wOp4p(8919));

        return htmlRemoved;
    }

    /**
     * Twelve literal substitutions applied in order, each on the previous result; both callers
     * check the input with TextUtils.isEmpty first, so it is never null here.
     */
    public String filter(String input) {
        return input
                .replace(FdyyJv9r.CG8wOp4p(8888), FdyyJv9r.CG8wOp4p(8889))
                .replace(FdyyJv9r.CG8wOp4p(8890), FdyyJv9r.CG8wOp4p(8891))
                .replace(FdyyJv9r.CG8wOp4p(8892), FdyyJv9r.CG8wOp4p(8893))
                .replace(FdyyJv9r.CG8wOp4p(8894), FdyyJv9r.CG8wOp4p(8895))
                .replace(FdyyJv9r.CG8wOp4p(8896), FdyyJv9r.CG8wOp4p(8897))
                .replace(FdyyJv9r.CG8wOp4p(8898), FdyyJv9r.CG8wOp4p(8899))
                .replace(FdyyJv9r.CG8wOp4p(8900), FdyyJv9r.CG8wOp4p(8901))
                .replace(FdyyJv9r.CG8wOp4p(8902), FdyyJv9r.CG8wOp4p(8903))
                .replace(FdyyJv9r.CG8wOp4p(8904), FdyyJv9r.CG8wOp4p(8905))
                .replace(FdyyJv9r.CG8wOp4p(8906), FdyyJv9r.CG8wOp4p(8907))
                .replace(FdyyJv9r.CG8wOp4p(8908), FdyyJv9r.CG8wOp4p(8909))
                .replace(FdyyJv9r.CG8wOp4p(8910), FdyyJv9r.CG8wOp4p(8911));
    }

    @Override
    public String getNewsId() {
        return newsID;
    }

    @Override
    public String getRawNewsContent() {
        return newsContent;
    }

    /**
     * Returns the headline as received, unlike getNewsTopic, which filters it and substitutes a
     * fallback when it is empty.
     */
    public String getRawNewsTopic() {
        return headline;
    }

    @Override
    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

}
