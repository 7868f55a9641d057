/*
 * Holds a list of headline entries that Gson fills from the newsList key. Each entry reads its id,
 * headline, source, brief flag, brief text and time from the response. Display text is built from
 * the raw strings on demand: filter performs a chain of literal substitutions, getNewsTopic adds
 * one regex replacement, and getNoNewLineContents applies two case-insensitive replacements to
 * getNewsContent. Unlike MarketNewsList, these entries implement only NewsListItem and take
 * hasBrief from the data.
 */
package com.brivarex.mobile.stocktrading.news.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import security.threat.FdyyJv9r;

public class NewsHeadLineList extends BaseEntity implements NewsList {

    @SerializedName("newsList")
    public List<MarketNews> newsList;

    /**
     * Returns the deserialized list reference, which is null when the response lacks newsList.
     */
    @Override
    public List<? extends NewsListItem> getNewsList() {
        return newsList;
    }

    /**
     * Responses of news list.
     */
    public static class MarketNews extends BaseEntity implements NewsListItem, Serializable {

        @SerializedName("newsID")
        public String newsId;

        /**
         * The JSON headline key lands in newsTopic and the brief key lands in newsContent, so Java
         * code uses these field names and not the response keys.
         */
        @SerializedName("headline")
        public String newsTopic;

        @SerializedName("newsSource")
        public String newsSource;

        /**
         * A primitive, so an absent hasBrief key leaves it false.
         */
        @SerializedName("hasBrief")
        public boolean hasBrief;

        @SerializedName("brief")
        public String newsContent;

        @SerializedName("newsTime")
        public String newsTime;

        @Override
        public String getNewsId() {
            return this.newsId;
        }

        /**
         * The marketType argument is ignored; every entry's time is parsed with the pattern from
         * DateTimeUtils.getTimePattern(9).
         */
        @Override
        public Date getNewsTime(MarketType marketType) {
            String pattern = DateTimeUtils.getTimePattern(9);
            return DateTimeUtils.parseDate(newsTime, pattern);
        }

        @Override
        public String getNewsTopic() {
            // A null or empty headline returns a fixed fallback string instead of calling filter,
            // which would throw on null.
            if (!TextUtils.isEmpty(newsTopic)) {
                String filteredTopic = filter(newsTopic);

                return Pattern.compile(FdyyJv9r.CG8wOp4p(14543)).matcher(filteredTopic)
                        .replaceAll(FdyyJv9r.CG8wOp4p(14544));
            }

            return FdyyJv9r.CG8wOp4p(14542);
        }

        /**
         * Returns the filtered brief, or a fixed string when the brief is null or empty, so
         * getNoNewLineContents never receives null.
         */
        public String getNewsContent() {
            if (!TextUtils.isEmpty(newsContent)) {
                String filteredContent = filter(newsContent);

                return filteredContent;
            }

            return FdyyJv9r.CG8wOp4p(14541);
        }

        @Override
        public String getNoNewLineContents() {
            String contents = getNewsContent();
            // Two case-insensitive replacements run in sequence, with the second working on the
            // first's output; both patterns are compiled on every call.
            String htmlRemoved = Pattern.compile(FdyyJv9r.CG8wOp4p(14545), Pattern.CASE_INSENSITIVE)
                    .matcher(contents).replaceAll(FdyyJv9r.CG8wOp4p(14546));

            htmlRemoved = Pattern.compile(FdyyJv9r.CG8wOp4p(14547), Pattern.CASE_INSENSITIVE).matcher(
                    htmlRemoved).replaceAll(FdyyJv9r.CG8wOp4p(14548));

            return htmlRemoved;
        }

        /**
         * Twelve literal, non-regex substitutions in a fixed order, each applied to the previous
         * result. Input must be non-null.
         */
        public String filter(String input) {
            return input
                    .replace(FdyyJv9r.CG8wOp4p(14517), FdyyJv9r.CG8wOp4p(14518))
                    .replace(FdyyJv9r.CG8wOp4p(14519), FdyyJv9r.CG8wOp4p(14520))
                    .replace(FdyyJv9r.CG8wOp4p(14521), FdyyJv9r.CG8wOp4p(14522))
                    .replace(FdyyJv9r.CG8wOp4p(14523), FdyyJv9r.CG8wOp4p(14524))
                    .replace(FdyyJv9r.CG8wOp4p(14525), FdyyJv9r.CG8wOp4p(14526))
                    .replace(FdyyJv9r.CG8wOp4p(14527), FdyyJv9r.CG8wOp4p(14528))
                    .replace(FdyyJv9r.CG8wOp4p(14529), FdyyJv9r.CG8wOp4p(14530))
                    .replace(FdyyJv9r.CG8wOp4p(14531), FdyyJv9r.CG8wOp4p(14532))
                    .replace(FdyyJv9r.CG8wOp4p(14533), FdyyJv9r.CG8wOp4p(14534))
                    .replace(FdyyJv9r.CG8wOp4p(14535), FdyyJv9r.CG8wOp4p(14536))
                    .replace(FdyyJv9r.CG8wOp4p(14537), FdyyJv9r.CG8wOp4p(14538))
                    .replace(FdyyJv9r.CG8wOp4p(14539), FdyyJv9r.CG8wOp4p(14540));
        }

        /**
         * Reports the deserialized flag, which is false when the response omitted it.
         */
        @Override
        public boolean getHasBrief() {
            return hasBrief;
        }

        @Override
        public String getNewsSource() {
            return newsSource;
        }

    }

}
