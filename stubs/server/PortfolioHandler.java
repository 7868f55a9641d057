/*
 * Stand-in for the portfolio service (PortfolioNetworkSource): the holdings of one of the
 * signed-on user's investment accounts. The user holds some of each stock that QuoteHandler
 * quotes in the account's market; the quantities come from the user name, so they stay the same.
 * Prices are not part of the answer: the app asks for quotes and values the holdings itself.
 */
package server;

import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.engine.network.WatchListApiModule;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.IWatchListTableColumnBasicInfo;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Pagination;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.portfolio.entity.network.CustomerPortfolioRequest;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

final class PortfolioHandler implements AppServer.Handler {

    private final AppServer server;

    PortfolioHandler(AppServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(AppServer.Call call) throws IOException {
        Map<String, String> params = call.getParams(new WatchListApiModule(ApiAction.Portfolio.toString(), APIModule.Target.Portfolio, true));
        if (params == null) {
            return false;
        }
        if (!server.signedOn(call)) {
            return true;
        }
        CustomerPortfolioRequest request = call.readParam(params, CustomerPortfolioRequest.class);
        MarketType market = request == null ? null : marketOf(request.investmentAccountChecksum);
        if (request != null && market == null) {
            call.replyError(404, "404", "No such account");
        } else {
            call.reply(200, holdings(market));
        }
        return true;
    }

    /** The market of the user's account with this checksum, or null when the user has no such account. */
    private MarketType marketOf(String checksum) {
        for (AccountList.Account account : new AccountHandler(server).accounts().investmentAccountList) {
            if (account.checksum.equals(checksum)) {
                return MarketType.getMarketTypeByCountryExchangeCode(account.investmentAccountId.accountTypeCode);
            }
        }
        return null;
    }

    /**
     * The holdings in the market's account (its sub-markets' stocks included); in every account
     * when the request, and so the account, did not arrive.
     */
    CustomerPortfolio holdings(MarketType market) {
        CustomerPortfolio portfolio = new CustomerPortfolio();
        portfolio.pagination = new Pagination(150, true);
        portfolio.holdingList = new ArrayList<>();
        for (QuoteHandler.Listing listing : QuoteHandler.LISTINGS) {
            if (market != null && market.getParentMarketTypeIfPossible() != listing.market) {
                continue;
            }
            CustomerPortfolio.Holding holding = new CustomerPortfolio.Holding();
            holding.productId = new ProductId();
            holding.productId.productAlternativeNumber = listing.code;
            holding.productId.productTypeCode = IWatchListTableColumnBasicInfo.ProductTypeCode.values()[0].name();
            holding.productId.countryProductTradableCode = listing.market.getCountryTradableCode();
            holding.productName = listing.name;
            holding.countryExchangeCode = listing.market.getCountryExchangeCode(ApiAction.Portfolio);
            BigDecimal lot = listing.market == MarketType.US ? BigDecimal.TEN : BigDecimal.valueOf(1000);
            holding.productPortfolioQuantityCount = lot.multiply(BigDecimal.valueOf(1 + Math.abs((server.getUser() + listing.code).hashCode()) % 9));
            holding.productAvailableTradeQuantityCount = holding.productPortfolioQuantityCount;
            holding.sellProductAvailableIndicator = true;
            holding.priceAvailableIndicator = true;
            holding.productAvailabilityIndicator = true;
            holding.allowTwoWayLimitOrderIndicator = true;
            holding.allowTargetBuySellOrderIndicator = true;
            holding.allowStopLossOrderIndicator = true;
            portfolio.holdingList.add(holding);
        }
        return portfolio;
    }
}
