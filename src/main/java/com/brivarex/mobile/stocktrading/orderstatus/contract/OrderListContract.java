/*
 * Pairs the order list View2 with its Presenter. The view receives a mixed list of typed items for
 * a market, and can also show order info, order and account, stock quote, account, market account
 * and stock views. It further shows trade screens, an empty state, tab sets, the active filter and
 * a loading flag. The presenter covers sorting, switching market or account, filtering, selecting
 * orders, stocks and accounts, loading, retrying, paging in both directions, cancelling and
 * amending orders, and clearing the filter.
 */
package com.brivarex.mobile.stocktrading.orderstatus.contract;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusQuery;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusSortingOrder;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusSortingType;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;

import java.util.List;

public interface OrderListContract {

	interface View2 extends BaseView<Presenter> {

		/**
		 * The list mixes entries told apart by getItemType, such as OrderHeaderItem (5) and
		 * OrderFooterItem (6).
		 */
		void showOrderItems(MarketType marketType, List<ItemTyped> items);

		void showOrderInfo(MarketType marketType, Order order, QuoteDetail quoteDetail, OrderInfoData orderInfoData, TradeAction tradeAction, TradeType tradeType);

		void showOrderForAccount(Order order, MarketType marketType, AccountList.Account account);

		void showStockQuote(Stock stock, MarketType marketType, QuoteDetail quoteDetail);

		void showAccount(AccountList.Account account);

		void showMarketAccount(MarketType marketType, AccountList.Account account);

		void showStock(MarketType marketType, Stock stock);

		void showOrderTrade(AccountList.Account account, MarketType marketType, Order order, TradeAction tradeAction, TradeType tradeType);

		void showEmptyState(MarketType marketType);

		void showMarketTabs(MarketType marketType);

		void showMarketAccountTabs(MarketType marketType, AccountList.Account account);

		void showStockTabs(MarketType marketType, Stock stock);

		/**
		 * Receives the current query together with the market of the active tab, using the same
		 * query type that applyFilter takes back.
		 */
		void showFilter(OrderStatusQuery query, MarketType marketTabMarketType);

		void setLoading(boolean loading);
	}


	interface Presenter extends BaseCallbacks {

		void sortOrders(OrderStatusSortingType sortingType, OrderStatusSortingOrder sortingOrder);

		void changeMarketAccount(MarketType marketTab, AccountList.Account account);

		/**
		 * A query made by OrderStatusQuery.Builder.build always has both startDate and endDate
		 * set.
		 */
		void applyFilter(OrderStatusQuery query);

		void selectOrderTrade(Order order, TradeType tradeType);

		void selectOrder(Order order);

		void selectStock(Stock stock);

		void selectAccount(AccountList.Account currentAccount);

		void showStockOrders(Stock stock);

		void loadOrders();

		void retryLoad();

		void loadNextPage();

		void loadPreviousPage();

		void changeMarket(MarketType marketType);

		void cancelOrder(Order order);

		void amendOrder(Order order);

		void clearFilter();

		void reloadOrders();
	}
}
