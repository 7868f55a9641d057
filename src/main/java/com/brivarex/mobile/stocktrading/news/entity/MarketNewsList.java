/*
 * Holds a news list that Gson fills from the newsList key, with each entry reading its id,
 * content, topic, source and time from the response and exposing them through the NewsList and
 * NewsArticle contracts. Each MarketNews keeps the raw strings and builds display text on demand.
 * getNewsTopic and getNewsContent pass the raw text through filter, and the topic then goes
 * through one regex replacement. getNoNewLineContents applies two case-insensitive replacements to
 * the result of getNewsContent. Nothing is cached, so every getter call repeats the string work.
 */
package com.brivarex.mobile.stocktrading.news.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.news.contract2.NewsArticle;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import security.threat.FdyyJv9r;

public class MarketNewsList extends BaseEntity implements NewsList {

    @SerializedName("newsList")
    public List<MarketNews> newsList;

    /**
     * Returns the deserialized list reference itself, so it is null when the response had no
     * newsList key, and callers share the same list object.
     */
    @Override
    public List<? extends NewsListItem> getNewsList() {
        return newsList;
    }

    /**
     * Responses of news list.
     */
    public static class MarketNews extends BaseEntity implements NewsArticle, NewsListItem, Serializable {

        @SerializedName("newsId")
        public String newsId;

        @SerializedName("newsContent")
        public String newsContent;

        @SerializedName("newsTopic")
        public String newsTopic;

        @SerializedName("newsSource")
        public String newsSource;

        @SerializedName("newsTime")
        public String newsTime;

        @Override
        public String getNewsId() {
            return this.newsId;
        }

        @Override
        public String getRawNewsContent() {
            return newsContent;
        }

        public String getRawNewsTopic() {
            return newsTopic;
        }

        /**
         * Overwrites the raw content that getNewsContent and getNoNewLineContents read on their
         * next call, since neither keeps a derived copy.
         */
        @Override
        public void setNewsContent(String newsContent) {
            this.newsContent = newsContent;
        }

        /**
         * The marketType argument is ignored; newsTime is always parsed with the pattern from
         * DateTimeUtils.getTimePattern(9), so every market gets the same format.
         */
        @Override
        public Date getNewsTime(MarketType marketType) {
            String pattern = DateTimeUtils.getTimePattern(9);
            return DateTimeUtils.parseDate(newsTime, pattern);
        }

        @Override
        public String getNewsTopic() {
            // A null or empty topic skips filtering and returns a fixed fallback string; filter
            // must never see null, because its first replace call would throw.
            if (!TextUtils.isEmpty(newsTopic)) {
                String filteredTopic = filter(newsTopic);

                // The pattern is compiled on every call and applied after filter, so it matches
                // against already-substituted text.
                return Pattern.compile(FdyyJv9r.CG8wOp4p(7670)).matcher(filteredTopic)
                        .replaceAll(FdyyJv9r.CG8wOp4p(7671));
            }

            return FdyyJv9r.CG8wOp4p(7669);
        }

        @Override
        public String getNewsContent() {
            // Same guard as getNewsTopic: null or empty content returns a fixed string, so callers
            // never get null back.
            if (!TextUtils.isEmpty(newsContent)) {
                String filteredContent = filter(newsContent);

                return filteredContent;
            }

            return FdyyJv9r.CG8wOp4p(7668);
        }

        @Override
        public String getNoNewLineContents() {
            // Builds on getNewsContent, so null or empty raw content produces that method's
            // fallback string run through both replacements, never a null.
            String contents = getNewsContent();
            String htmlRemoved = Pattern.compile(FdyyJv9r.CG8wOp4p(7672), Pattern.CASE_INSENSITIVE)
                    .matcher(contents).replaceAll(FdyyJv9r.CG8wOp4p(7673));

            // This replacement runs on the output of the first, so swapping the two steps can
            // change the result when one's output matches the other's pattern.
            htmlRemoved = Pattern.compile(FdyyJv9r.CG8wOp4p(7674), Pattern.CASE_INSENSITIVE).matcher(
                    htmlRemoved).replaceAll(FdyyJv9r.CG8wOp4p(7675));

            return htmlRemoved;
        }

        @Override
        public String getNewsSource() {
            return newsSource;
        }

        /**
         * Applies twelve literal, non-regex substitutions in a fixed order, each on the previous
         * result, so a later pair can rewrite text produced by an earlier one. Input must be
         * non-null.
         */
        public String filter(String input) {
            return input
                    .replace(FdyyJv9r.CG8wOp4p(7644), FdyyJv9r.CG8wOp4p(7645))
                    .replace(FdyyJv9r.CG8wOp4p(7646), FdyyJv9r.CG8wOp4p(7647))
                    .replace(FdyyJv9r.CG8wOp4p(7648), FdyyJv9r.CG8wOp4p(7649))
                    .replace(FdyyJv9r.CG8wOp4p(7650), FdyyJv9r.CG8wOp4p(7651))
                    .replace(FdyyJv9r.CG8wOp4p(7652), FdyyJv9r.CG8wOp4p(7653))
                    .replace(FdyyJv9r.CG8wOp4p(7654), FdyyJv9r.CG8wOp4p(7655))
                    .replace(FdyyJv9r.CG8wOp4p(7656), FdyyJv9r.CG8wOp4p(7657))
                    .replace(FdyyJv9r.CG8wOp4p(7658), FdyyJv9r.CG8wOp4p(7659))
                    .replace(FdyyJv9r.CG8wOp4p(7660), FdyyJv9r.CG8wOp4p(7661))
                    .replace(FdyyJv9r.CG8wOp4p(7662), FdyyJv9r.CG8wOp4p(7663))
                    .replace(FdyyJv9r.CG8wOp4p(7664), FdyyJv9r.CG8wOp4p(7665))
                    .replace(FdyyJv9r.CG8wOp4p(7666), FdyyJv9r.CG8wOp4p(7667));
        }

        /**
         * Always true for these entries, unlike NewsHeadLineList.MarketNews, which takes the flag
         * from the response.
         */
        @Override
        public boolean getHasBrief() {
            return true;
        }

    }

}
