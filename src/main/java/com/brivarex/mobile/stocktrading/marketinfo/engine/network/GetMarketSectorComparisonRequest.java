/*
 * Request body for comparing one sector over a period, one page at a time. Fixed flags ask for the
 * comparison chart and the constituent list but not the list of available sectors. The constructor
 * sets the market, period, sector, page and sort column.
 */
package com.brivarex.mobile.stocktrading.marketinfo.engine.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapPeriodType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketHeatMapSortCol;

import security.threat.StringDecoder;

public class GetMarketSectorComparisonRequest extends BaseEntity {


	@SerializedName("market")
	public String market;

	@SerializedName("pageNumber")
	public Integer pageNumber;

	@SerializedName("period")
	public String period;

	/**
	 * ric starts from a fixed string value, and the constructor does not change it.
	 */
	@SerializedName("ric")
	public String ric = StringDecoder.decode(12208);

	@SerializedName("compchart")
	public Boolean compchart = true;

	@SerializedName("availsctlist")
	public Boolean availsctlist = false;

	@SerializedName("complist")
	public String complist;

	@SerializedName("constlist")
	public Boolean constlist = true;

	@SerializedName("sortcol")
	public MarketHeatMapSortCol marketHeatMapSortCol;

	@SerializedName("sector")
	public String sector;

	/**
	 * Both marketType and heapMapPeriodType are dereferenced, so they must be non-null; sector is
	 * stored exactly as given.
	 */
	public GetMarketSectorComparisonRequest(MarketType marketType, HeatMapPeriodType heapMapPeriodType, String sector, int pageNumber) {
		this.market =marketType.getHeatMapMarket();
		this.period = heapMapPeriodType.getPeriodString();
		this.sector = sector;
		// The int page number is boxed into the Integer field, so it is never null after
		// construction.
		this.pageNumber = pageNumber;
		this.marketHeatMapSortCol = MarketHeatMapSortCol.a();
	}
}
