/*
 * Stand-in for the market data services (RemoteSearchRepository, QuoteListRepositoryImpl,
 * QuoteDetailRepositoryImpl, ChartDataRepositoryImpl): stock search by code or name, price
 * quotes, the quote detail with bid/ask queue and the user's real-time quote count, and chart
 * points. All of it is computed from a small table of stocks (code, exchange, names, price,
 * previous close) that the server keeps.
 */
package server;

import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.mobile.stocktrading.general.engine.network.AlertApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.NewsApiModule;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.IWatchListTableColumnBasicInfo;
import com.brivarex.mobile.stocktrading.quote.engine.network.ChartDataRequest;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteDetailRequest;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteListRequest;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;
import com.brivarex.mobile.stocktrading.search.engine.network.SearchRequest;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class QuoteHandler implements AppServer.Handler {

    /** Real-time quotes the user may take before quotes are counted as used up. */
    static final int FREE_QUOTES = 100;

    /** The time format of the quote times and chart points. */
    static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /** One stock that the server quotes. */
    static final class Listing {
        final MarketType market;
        final String exchange;
        final String code;
        final String name;
        final String shortName;
        final BigDecimal price;
        final BigDecimal previousClose;

        Listing(MarketType market, String exchange, String code, String name, String shortName, String price, String previousClose) {
            this.market = market;
            this.exchange = exchange;
            this.code = code;
            this.name = name;
            this.shortName = shortName;
            this.price = new BigDecimal(price);
            this.previousClose = new BigDecimal(previousClose);
        }
    }

    static final List<Listing> LISTINGS = Arrays.asList(
            new Listing(MarketType.HONG_KONG, "HKEX", "00005", "Harbourline Holdings plc", "HARBOURLINE HOLDINGS", "62.45", "61.80"),
            new Listing(MarketType.HONG_KONG, "HKEX", "00700", "Tencent Holdings Ltd", "TENCENT", "388.20", "392.00"),
            new Listing(MarketType.HONG_KONG, "HKEX", "00941", "China Mobile Ltd", "CHINA MOBILE", "72.10", "71.50"),
            new Listing(MarketType.US, "US", "AAPL", "Apple Inc", "APPLE", "189.30", "187.10"),
            new Listing(MarketType.US, "US", "MSFT", "Microsoft Corp", "MICROSOFT", "410.50", "412.00"),
            new Listing(MarketType.US, "US", "TSLA", "Tesla Inc", "TESLA", "245.80", "240.20"),
            new Listing(MarketType.CHINA, "SHAS", "600519", "Kweichow Moutai Co Ltd", "KWEICHOW MOUTAI", "1688.00", "1675.00"),
            new Listing(MarketType.CHINA, "SZAS", "000001", "Ping An Bank Co Ltd", "PING AN BANK", "11.20", "11.35"));

    private int quotesTaken;

    @Override
    public boolean handle(AppServer.Call call) throws IOException {
        Map<String, String> params = call.getParams(new AlertApiModule(ApiAction.Search.toString(), APIModule.Target.MarketNews, true));
        if (params != null) {
            SearchRequest request = call.readParam(params, SearchRequest.class);
            call.reply(200, search(request).toArray(new Stock[0]));
            return true;
        }
        params = call.getParams(new NewsApiModule(ApiAction.QuoteList.toString(), APIModule.Target.MarketNews, true));
        if (params != null) {
            call.reply(200, quoteList(call.readParam(params, QuoteListRequest.class)));
            return true;
        }
        params = call.getParams(new NewsApiModule(ApiAction.QuoteDetail.toString(), APIModule.Target.MarketNews, true));
        if (params != null) {
            QuoteDetailRequest request = call.readParam(params, QuoteDetailRequest.class);
            Listing listing = request == null ? null : find(request.market, request.prodAltNum);
            if (request == null) {
                // without its parameters the request names no stock
                call.replyError(400, "400", "No product asked for");
            } else if (listing == null) {
                call.replyError(404, "404", "No quote for " + request.prodAltNum);
            } else {
                call.reply(200, quoteDetail(listing, request.delay == null || request.delay));
            }
            return true;
        }
        params = call.getParams(new NewsApiModule(ApiAction.ChartData.toString(), APIModule.Target.Chart, true));
        if (params != null) {
            call.reply(200, chartData(call.readParam(params, ChartDataRequest.class)));
            return true;
        }
        return false;
    }

    // ---- search ----

    /**
     * The stocks of the asked market and exchanges whose code starts with the keyword or whose
     * name holds it, at most topNum. A request without keyword or market limits nothing.
     */
    static List<Stock> search(SearchRequest request) {
        String keyword = request == null || request.keyword == null ? "" : request.keyword.trim().toUpperCase(Locale.US);
        List<Stock> result = new ArrayList<>();
        for (Listing listing : LISTINGS) {
            if (request != null && request.market != null && !request.market.equals(listing.market.getSearchMarketType())) {
                continue;
            }
            if (request != null && request.exchangeCodes != null && !Arrays.asList(request.exchangeCodes).contains(listing.exchange)) {
                continue;
            }
            if (listing.code.toUpperCase(Locale.US).startsWith(keyword)
                    || listing.name.toUpperCase(Locale.US).contains(keyword)
                    || listing.shortName.contains(keyword)) {
                result.add(stock(listing));
            }
            if (request != null && request.topNum != null && result.size() >= request.topNum) {
                break;
            }
        }
        return result;
    }

    private static Stock stock(Listing listing) {
        Stock stock = new Stock();
        stock.proAltNumSegList = new ArrayList<>();
        for (IWatchListTableColumnBasicInfo.ProductTypeCode type : IWatchListTableColumnBasicInfo.ProductTypeCode.values()) {
            stock.proAltNumSegList.add(new Stock.ProAltNumSeg(listing.code, type.name()));
        }
        stock.productCode = listing.code;
        stock.productType = "SEC";
        stock.countryTradableCode = listing.market.getCountryTradableCode();
        stock.allowBuy = true;
        stock.allowSell = true;
        stock.productName = listing.name;
        stock.productShortName = listing.shortName;
        stock.productCcy = listing.market.getCurrencyDisplayCode();
        stock.exchange = listing.exchange;
        return stock;
    }

    /** The stock with this code in this market (a market of null or a sub-market also matches). */
    static Listing find(String market, String code) {
        for (Listing listing : LISTINGS) {
            if (listing.code.equalsIgnoreCase(code)
                    && (market == null || market.equals(listing.market.toString()) || market.equals(listing.market.getSearchMarketType()))) {
                return listing;
            }
        }
        return null;
    }

    // ---- quotes ----

    /** One price quote per known product key, in the order asked; a request with no keys gets all. */
    QuoteList quoteList(QuoteListRequest request) {
        QuoteList list = new QuoteList();
        list.priceQuoteList = new ArrayList<>();
        boolean delay = request == null || request.delay == null || request.delay;
        if (request == null || request.productKeys == null || request.productKeys.isEmpty()) {
            for (Listing listing : LISTINGS) {
                list.priceQuoteList.add(priceQuote(listing, delay));
            }
        } else {
            for (QuoteListRequest.ProductKey key : request.productKeys) {
                Listing listing = key == null ? null : find(request.market, key.prodAltNum);
                if (listing != null) {
                    list.priceQuoteList.add(priceQuote(listing, delay));
                }
            }
        }
        list.delay = delay;
        list.exchangeUpdatedTime = now(null);
        synchronized (this) {
            if (!delay) {
                quotesTaken += list.priceQuoteList.size();
            }
            list.totalFreeQuote = FREE_QUOTES;
            list.quoteRemaining = FREE_QUOTES - quotesTaken;
        }
        return list;
    }

    /** The quote with five bid and ask levels; a real-time one counts against the user's free quotes. */
    QuoteDetail quoteDetail(Listing listing, boolean delay) {
        QuoteDetail detail = new QuoteDetail(priceQuote(listing, delay));
        BigDecimal tick = tick(listing);
        for (int level = 0; level < 5; level++) {
            QuoteDetail.BidAskQuote quote = new QuoteDetail.BidAskQuote();
            quote.bidPrice = detail.priceQuote.bidPrice.subtract(tick.multiply(BigDecimal.valueOf(level)));
            quote.askPrice = detail.priceQuote.askPrice.add(tick.multiply(BigDecimal.valueOf(level)));
            quote.bidSize = size(listing, level, 1);
            quote.askSize = size(listing, level, 2);
            quote.bidOrder = BigDecimal.valueOf(level + 1 + Math.abs(listing.code.hashCode() + level) % 7);
            quote.askOrder = BigDecimal.valueOf(level + 1 + Math.abs(listing.code.hashCode() - level) % 5);
            detail.bidAskQuoteList.add(quote);
        }
        synchronized (this) {
            if (!delay) {
                quotesTaken++;
            }
            detail.priceQuote.totalFreeQuote = FREE_QUOTES;
            detail.priceQuote.quoteRemaining = FREE_QUOTES - quotesTaken;
        }
        return detail;
    }

    static QuoteDetail.PriceQuote priceQuote(Listing listing, boolean delay) {
        QuoteDetail.PriceQuote quote = new QuoteDetail.PriceQuote();
        BigDecimal tick = tick(listing);
        quote.symbol = listing.code;
        quote.companyName = listing.name;
        quote.exchange = listing.exchange;
        quote.quoteExchange = listing.exchange;
        quote.currency = listing.market.getCurrencyDisplayCode();
        quote.tradableCurrency = quote.currency;
        quote.delay = delay;
        quote.isSuspended = false;
        quote.priceQuote = listing.price;
        quote.nominalPrice = listing.price;
        quote.previousClosePrice = listing.previousClose;
        quote.changeAmount = listing.price.subtract(listing.previousClose);
        quote.changePercent = quote.changeAmount.multiply(BigDecimal.valueOf(100))
                .divide(listing.previousClose, 2, RoundingMode.HALF_UP);
        quote.openPrice = listing.previousClose.add(tick);
        quote.dayRangeHigh = listing.price.max(listing.previousClose).add(tick.multiply(BigDecimal.valueOf(3)));
        quote.dayRangeLow = listing.price.min(listing.previousClose).subtract(tick.multiply(BigDecimal.valueOf(3)));
        quote.bidPrice = listing.price.subtract(tick);
        quote.askPrice = listing.price.add(tick);
        quote.bidSize = size(listing, 0, 1);
        quote.askSize = size(listing, 0, 2);
        quote.spreadBid = tick;
        quote.spreadAsk = tick;
        quote.boardLot = listing.market == MarketType.US ? BigDecimal.ONE : BigDecimal.valueOf(100);
        quote.tradingVolume = size(listing, 0, 97);
        quote.turnoverAmount = quote.tradingVolume.multiply(listing.price);
        quote.exchangeTimezone = listing.market.getTimeZone().getID();
        quote.exchangeUpdatedTime = now(listing.market.getTimeZone());
        return quote;
    }

    /** The price step: a cent for US stocks, else by the price's size, as on HKEX. */
    static BigDecimal tick(Listing listing) {
        if (listing.market == MarketType.US) {
            return new BigDecimal("0.01");
        }
        double price = listing.price.doubleValue();
        return new BigDecimal(price < 10 ? "0.01" : price < 20 ? "0.02" : price < 100 ? "0.05"
                : price < 200 ? "0.10" : price < 500 ? "0.20" : price < 1000 ? "0.50" : "1.00");
    }

    private static BigDecimal size(Listing listing, int level, int side) {
        int lots = 1 + Math.abs((listing.code + level + side).hashCode()) % 50;
        return BigDecimal.valueOf(lots * (listing.market == MarketType.US ? 10 : 1000));
    }

    private static String now(TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        if (zone != null) {
            format.setTimeZone(zone);
        }
        return format.format(new Date());
    }

    // ---- chart ----

    /**
     * One result per asked item (a stock code): points every intCnt units of intType over the
     * period (per days), ending at the stock's price. The columns are the asked filter fields;
     * the server knows date, open, high, low, close and volume, and leaves other columns empty.
     */
    static ChartData chartData(ChartDataRequest request) {
        ChartData data = new ChartData();
        data.stsCode = "0";
        data.resultList = new ArrayList<>();
        if (request == null || request.item == null) {
            return data;
        }
        String[] fields = request.filter != null ? request.filter : new String[]{"date", "open", "high", "low", "close", "volume"};
        for (int i = 0; i < request.item.length; i++) {
            Listing listing = find(request.market, request.item[i]);
            if (listing == null) {
                continue;
            }
            ChartData.Result result = new ChartData.Result();
            result.viewId = i;
            result.displayName = listing.name;
            result.field = fields;
            result.dataList = new ArrayList<>();
            for (double[] point : points(listing, request)) {
                String[] row = new String[fields.length];
                for (int f = 0; f < fields.length; f++) {
                    row[f] = cell(fields[f], point, listing.market.getTimeZone());
                }
                result.dataList.add(row);
            }
            data.resultList.add(result);
        }
        return data;
    }

    private static String cell(String field, double[] point, TimeZone zone) {
        switch (field == null ? "" : field) {
            case "date":
                SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
                format.setTimeZone(zone);
                return format.format(new Date((long) point[0]));
            case "open":
                return money(point[1]);
            case "high":
                return money(point[2]);
            case "low":
                return money(point[3]);
            case "close":
                return money(point[4]);
            case "volume":
                return String.valueOf((long) point[5]);
            default:
                return "";
        }
    }

    private static String money(double value) {
        return BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Points {time, open, high, low, close, volume} walking back from the price in small steps
     * that depend on the stock's code, so a stock always gets the same shape.
     */
    static List<double[]> points(Listing listing, ChartDataRequest request) {
        int days = request.period != null ? request.period : 1;
        int count = request.intCnt != null && request.intCnt > 0 ? request.intCnt : 1;
        long step;
        String unit = request.intType == null ? "DAY" : request.intType;
        switch (unit) {
            case "MINUTE":
                step = count * 60000L;
                break;
            case "WEEK":
                step = count * 7 * 86400000L;
                break;
            case "MONTH":
                step = count * 30 * 86400000L;
                break;
            default:
                step = count * 86400000L;
                break;
        }
        int total = (int) Math.min(500, Math.max(2, days * 86400000L / step));
        if ("MINUTE".equals(unit)) {
            // only the trading hours: six and a half hours a day
            total = (int) Math.min(500, Math.max(2, days * 390 * 60000L / step));
        }
        Calendar calendar = Calendar.getInstance(listing.market.getTimeZone());
        long end = calendar.getTimeInMillis() / step * step;
        double tick = tick(listing).doubleValue();
        double close = listing.price.doubleValue();
        int seed = Math.abs(listing.code.hashCode());
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            int move = ((seed >> (i % 16)) + i * 7) % 5 - 2;
            double open = Math.max(tick, close - move * tick);
            double high = Math.max(open, close) + tick;
            double low = Math.max(tick, Math.min(open, close) - tick);
            double volume = 1000 + (seed + i * 31) % 9000;
            points.add(new double[]{end - i * step, open, high, low, close, volume});
            close = open;
        }
        Collections.reverse(points);
        return points;
    }
}
