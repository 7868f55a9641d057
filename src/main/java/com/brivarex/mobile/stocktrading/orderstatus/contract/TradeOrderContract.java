/*
 * Extends the trade module's order contract. View2 builds on OrderContract.OrderPresenter and adds
 * a stock trade display and a visibility check. Presenter builds on OrderContract.OrderView and
 * adds submit, cancel and quote refresh.
 */
package com.brivarex.mobile.stocktrading.orderstatus.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.trade.contract.OrderContract;

public interface TradeOrderContract {

	interface View2 extends OrderContract.OrderPresenter {

		void showStockTrade(MarketType marketType, Stock stock);

		boolean isContentVisible();
	}


	interface Presenter extends OrderContract.OrderView {
		void submitOrder();

		void cancelTrade();

		void refreshQuote();
	}
}
