/*
 * Stand-in for the news service (NewsHeadlineManager, NewsContentManager): headlines and the
 * article content, answered from a small set of articles that the server keeps. Each article
 * names its market, category and the stocks it is about; a headline request is narrowed by the
 * market, symbols, category and keyword it carries, and paged by its page size and page id.
 */
package server;

import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.mobile.stocktrading.general.engine.network.AccountApiModule;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.news.entity.NewsContent;
import com.brivarex.mobile.stocktrading.news.entity.NewsHeadLineList;
import com.brivarex.mobile.stocktrading.news.entity.network.NewsContentRequest;
import com.brivarex.mobile.stocktrading.news.entity.network.NewsHeadLineRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class NewsHandler implements AppServer.Handler {

    /** The source that the server's articles carry. */
    static final String SOURCE = "APPSERVER";

    /** One article that the server keeps. */
    static final class Article {
        final String id;
        final MarketType market;
        final NewsCategory category;
        final List<String> symbols;
        final String headline;
        final String body;
        final long time;

        Article(String id, MarketType market, NewsCategory category, String headline, String body, int hoursAgo, String... symbols) {
            this.id = id;
            this.market = market;
            this.category = category;
            this.headline = headline;
            this.body = body;
            this.time = System.currentTimeMillis() - hoursAgo * 3600000L;
            this.symbols = Arrays.asList(symbols);
        }

        /** The first sentence of the body. */
        String brief() {
            int end = body.indexOf(". ");
            return end < 0 ? body : body.substring(0, end + 1);
        }
    }

    static final List<Article> ARTICLES = Arrays.asList(
            new Article("N1001", MarketType.HONG_KONG, NewsCategory.HK_COMPANYNEWS, "Harbourline raises interim dividend",
                    "Harbourline Holdings plc raised its interim dividend after profit rose. The bank also announced a share buy-back.", 0, "00005"),
            new Article("N1002", MarketType.HONG_KONG, NewsCategory.HK_COMPANYNEWS, "Tencent shares slip on gaming rules",
                    "Tencent Holdings Ltd fell after new rules on online games. Analysts expect the impact to be limited.", 2, "00700"),
            new Article("N1003", MarketType.HONG_KONG, NewsCategory.HK_MARKETNEWS, "Hang Seng ends higher as banks gain",
                    "The Hang Seng Index closed higher, led by banks and telecoms. Harbourline and China Mobile were among the gainers.", 3, "00005", "00941"),
            new Article("N1004", MarketType.HONG_KONG, NewsCategory.HK_INDUSTRY_TECHNOLOGY, "Technology stocks mixed in Hong Kong",
                    "Technology shares traded mixed. Investors weighed earnings against regulation.", 5, "00700"),
            new Article("N2001", MarketType.US, NewsCategory.US_COMPANYNEWS, "Apple unveils new devices",
                    "Apple Inc unveiled new devices at its autumn event. Shares rose in early trade.", 1, "AAPL"),
            new Article("N2002", MarketType.US, NewsCategory.US_ECONOMY, "US jobs growth beats forecasts",
                    "Payrolls grew faster than expected last month. Treasury yields moved higher.", 4),
            new Article("N3001", MarketType.CHINA, NewsCategory.CN_COMPANYNEWS, "Kweichow Moutai sales climb",
                    "Kweichow Moutai Co Ltd reported higher quarterly sales. The company kept its outlook.", 2, "600519"));

    @Override
    public boolean handle(AppServer.Call call) throws IOException {
        Map<String, String> params = call.getParams(new AccountApiModule(ApiAction.NewsHeadLine.toString(), APIModule.Target.NewsHeadLineAndContent, true));
        if (params != null) {
            call.reply(200, headlines(call.readParam(params, NewsHeadLineRequest.class)));
            return true;
        }
        params = call.getParams(new AccountApiModule(ApiAction.NewsContent.toString(), APIModule.Target.NewsHeadLineAndContent, true));
        if (params != null) {
            NewsContentRequest request = call.readParam(params, NewsContentRequest.class);
            Article article = request == null ? null : find(request.newsID);
            if (request == null) {
                // without its parameters the request names no article
                call.replyError(400, "400", "No article asked for");
            } else if (article == null) {
                call.replyError(404, "404", "No article " + request.newsID);
            } else {
                call.reply(200, content(article));
            }
            return true;
        }
        return false;
    }

    static Article find(String id) {
        for (Article article : ARTICLES) {
            if (article.id.equals(id)) {
                return article;
            }
        }
        return null;
    }

    /**
     * The articles that match the request, newest first, one page of them. A request that did
     * not arrive limits nothing.
     */
    static NewsHeadLineList headlines(NewsHeadLineRequest request) {
        List<Article> matches = new ArrayList<>();
        for (Article article : ARTICLES) {
            if (matches(article, request)) {
                matches.add(article);
            }
        }
        Collections.sort(matches, new Comparator<Article>() {
            @Override
            public int compare(Article a, Article b) {
                return Long.compare(b.time, a.time);
            }
        });
        int size = request != null && request.recordsPerPage > 0 ? request.recordsPerPage : matches.size();
        int page = request != null && request.pageId != null && request.pageId > 0 ? request.pageId : 1;
        NewsHeadLineList list = new NewsHeadLineList();
        list.newsList = new ArrayList<>();
        for (int i = (page - 1) * size; i < matches.size() && i < page * size; i++) {
            Article article = matches.get(i);
            NewsHeadLineList.MarketNews news = new NewsHeadLineList.MarketNews();
            news.newsId = article.id;
            news.newsTopic = article.headline;
            news.newsSource = SOURCE;
            news.hasBrief = true;
            news.newsContent = article.brief();
            news.newsTime = time(article.time);
            list.newsList.add(news);
        }
        return list;
    }

    private static boolean matches(Article article, NewsHeadLineRequest request) {
        if (request == null) {
            return true;
        }
        if (request.market != null && !request.market.equals(article.market.toString())
                && !(article.market.isChinaMarket() && request.market.equals(MarketType.getGeneralChinaApiMarketString()))) {
            return false;
        }
        if (request.symbol != null && !request.symbol.isEmpty()) {
            boolean any = false;
            for (String symbol : request.symbol) {
                any |= article.symbols.contains(symbol);
            }
            if (!any) {
                return false;
            }
        }
        if (request.newsCategory != null && !request.newsCategory.equals(article.category.name())
                && !article.category.name().startsWith(request.newsCategory + "_")) {
            // a category also holds the articles of its sub-categories
            return false;
        }
        String keyword = request.keyWord == null ? "" : request.keyWord.trim().toLowerCase(Locale.US);
        return keyword.isEmpty() || article.headline.toLowerCase(Locale.US).contains(keyword)
                || article.body.toLowerCase(Locale.US).contains(keyword);
    }

    static NewsContent content(Article article) {
        NewsContent content = new NewsContent();
        content.newsID = article.id;
        content.headline = article.headline;
        content.newsTime = time(article.time);
        content.newsContent = "<p>" + article.body + "</p>";
        return content;
    }

    private static String time(long millis) {
        return new SimpleDateFormat(QuoteHandler.TIME_FORMAT, Locale.US).format(new Date(millis));
    }
}
