/*
 * Request body for a market's index list, carrying the market name and the name of that market's
 * index list.
 */
package com.brivarex.mobile.stocktrading.marketinfo.engine.network;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.util.Logger;

import security.threat.StringDecoder;

public class GetMarketIndicesRequest extends BaseEntity {

	@SerializedName("market")
	public String market;

	@SerializedName("indicesListName")
	public String indicesListName;

	private static final String TAG = null;

	public GetMarketIndicesRequest(MarketType marketType) {
		// OTHERS is sent as Hong Kong for the market field, but the index list name below still
		// comes from OTHERS itself.
		if (marketType == MarketType.OTHERS) {
			this.market = MarketType.HONG_KONG.toString();
		} else {
			this.market = marketType.toString();
		}
		this.indicesListName = marketType.getIndicesListName();
		// Logs the market and list name that were actually chosen, after the OTHERS mapping.
		Logger.debug(StringDecoder.decode(4478), market + StringDecoder.decode(4479) + indicesListName);
	}

	static {
		StringDecoder.initClass(GetMarketIndicesRequest.class);
	}

}
