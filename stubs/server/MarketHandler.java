/*
 * Stand-in for the market information services (MarketIndicesRepository,
 * MarketIndicesDetailRepository, MarketHeatMapRepository, MarketSectorComparisonRepository,
 * MarketTopMoversRepository): the indices of a market, one index's detail, the sector heat map,
 * a sector's constituents and the top movers of an exchange. All of it is computed from the stock
 * table that QuoteHandler keeps: an index moves with the prices of its constituents, a sector by
 * the mean change of its stocks, and movers are the stocks ranked by the asked measure.
 */
package server;

import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.mobile.stocktrading.general.engine.network.AlertApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.LogonApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.WatchListApiModule;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.marketinfo.engine.network.GetMarketHeatMapRequest;
import com.brivarex.mobile.stocktrading.marketinfo.engine.network.GetMarketIndicesRequest;
import com.brivarex.mobile.stocktrading.marketinfo.engine.network.GetMarketSectorComparisonRequest;
import com.brivarex.mobile.stocktrading.marketinfo.engine.network.GetMarketTopMoversRequest;
import com.brivarex.mobile.stocktrading.marketinfo.entity.Constlist;
import com.brivarex.mobile.stocktrading.marketinfo.entity.ExchangeType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketHeatMap;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketSectorComparison;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketTopMovers;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MoverType;
import com.brivarex.mobile.stocktrading.portfolio.entity.network.MarketIndicesDetailRequest;
import com.brivarex.mobile.stocktrading.quote.engine.network.ChartDataRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MarketHandler implements AppServer.Handler {

    /** One index: its market, symbol, name, base level and constituent stock codes. */
    static final class Index {
        final MarketType market;
        final String symbol;
        final String name;
        final BigDecimal base;
        final List<String> codes;

        Index(MarketType market, String symbol, String name, String base, String... codes) {
            this.market = market;
            this.symbol = symbol;
            this.name = name;
            this.base = new BigDecimal(base);
            this.codes = Arrays.asList(codes);
        }
    }

    static final List<Index> INDICES = Arrays.asList(
            new Index(MarketType.HONG_KONG, "HSI", "Hang Seng Index", "17500", "00005", "00700", "00941"),
            new Index(MarketType.US, "DJI", "Dow Jones Industrial Average", "38000", "AAPL", "MSFT"),
            new Index(MarketType.US, "IXIC", "Nasdaq Composite", "16000", "AAPL", "MSFT", "TSLA"),
            new Index(MarketType.CHINA, "SSEC", "Shanghai Composite", "3000", "600519"),
            new Index(MarketType.CHINA, "SZSC", "Shenzhen Component", "9500", "000001"));

    /** The TRBC economic sector of each stock the server quotes. */
    static final Map<String, String> SECTORS = new LinkedHashMap<>();

    static {
        SECTORS.put("00005", "55");
        SECTORS.put("00700", "57");
        SECTORS.put("00941", "58");
        SECTORS.put("AAPL", "57");
        SECTORS.put("MSFT", "57");
        SECTORS.put("TSLA", "53");
        SECTORS.put("600519", "54");
        SECTORS.put("000001", "55");
    }

    private static final int PAGE_SIZE = 10;

    @Override
    public boolean handle(AppServer.Call call) throws IOException {
        Map<String, String> params = call.getParams(new AlertApiModule(ApiAction.IndicesList.toString(), APIModule.Target.MarketNews, true));
        if (params != null) {
            GetMarketIndicesRequest request = call.readParam(params, GetMarketIndicesRequest.class);
            call.reply(200, indices(request == null ? null : request.market));
            return true;
        }
        params = call.getParams(new WatchListApiModule(ApiAction.IndicesDetail.toString(), APIModule.Target.MarketNews, true));
        if (params != null) {
            MarketIndicesDetailRequest request = call.readParam(params, MarketIndicesDetailRequest.class);
            // without its parameters the request asks for the default index, the first one
            Index index = request == null ? INDICES.get(0) : findIndex(request.getIndexSymbol());
            if (index == null) {
                call.replyError(404, "404", "No index " + request.getIndexSymbol());
            } else {
                call.reply(200, indexDetail(index));
            }
            return true;
        }
        params = call.getParams(new AlertApiModule(ApiAction.SectorHeatmap.toString(), APIModule.Target.MarketNews, true));
        if (params != null) {
            call.reply(200, heatMap(call.readParam(params, GetMarketHeatMapRequest.class)));
            return true;
        }
        params = call.getParams(new AlertApiModule(ApiAction.SectorComparison.toString(), APIModule.Target.MarketNews, true));
        if (params != null) {
            call.reply(200, sectorComparison(call.readParam(params, GetMarketSectorComparisonRequest.class)));
            return true;
        }
        params = call.getParams(new LogonApiModule(ApiAction.TopMovers.toString(), APIModule.Target.MarketNews, true));
        if (params != null) {
            call.reply(200, topMovers(call.readParam(params, GetMarketTopMoversRequest.class)));
            return true;
        }
        return false;
    }

    // ---- indices ----

    /** The indices of the market (its parent market's), all of them for no market. */
    static MarketIndices indices(String market) {
        MarketIndices indices = new MarketIndices();
        indices.indicesList = new ArrayList<>();
        for (Index index : INDICES) {
            if (market == null || market.equals(index.market.toString())
                    || market.equals(index.market.getSearchMarketType())
                    || index.market.toString().equals(parentOf(market))) {
                indices.indicesList.add(indexDetail(index));
            }
        }
        return indices;
    }

    private static String parentOf(String market) {
        for (MarketType type : MarketType.values()) {
            if (type.toString().equals(market) || type.getIndicesDetailCode().equals(market)) {
                return type.getSearchMarketType();
            }
        }
        return null;
    }

    static Index findIndex(String symbol) {
        for (Index index : INDICES) {
            if (index.symbol.equals(symbol)) {
                return index;
            }
        }
        return null;
    }

    /** The index level: its base scaled by the sum of its stocks' prices over their sum a period ago. */
    static MarketIndices.Details indexDetail(Index index) {
        BigDecimal price = BigDecimal.ZERO;
        BigDecimal close = BigDecimal.ZERO;
        BigDecimal yearAgo = BigDecimal.ZERO;
        for (String code : index.codes) {
            QuoteHandler.Listing listing = QuoteHandler.find(null, code);
            price = price.add(listing.price);
            close = close.add(listing.previousClose);
            yearAgo = yearAgo.add(priceDaysAgo(listing, 365));
        }
        MarketIndices.Details details = new MarketIndices.Details();
        details.indexSymbol = index.symbol;
        details.indexName = index.name;
        details.previousClosePrice = index.base;
        details.lastPrice = index.base.multiply(price).divide(close, 2, RoundingMode.HALF_UP);
        details.changeAmount = details.lastPrice.subtract(index.base);
        details.changePercent = details.changeAmount.multiply(BigDecimal.valueOf(100)).divide(index.base, 2, RoundingMode.HALF_UP);
        details.openPrice = index.base;
        details.dayRangeLow = details.lastPrice.min(index.base);
        details.dayRangeHigh = details.lastPrice.max(index.base);
        BigDecimal yearLevel = index.base.multiply(yearAgo).divide(close, 2, RoundingMode.HALF_UP);
        details.yearLowPrice = yearLevel.min(details.dayRangeLow);
        details.yearHighPrice = yearLevel.max(details.dayRangeHigh);
        details.exchangeUpdatedTime = now();
        return details;
    }

    // ---- sectors ----

    /** The price of the stock the given number of days ago, from the chart points QuoteHandler draws. */
    static BigDecimal priceDaysAgo(QuoteHandler.Listing listing, int days) {
        if (days <= 1) {
            return listing.previousClose;
        }
        ChartDataRequest request = new Gson().fromJson("{\"period\":" + days + ",\"intType\":\"DAY\",\"intCnt\":1}", ChartDataRequest.class);
        List<double[]> points = QuoteHandler.points(listing, request);
        return BigDecimal.valueOf(points.get(0)[1]);
    }

    /** The change in percent of the stock over the days. */
    static BigDecimal change(QuoteHandler.Listing listing, int days) {
        BigDecimal then = priceDaysAgo(listing, days);
        return listing.price.subtract(then).multiply(BigDecimal.valueOf(100)).divide(then, 2, RoundingMode.HALF_UP);
    }

    private static boolean inMarket(QuoteHandler.Listing listing, String heatMapMarket) {
        if (heatMapMarket == null) {
            return true;
        }
        for (MarketType type : MarketType.values()) {
            if (type.getHeatMapMarket().equals(heatMapMarket)) {
                return type.getParentMarketTypeIfPossible() == listing.market
                        && (type == listing.market || type.getHeatMapMarket().equals(listing.exchange));
            }
        }
        return false;
    }

    /** One tile per sector of the market, with the mean change of its stocks over each period. */
    static MarketHeatMap heatMap(GetMarketHeatMapRequest request) {
        String market = request == null ? null : request.market;
        Map<String, List<QuoteHandler.Listing>> bySector = new LinkedHashMap<>();
        for (QuoteHandler.Listing listing : QuoteHandler.LISTINGS) {
            if (inMarket(listing, market)) {
                String sector = SECTORS.get(listing.code);
                if (!bySector.containsKey(sector)) {
                    bySector.put(sector, new ArrayList<QuoteHandler.Listing>());
                }
                bySector.get(sector).add(listing);
            }
        }
        MarketHeatMap heatMap = new MarketHeatMap();
        heatMap.data = heatMap.new Data();
        heatMap.data.heatmap = heatMap.new HeatMap();
        heatMap.data.heatmap.sectors = new ArrayList<>();
        heatMap.data.heatmaplastupdate = now();
        for (Map.Entry<String, List<QuoteHandler.Listing>> entry : bySector.entrySet()) {
            MarketHeatMap.Sectors sector = new MarketHeatMap.Sectors();
            sector.trbc = entry.getKey();
            sector.ric = "." + entry.getKey();
            sector.perf1d = meanChange(entry.getValue(), 1);
            sector.perf1w = meanChange(entry.getValue(), 7);
            sector.perf1m = meanChange(entry.getValue(), 30);
            sector.perf6m = meanChange(entry.getValue(), 182);
            sector.hmpie = heatMap.new Hm();
            sector.hmpie.volume = BigDecimal.ZERO;
            sector.hmpie.mktcap = BigDecimal.ZERO;
            for (QuoteHandler.Listing listing : entry.getValue()) {
                QuoteHandlerPrices prices = new QuoteHandlerPrices(listing);
                sector.hmpie.volume = sector.hmpie.volume.add(prices.volume);
                sector.hmpie.mktcap = sector.hmpie.mktcap.add(prices.marketCap);
            }
            heatMap.data.heatmap.sectors.add(sector);
        }
        return heatMap;
    }

    private static BigDecimal meanChange(List<QuoteHandler.Listing> listings, int days) {
        BigDecimal sum = BigDecimal.ZERO;
        for (QuoteHandler.Listing listing : listings) {
            sum = sum.add(change(listing, days));
        }
        return sum.divide(BigDecimal.valueOf(listings.size()), 2, RoundingMode.HALF_UP);
    }

    /** The volume and market value of a stock, as its quote gives them. */
    private static final class QuoteHandlerPrices {
        final BigDecimal volume;
        final BigDecimal marketCap;

        QuoteHandlerPrices(QuoteHandler.Listing listing) {
            volume = QuoteHandler.priceQuote(listing, true).tradingVolume;
            // the shares in issue, taken as a thousand times the day's volume
            marketCap = volume.multiply(BigDecimal.valueOf(1000)).multiply(listing.price);
        }
    }

    /** The stocks of the sector in the market, ten a page, the asked page (the first by default). */
    static MarketSectorComparison sectorComparison(GetMarketSectorComparisonRequest request) {
        List<QuoteHandler.Listing> stocks = new ArrayList<>();
        for (QuoteHandler.Listing listing : QuoteHandler.LISTINGS) {
            if (request == null || (inMarket(listing, request.market)
                    && (request.sector == null || request.sector.equals(SECTORS.get(listing.code))))) {
                stocks.add(listing);
            }
        }
        int page = request == null || request.pageNumber == null || request.pageNumber < 1 ? 1 : request.pageNumber;
        MarketSectorComparison comparison = new MarketSectorComparison();
        comparison.qid = request == null || request.sector == null ? "ALL" : request.sector;
        comparison.data = comparison.new SectorComparisonData();
        Constlist constlist = new Constlist();
        constlist.pn = String.valueOf(page);
        constlist.total = stocks.size();
        constlist.sectorlastupdate = now();
        constlist.list = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < stocks.size() && i < page * PAGE_SIZE; i++) {
            QuoteHandler.Listing listing = stocks.get(i);
            Constlist.Item item = constlist.new Item();
            item.symbol = listing.code;
            item.ricCode = listing.code + "." + listing.exchange;
            item.exch = listing.exchange;
            item.nm = listing.name;
            item.NBSCFlag = false;
            item.currency = listing.market.getCurrencyDisplayCode();
            item.marketCap = new QuoteHandlerPrices(listing).marketCap;
            item.ls = listing.price;
            item.rate = change(listing, 1);
            item.fiveDPC = change(listing, 7);
            item.oneMPC = change(listing, 30);
            item.sixMPC = change(listing, 182);
            item.oneYPC = change(listing, 365);
            constlist.list.add(item);
        }
        comparison.data.compchart = constlist;
        return comparison;
    }

    // ---- top movers ----

    /**
     * The stocks of the exchange's market ranked by the mover type, at most topNum. Without its
     * parameters the request asks for the top gainers of every market.
     */
    static MarketTopMovers topMovers(GetMarketTopMoversRequest request) {
        final MoverType type = request == null || request.moverType == null ? MoverType.GAINPCT : request.moverType;
        MarketType market = null;
        if (request != null && request.exchange != null) {
            market = ExchangeType.valueOf(request.exchange).getMarketType().getParentMarketTypeIfPossible();
        }
        List<QuoteHandler.Listing> stocks = new ArrayList<>();
        for (QuoteHandler.Listing listing : QuoteHandler.LISTINGS) {
            if (market == null || market == listing.market) {
                stocks.add(listing);
            }
        }
        Collections.sort(stocks, new Comparator<QuoteHandler.Listing>() {
            @Override
            public int compare(QuoteHandler.Listing a, QuoteHandler.Listing b) {
                return score(b, type).compareTo(score(a, type));
            }
        });
        int top = request == null || request.topNum <= 0 ? stocks.size() : Math.min(request.topNum, stocks.size());
        MarketTopMovers movers = new MarketTopMovers(new MarketTopMovers.Details[top], now());
        for (int i = 0; i < top; i++) {
            QuoteHandler.Listing listing = stocks.get(i);
            MarketTopMovers.Details details = movers.new Details();
            com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail.PriceQuote quote =
                    QuoteHandler.priceQuote(listing, request == null || request.delay);
            details.ricCode = listing.code + "." + listing.exchange;
            details.symbol = listing.code;
            details.productName = listing.name;
            details.score = score(listing, type);
            details.lastPrice = quote.priceQuote;
            details.previousClosePrice = quote.previousClosePrice;
            details.openPrice = quote.openPrice;
            details.changeAmount = quote.changeAmount;
            details.changePercent = quote.changePercent;
            details.turnover = quote.turnoverAmount;
            details.volume = quote.tradingVolume;
            details.isQuotable = true;
            details.delay = quote.delay;
            movers.stockList[i] = details;
        }
        return movers;
    }

    /** The measure a mover type ranks by, larger first (losers by their fall). */
    static BigDecimal score(QuoteHandler.Listing listing, MoverType type) {
        com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail.PriceQuote quote = QuoteHandler.priceQuote(listing, true);
        switch (type) {
            case LOSEPCT:
                return quote.changePercent.negate();
            case TURN:
                return quote.turnoverAmount;
            case VOL:
                return quote.tradingVolume;
            default:
                return quote.changePercent;
        }
    }

    private static String now() {
        return new SimpleDateFormat(QuoteHandler.TIME_FORMAT, Locale.US).format(new Date());
    }
}
