package com.brivarex.hsbclogon.logon.url;

import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.entity.ClientType;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.util.Logger;

import java.net.URLEncoder;
import java.util.Map;

import security.threat.FdyyJv9r;

/**
 * Builds its URL from the server type's domain, the path and encoded query parameters, except for
 * TP.
 */
public class QueryUrlModule extends APIModule {
	/**
	 * Static, so one key is shared by every instance.
	 */
	private static String sessionKey;
	Map<String, String> queryParams;
	ServerType serverType;
	Map<String, String> extraHeaders;

	static {
		FdyyJv9r.FVbcFwfK(QueryUrlModule.class);
	}

	public QueryUrlModule(String path, Target target, boolean xml, ServerType serverType,
						  Map<String, String> queryParams, Map<String, String> extraHeaders) {
		super(path, target, xml);
		this.serverType = serverType;
		this.queryParams = queryParams;
		this.extraHeaders = extraHeaders;
	}

	@Override
	public String getUrl() {
		// serverType TP uses the URL of the base module
		if (serverType.equals(ServerType.TP)) {
			// For TP, queryParams are not appended to the URL.
			return super.getUrl();
		}

		StringBuilder sb = new StringBuilder();
		// The scheme/prefix depends on isPrimary().
		if (isPrimary()) {
			sb.append(FdyyJv9r.CG8wOp4p(10824));
		} else {
			sb.append(FdyyJv9r.CG8wOp4p(10825));
		}
		// append URL parts
		sb.append(serverType.getDomain())
		  .append(FdyyJv9r.CG8wOp4p(10826))
		  .append(getPath())
		  .append(FdyyJv9r.CG8wOp4p(10827));

		// append query parameters
		return appendQuery(sb.toString(), queryParams);
	}

	@Override
	public String getHost() {
		return serverType.getDomain();
	}

	/**
	 * Client type of this module.
	 * @return default client type
	 */
	@Override
	public String getClientType() {
		return ClientType.DEFAULT;
	}

	@Override
	public Map<String, String> getHeaders() {
		// Falls back to the base headers once and stores them, so later calls return that same
		// map.
		if (extraHeaders == null) {
			extraHeaders = super.getHeaders();
		}

		return extraHeaders;
	}

	/**
	 * Append parameters in query string format.
	 * @param url original URL
	 * @param queryParams map of query parameters
	 * @return URL with appended query string
	 */
	String appendQuery(String url, Map<String, String> queryParams) {
		// A null map leaves the URL untouched, with no separator added.
		if (queryParams != null) {
			String queryString = encodeParams(queryParams, FdyyJv9r.CG8wOp4p(10828));
			url += FdyyJv9r.CG8wOp4p(10829) + queryString;
		}
		return url;
	}

	/**
	 * Encode query parameters.
	 * @param mapParams map of query parameters
	 * @param enc encoding
	 * @return encoded query string
	 */
	String encodeParams(Map<String,String> mapParams, String enc) {
		StringBuilder sb = new StringBuilder();
		try {
			// Pairs follow the map's iteration order. Keys and values are encoded separately, so
			// '=' and '&' inside them are escaped. Example: {a=1, b=x y} gives "a=1&b=x+y&".
			for (Map.Entry<String, String> param : mapParams.entrySet()) {
				sb.append(URLEncoder.encode(param.getKey(), enc));
				sb.append('=');
				sb.append(URLEncoder.encode(param.getValue(), enc));
				sb.append('&');
			}
			// erase the last separation mark
			int idxToRemove = sb.length() - 1;
			// Drops the trailing '&': "a=1&b=x+y".
			sb.setLength(idxToRemove);

			return sb.toString();
		} catch (Exception e) {
			// Any encoding failure, such as a null value, logs and returns the fallback instead of
			// a partial string.
			Logger.exception(FdyyJv9r.CG8wOp4p(10830), e);
		}
		return FdyyJv9r.CG8wOp4p(10831);
	}

	public static String getSessionKey() {
		return sessionKey;
	}

	public static void setSessionKey(String sessionKey) {
		QueryUrlModule.sessionKey = sessionKey;
	}
}
