/*
 * Request body for one top movers list: market, exchange, mover type, board type, how many entries
 * to return and a delay flag. The short constructor fills in the MAIN board and a count of 10.
 */
package com.brivarex.mobile.stocktrading.marketinfo.engine.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.marketinfo.entity.BoardType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.ExchangeType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MoverType;

import security.threat.StringDecoder;

public class GetMarketTopMoversRequest extends BaseEntity {

	@SerializedName("market")
	public String market;

	@SerializedName("exchange")
	public String exchange;

	@SerializedName("moverType")
	public MoverType moverType;

	@SerializedName("boardType")
	public BoardType boardType;

	@SerializedName("topNum")
	public int topNum;

	@SerializedName("delay")
	public boolean delay;

	public static final int DEFAULT_TOP_NUM = 0;

	public static final boolean DEFAULT_DELAY = false;

	/**
	 * Assigned in the static block below, so it is already set before any constructor reads it.
	 */
	public static final BoardType DEFAULT_BOARD_TYPE;

	private static final String TAG = null;

	public GetMarketTopMoversRequest(ExchangeType exchangeType, MarketType market, boolean delay, MoverType moverType) {
		// For example, the presenter passes exchange, market, delay and mover type, which gives a
		// request for the top 10 entries on the MAIN board.
		this(exchangeType, market, delay, moverType, DEFAULT_BOARD_TYPE, 10);
	}

	public GetMarketTopMoversRequest(ExchangeType exchangeType, MarketType market, boolean delay, MoverType moverType, BoardType boardType, int topNum) {
		// The exchange is sent in its string form and the market as its search market code, so
		// both arguments must be non-null.
		this.exchange = exchangeType.toString();
		this.market = market.getSearchMarketType();
		this.delay = delay;
		this.moverType = moverType;
		this.boardType = boardType;
		this.topNum = topNum;
	}

	static {
		StringDecoder.initClass(GetMarketTopMoversRequest.class);
		DEFAULT_BOARD_TYPE = BoardType.MAIN;
	}

}
