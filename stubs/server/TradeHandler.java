/*
 * Stand-in for the trading services (BuyingPowerRepository2, OrderInputRepository,
 * TradableQuantityRepository, EligibilityRepository, OrderConfirmationRepository) and the order
 * status services (OrderStatusListAction, OrderDetailAction, ModifyOrderAction, CancelOrderAction).
 * The server keeps the orders it accepts: an order is matched at once against the quote of
 * QuoteHandler (a buy at or above the ask, a sell at or below the bid, a market order always),
 * else it stays outstanding. The user's holdings are PortfolioHandler's plus the dealt orders; the
 * buying power is a cash balance per currency less what the buy orders take and plus what the
 * dealt sells bring. A request whose GET parameters or body the app could not encode (a hidden
 * charset name) arrives empty: a query then limits nothing, an order or a change is refused.
 */
package server;

import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.mobile.stocktrading.general.engine.network.MarketApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.NewsApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.OrderApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.PortfolioApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.engine.network.SettingsApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.customer_finance.BuyingPowerEnquiryRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.portfolio.TradableQuantityRequest;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.TradableQuantity;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderDetail;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatus;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusList;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Pagination;
import com.brivarex.mobile.stocktrading.orderstatus.entity.network.OrderModifyRequest;
import com.brivarex.mobile.stocktrading.orderstatus.entity.network.OrderStatusListRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.trade.engine.network.OrderConfirmationRequest;
import com.brivarex.mobile.stocktrading.trade.engine.network.ValidateEligibilityRequest;
import com.brivarex.mobile.stocktrading.trade.entity.IcChecking;
import com.brivarex.mobile.stocktrading.trade.entity.OrderConfirmationData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderTradeDate;
import com.brivarex.mobile.stocktrading.trade.entity.PortfolioOrderType;
import com.brivarex.mobile.stocktrading.trade.entity.ValidateEligibility;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class TradeHandler implements AppServer.Handler {

    /** The cash that each of the user's settlement accounts starts with, in its currency. */
    static final BigDecimal CASH = new BigDecimal("1000000");
    /** Trading days offered as order expiry dates. */
    private static final int TRADE_DAYS = 5;
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private final AppServer server;
    private final AccountHandler accounts;
    private final List<Order> orders = new ArrayList<>();
    private int lastReference;

    TradeHandler(AppServer server) {
        this.server = server;
        this.accounts = new AccountHandler(server);
    }

    @Override
    public boolean handle(AppServer.Call call) throws IOException {
        Map<String, String> params = call.getParams(new SettingsApiModule(ApiAction.BuyingPower.toString(), APIModule.Target.CustomerFinance, true));
        if (params != null) {
            if (server.signedOn(call)) {
                BuyingPowerEnquiryRequest request = call.readParam(params, BuyingPowerEnquiryRequest.class);
                call.reply(200, buyingPower(request == null ? null : request.investmentAccountChecksum));
            }
            return true;
        }
        params = call.getParams(new NewsApiModule(ApiAction.OrderInputData.toString(), APIModule.Target.Trade, true));
        if (params != null) {
            if (server.signedOn(call)) {
                call.reply(200, orderInputData());
            }
            return true;
        }
        params = call.getParams(new NewsApiModule(ApiAction.TradableQuantity.toString(), APIModule.Target.Portfolio, true));
        if (params != null) {
            if (server.signedOn(call)) {
                TradableQuantityRequest request = call.readParam(params, TradableQuantityRequest.class);
                TradableQuantity quantity = new TradableQuantity();
                quantity.productAvailableTradeQuantityCount = request == null ? BigDecimal.ZERO
                        : tradable(request.investmentAccountChecksum, request.productId);
                call.reply(200, quantity);
            }
            return true;
        }
        params = call.getParams(new MarketApiModule(ApiAction.CustomerEligibility.toString(), APIModule.Target.Compliance, true));
        if (params != null) {
            if (server.signedOn(call)) {
                call.reply(200, eligibility(call.readParam(params, ValidateEligibilityRequest.class)));
            }
            return true;
        }
        if (call.is("PUT", new MarketApiModule(ApiAction.InvestorCharacterization.toString(), APIModule.Target.Compliance, true))) {
            if (server.signedOn(call)) {
                call.reply(200, new IcChecking());
            }
            return true;
        }
        if (call.is("POST", new OrderApiModule(ApiAction.Orders.toString(), APIModule.Target.Trade, true))) {
            if (server.signedOn(call)) {
                submit(call, call.body.isEmpty() ? null : call.readJson(call.body, OrderConfirmationRequest.class));
            }
            return true;
        }
        params = call.getParams(new PortfolioApiModule(ApiAction.OrderStatusList.toString(), APIModule.Target.Trade, true));
        if (params != null) {
            if (server.signedOn(call)) {
                call.reply(200, orderList(call.readParam(params, OrderStatusListRequest.class)));
            }
            return true;
        }
        return handleOrder(call);
    }

    /** Detail, modify and cancel: their paths name the order. */
    private boolean handleOrder(AppServer.Call call) throws IOException {
        for (Order order : snapshot()) {
            if (call.getParams(new PortfolioApiModule(String.format(ApiAction.OrderStatusDetail.toString(), order.orderId), APIModule.Target.Trade, true)) != null) {
                if (server.signedOn(call)) {
                    call.reply(200, detail(call, order));
                }
                return true;
            }
            if (call.is("PUT", new PortfolioApiModule(String.format(ApiAction.OrderStatusModify.toString(), order.orderId), APIModule.Target.Trade, true))) {
                if (server.signedOn(call)) {
                    modify(call, order, call.body.isEmpty() ? null : call.readJson(call.body, OrderModifyRequest.class));
                }
                return true;
            }
            if (call.is("DELETE", new PortfolioApiModule(String.format(ApiAction.OrderStatusCancel.toString(), order.orderId), APIModule.Target.Trade, true))) {
                if (server.signedOn(call)) {
                    cancel(call, order);
                }
                return true;
            }
        }
        return false;
    }

    private synchronized List<Order> snapshot() {
        return new ArrayList<>(orders);
    }

    // ---- buying power, order input data, tradable quantity, eligibility ----

    /** The cash of the asked settlement account (the first one when none is named) less what its orders take. */
    synchronized BuyingPowerEnquiry buyingPower(String checksum) {
        AccountList.Account account = account(checksum);
        String currency = account.investmentAccountId.accountCurrencyCode;
        BigDecimal amount = CASH;
        for (Order order : orders) {
            if (!currency.equals(order.settlementAccountId.accountCurrencyCode)) {
                continue;
            }
            BigDecimal dealt = order.orderDealtQuantityCount.multiply(dealtPrice(order));
            if (order.isBuy()) {
                amount = amount.subtract(dealt);
                if (isOpen(order) && order.orderLimitPriceAmount != null) {
                    amount = amount.subtract(order.orderOutstandingQuantityCount.multiply(order.orderLimitPriceAmount));
                }
            } else {
                amount = amount.add(dealt);
            }
        }
        BuyingPowerEnquiry enquiry = new BuyingPowerEnquiry();
        enquiry.currencyBuyingPowerCode = currency;
        enquiry.buyingPowerAmount = amount;
        return enquiry;
    }

    /** Every order type (the app narrows them to the market) and the next trading days. */
    static OrderInputData orderInputData() {
        OrderInputData data = new OrderInputData();
        data.portfolioOrderTypeList = new ArrayList<>();
        for (PortfolioOrderTypeCode code : PortfolioOrderTypeCode.values()) {
            data.portfolioOrderTypeList.add(new PortfolioOrderType(code));
        }
        data.orderTradeDateList = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        while (data.orderTradeDateList.size() < TRADE_DAYS) {
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) {
                OrderTradeDate date = new OrderTradeDate();
                date.orderTradeDate = format.format(day.getTime());
                data.orderTradeDateList.add(date);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return data;
    }

    /**
     * The product's holding in the account (as PortfolioHandler lists it) plus the dealt buys, less
     * the dealt and open sells; nothing when no product is named.
     */
    synchronized BigDecimal tradable(String checksum, ProductId product) {
        if (product == null) {
            return BigDecimal.ZERO;
        }
        AccountList.Account account = account(checksum);
        BigDecimal quantity = BigDecimal.ZERO;
        MarketType market = MarketType.getMarketTypeByCountryExchangeCode(account.investmentAccountId.accountTypeCode);
        for (CustomerPortfolio.Holding holding : new PortfolioHandler(server).holdings(market).holdingList) {
            if (sameProduct(holding.productId, product)) {
                quantity = quantity.add(holding.productAvailableTradeQuantityCount);
            }
        }
        for (Order order : orders) {
            if (!sameProduct(order.productId, product)
                    || !order.investmentAccountId.accountNumber.equals(account.investmentAccountId.accountNumber)) {
                continue;
            }
            if (order.isBuy()) {
                quantity = quantity.add(order.orderDealtQuantityCount);
            } else {
                quantity = quantity.subtract(order.orderDealtQuantityCount);
                if (isOpen(order)) {
                    quantity = quantity.subtract(order.orderOutstandingQuantityCount);
                }
            }
        }
        return quantity;
    }

    /** A product the server quotes is eligible; one it doesn't know is not. */
    static ValidateEligibility eligibility(ValidateEligibilityRequest request) {
        ValidateEligibility result = new ValidateEligibility();
        if (request != null && request.productId != null && listing(request.productId) == null) {
            result.ineligibleReasonCode = "PRD001";
            result.ineligibleReasonCodeList = new String[]{result.ineligibleReasonCode};
        }
        return result;
    }

    // ---- orders ----

    /**
     * Checks the order as the exchange and the bank would (a known product, a whole number of
     * board lots, a limit price for a limit order, the buying power or the tradable quantity), then
     * keeps it and matches it against the quote.
     */
    private void submit(AppServer.Call call, OrderConfirmationRequest request) throws IOException {
        if (request == null || request.productId == null || request.orderQuantityCount == null || request.portfolioOrderTypeCode == null) {
            // A body that OrderConfirmationRepository could not encode doesn't arrive.
            call.replyError(400, "400", "No order in the request");
            return;
        }
        QuoteHandler.Listing listing = listing(request.productId);
        PortfolioOrderTypeCode type = PortfolioOrderTypeCode.valueOf(request.portfolioOrderTypeCode);
        QuoteDetail.PriceQuote quote = listing == null ? null : QuoteHandler.priceQuote(listing, true);
        BigDecimal quantity = request.orderQuantityCount;
        synchronized (this) {
            Order order = new Order();
            order.actionPortfolioOrderCode = request.actionPortfolioOrderCode;
            if (listing == null) {
                call.replyError(404, "404", "No such product: " + request.productId.productAlternativeNumber);
            } else if (quantity.signum() <= 0 || quantity.remainder(quote.boardLot).signum() != 0) {
                call.replyError(400, "400", "The quantity must be a multiple of the board lot " + quote.boardLot);
            } else if (type.isLimitOrder() && (request.orderLimitPriceAmount == null || request.orderLimitPriceAmount.signum() <= 0)) {
                call.replyError(400, "400", "A limit order needs a price");
            } else if (order.isBuy() && type.isLimitOrder()
                    && buyingPower(request.investmentAccountChecksum).buyingPowerAmount.compareTo(quantity.multiply(request.orderLimitPriceAmount)) < 0) {
                call.replyError(400, "400", "Not enough buying power");
            } else if (!order.isBuy() && tradable(request.investmentAccountChecksum, request.productId).compareTo(quantity) < 0) {
                call.replyError(400, "400", "Not enough shares to sell");
            } else {
                AccountList.Account account = account(request.investmentAccountChecksum);
                order.orderId = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                order.portfolioOrderReferenceNumber = String.valueOf(++lastReference);
                order.portfolioOrderReferenceTypeCode = listing.market.getExchangeMarketCode();
                order.portfolioOrderTypeCode = type;
                order.productId = request.productId;
                order.productName = listing.name;
                order.investmentAccountId = account.investmentAccountId;
                order.settlementAccountId = account.settlementAccountId;
                order.currencyLimitPriceCode = request.currencyLimitPriceCode != null ? request.currencyLimitPriceCode : quote.currency;
                order.orderLimitPriceAmount = request.orderLimitPriceAmount;
                order.orderQuantityCount = quantity;
                order.orderExpiryDate = request.orderExpiryDate;
                order.orderReceiveDateTime = new SimpleDateFormat(QuoteHandler.TIME_FORMAT, Locale.US).format(new java.util.Date());
                order.sourceInstructionCode = request.sourceInstructionCode;
                order.orderDealtQuantityCount = BigDecimal.ZERO;
                order.orderOutstandingQuantityCount = quantity;
                order.orderProcessingStatusCode = OrderStatus.OUTSTANDING;
                match(order, quote);
                orders.add(order);
                OrderConfirmationData data = OrderConfirmationData.fromOrder(order);
                call.reply(200, data);
            }
        }
    }

    /** Deals the order at once when its price meets the quote; a market order always meets it. */
    private static void match(Order order, QuoteDetail.PriceQuote quote) {
        PortfolioOrderTypeCode type = order.portfolioOrderTypeCode;
        boolean deal = type == PortfolioOrderTypeCode.M
                || (type.isLimitOrder() && (order.isBuy() ? order.orderLimitPriceAmount.compareTo(quote.askPrice) >= 0
                : order.orderLimitPriceAmount.compareTo(quote.bidPrice) <= 0));
        if (deal) {
            order.orderDealtQuantityCount = order.orderOutstandingQuantityCount.add(order.orderDealtQuantityCount);
            order.orderOutstandingQuantityCount = BigDecimal.ZERO;
            order.orderProcessingStatusCode = OrderStatus.FULLY_FILLED;
            if (order.orderLimitPriceAmount == null) {
                order.orderLimitPriceAmount = order.isBuy() ? quote.askPrice : quote.bidPrice;
            }
        }
        order.allowOrderAmendmentIndicator = isOpen(order);
        order.allowOrderCancellationIndicator = isOpen(order);
    }

    /** The user's orders in the asked account, market, status and receive dates (all of them when nothing is asked). */
    synchronized OrderStatusList orderList(OrderStatusListRequest request) {
        OrderStatusList list = new OrderStatusList();
        list.orderList = new ArrayList<>();
        for (Order order : orders) {
            if (request != null) {
                if (request.investmentAccountChecksum != null
                        && !order.investmentAccountId.accountNumber.equals(account(request.investmentAccountChecksum).investmentAccountId.accountNumber)) {
                    continue;
                }
                if (request.orderProcessingStatus != null && request.orderProcessingStatus != order.orderProcessingStatusCode) {
                    continue;
                }
                String day = order.orderReceiveDateTime.substring(0, DATE_FORMAT.length());
                if (request.orderReceiveStartDate != null && day.compareTo(request.orderReceiveStartDate) < 0
                        || request.orderReceiveEndDate != null && day.compareTo(request.orderReceiveEndDate) > 0) {
                    continue;
                }
            }
            list.orderList.add(order);
        }
        list.paginationResponse = new Pagination(list.orderList.size(), true);
        return list;
    }

    private static OrderDetail detail(AppServer.Call call, Order order) {
        return call.readJson(call.toJson(order), OrderDetail.class);
    }

    /** Changes the quantity and price of an open order; the changed order is matched again. */
    private void modify(AppServer.Call call, Order order, OrderModifyRequest request) throws IOException {
        synchronized (this) {
            if (request == null || request.orderQuantityCount == null) {
                // A body that ModifyOrderAction could not encode doesn't arrive.
                call.replyError(400, "400", "No change in the request");
                return;
            }
            if (!isOpen(order)) {
                call.replyError(409, "409", "The order can no longer be changed");
                return;
            }
            BigDecimal quantity = BigDecimal.valueOf(request.orderQuantityCount);
            if (quantity.compareTo(order.orderDealtQuantityCount) <= 0) {
                call.replyError(400, "400", "The quantity must be more than the dealt quantity");
                return;
            }
            order.orderQuantityCount = quantity;
            order.orderOutstandingQuantityCount = quantity.subtract(order.orderDealtQuantityCount);
            if (request.orderLimitPriceAmount != null) {
                order.orderLimitPriceAmount = request.orderLimitPriceAmount;
            }
            if (request.orderExpiryDate != null) {
                order.orderExpiryDate = request.orderExpiryDate;
            }
            match(order, QuoteHandler.priceQuote(listing(order.productId), true));
        }
        call.reply(200, "{}");
    }

    private void cancel(AppServer.Call call, Order order) throws IOException {
        synchronized (this) {
            if (!isOpen(order)) {
                call.replyError(409, "409", "The order can no longer be cancelled");
                return;
            }
            order.orderProcessingStatusCode = OrderStatus.CANCELLED;
            order.allowOrderAmendmentIndicator = false;
            order.allowOrderCancellationIndicator = false;
        }
        call.reply(200, "{}");
    }

    // ---- helpers ----

    private static boolean isOpen(Order order) {
        return order.orderProcessingStatusCode == OrderStatus.OUTSTANDING || order.orderProcessingStatusCode == OrderStatus.PARTIALLY_FILLED
                || order.orderProcessingStatusCode == OrderStatus.PENDING;
    }

    private static BigDecimal dealtPrice(Order order) {
        return order.orderLimitPriceAmount != null ? order.orderLimitPriceAmount : BigDecimal.ZERO;
    }

    /** The user's investment account with this checksum; the first one when none or no such is named. */
    private AccountList.Account account(String checksum) {
        List<AccountList.Account> list = accounts.accounts().investmentAccountList;
        for (AccountList.Account account : list) {
            if (account.checksum.equals(checksum)) {
                return account;
            }
        }
        return list.get(0);
    }

    private static QuoteHandler.Listing listing(ProductId product) {
        for (QuoteHandler.Listing listing : QuoteHandler.LISTINGS) {
            if (listing.code.equalsIgnoreCase(product.productAlternativeNumber)
                    && (product.countryProductTradableCode == null || product.countryProductTradableCode.equals(listing.market.getCountryTradableCode()))) {
                return listing;
            }
        }
        return null;
    }

    private static boolean sameProduct(ProductId a, ProductId b) {
        return a.productAlternativeNumber.equalsIgnoreCase(b.productAlternativeNumber);
    }
}
