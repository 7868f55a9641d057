/*
 * Request body for the market heat map, serialised by Gson under the JSON names shown. The
 * constructor fills market, rank type, sector code and period from the chosen values.
 */
package com.brivarex.mobile.stocktrading.marketinfo.engine.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapPeriodType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapRankingType;

import security.threat.StringDecoder;

public class GetMarketHeatMapRequest extends BaseEntity {

	/**
	 * Field initialisers copy the static defaults when an instance is created; the constructor
	 * then overwrites zoomInTrbc with the caller's value.
	 */
	@SerializedName("ranking")
	public Boolean ranking = DEFAULT_RANKING;

	@SerializedName("rankType")
	public String rankType;

	@SerializedName("market")
	public String market;

	@SerializedName("zoomInTrbc")
	public String zoomInTrbc = DEFAULT_TRBC;

	@SerializedName("period")
	public String period;

	@SerializedName("heatmap")
	public Boolean heatmap = DEFAULT_HEATMAP;

	public static boolean DEFAULT_RANKING;
	public static String DEFAULT_TRBC;
	public static boolean DEFAULT_HEATMAP;

	public GetMarketHeatMapRequest(MarketType market, HeatMapRankingType rankingType, String selectedTrbc, HeatMapPeriodType heatMapPeriodType) {

		// The market is sent by its heat map code, while rankType below is sent as the enum
		// constant's name.
		this.market = market.getHeatMapMarket();

		this.rankType = rankingType.name();

		// A null selectedTrbc replaces the default; Gson with default settings then leaves the
		// field out of the JSON.
		this.zoomInTrbc = selectedTrbc;

		this.period = heatMapPeriodType.getPeriodString();
	}

	static {
		StringDecoder.initClass(GetMarketHeatMapRequest.class);
	}
}
