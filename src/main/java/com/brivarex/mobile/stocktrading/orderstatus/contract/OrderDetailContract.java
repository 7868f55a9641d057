/*
 * Pairs an order-detail View2 with its Presenter. The view can show a single Order, the same order
 * with its market and account, or a full order panel combining stock, quote, order info, trade
 * action and trade type. It can also show a quote, a stock's detail or actions, and a trade screen
 * that also needs an account. The presenter loads the detail and hands out a BubbleLayoutBuilder.
 */
package com.brivarex.mobile.stocktrading.orderstatus.contract;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.general.ui.widget.BubbleLayout.BubbleLayoutBuilder;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;

public interface OrderDetailContract {

	interface View2 extends BaseView<Presenter> {

		void showOrder(final Order order);

		void showOrderForAccount(MarketType marketType, Order order, AccountList.Account account);

		/**
		 * Unlike showTrade, this call takes the quote and OrderInfoData but no account.
		 */
		void showOrderInfo(MarketType marketType, Stock stock, QuoteDetail quoteDetail, OrderInfoData orderInfoData, Order order, TradeAction tradeAction, TradeType tradeType);

		void showQuote(MarketType marketType, Stock stock, QuoteDetail quoteDetail);

		void showStockDetail(MarketType marketType, Stock stock);

		void showStockActions(MarketType marketType, Stock stock);

		void showTrade(MarketType marketType, AccountList.Account account, Stock stock, Order order, TradeAction tradeAction, TradeType tradeType);
	}


	interface Presenter extends BaseCallbacks {
		void loadOrderDetail();
		/**
		 * Despite the method name, it returns a BubbleLayoutBuilder from the BubbleLayout widget,
		 * not a list adapter type.
		 */
		BubbleLayoutBuilder getAdapter();
	}
}
