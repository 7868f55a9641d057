/*
 * Changes an existing order. modifyOrder packs the accounts, instrument, order type, product,
 * price, formatted order time and quantity into a JSON body. It then sends that body as a PUT to
 * the order's modify path, or, when AppConstants.enabled is set, reads a bundled asset instead.
 * Start maps to onStart, completion to onEnd, success to onComplete, server error responses to
 * onResult tagged ModifyOrder, and API errors to the inherited handleError. The static string
 * constants are set by the class's static initializer, and a single instance lives in a static
 * field until release.
 */
package com.brivarex.mobile.stocktrading.orderstatus.actions;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.NetworkModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.HSBCStringRequestBuilder;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.engine.network.PortfolioApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.orderstatus.data.source.OrderModifyPresenterContract;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusMarker;
import com.brivarex.mobile.stocktrading.orderstatus.entity.network.OrderModifyRequest;

import java.math.BigDecimal;
import java.util.Date;

import security.threat.StringDecoder;

public class ModifyOrderAction extends BaseRepository implements OrderModifyPresenterContract {

    // filled in when the class loads, by StringDecoder.decodeFields
    public static final String mockFileName = null;
    /**
     * Charset name passed to getBytes; if the name is unsupported, getBytes throws and the request
     * body stays null.
     */
    public static final String charsetName = null;
    public static final String logTag = null;
    /**
     * Not private, unlike the same field in the other actions, so code in this package can read or
     * reset it directly; getInstance sets it once and release clears it.
     */
    static ModifyOrderAction instance;
    /**
     * Second log argument, passed together with logTag when the request JSON is logged.
     */
    public static final String logLabel = null;

    /**
     * Creates the instance on the first call; while one exists, the context argument is not used.
     */
    public static ModifyOrderAction getInstance(Context context) {
        if (instance == null) {
            instance = new ModifyOrderAction(context);
        }
        return instance;
    }

    protected ModifyOrderAction(Context context) {
        super(context);
    }

    @Override
    public void modifyOrder(String orderNumber, MarketType market, AccountList.Account clientAccount, AccountList.Account buyingPower, String instrumentCode, PortfolioOrderTypeCode portfolioOrderTypeCode, ProductId productArrangementId, BigDecimal userSpecifiedPrice,
                            Date orderTime, BigDecimal stockQuantity, final OrderModifyPresenterContract.OrderModifyListener listener) {

        // The order time is formatted with the pattern from getTimePattern(11) in the market's own
        // time zone, so one Date can give different text for different markets; a null market
        // throws here before any request is made.
        OrderModifyRequest bodyObj = new OrderModifyRequest(clientAccount, buyingPower, instrumentCode, portfolioOrderTypeCode, productArrangementId, userSpecifiedPrice,
                DateTimeUtils.formatDate(orderTime, DateTimeUtils.getTimePattern(11), market.getTimeZone()), stockQuantity);
        String bodyJson = getGson().toJson(bodyObj);

        byte[] bodyBytes = null;
        try {
            // The JSON is logged before encoding, so it appears in the log even when the charset
            // lookup then fails.
            Logger.debug(logTag, logLabel, bodyJson);
            bodyBytes = bodyJson.getBytes(charsetName);
        } catch (Exception ex) {
            // the body stays null if it cannot be encoded
        }

        if (!AppConstants.enabled) {
            // The module path and the request's last argument both come from buildModifyPath with
            // the same orderNumber.
            PortfolioApiModule stmModule = new PortfolioApiModule(buildModifyPath(orderNumber), APIModule.Target.Trade, true);

            // setBody makes the modify JSON travel as the PUT body.
            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.PUT, stmModule, new GenericRequest(OrderStatusMarker.class, ErrorResponse.class) {
                @Override
                public void onStart() {
                    listener.onStart();
                }

                @Override
                public void onComplete() {
                    listener.onEnd();
                }

                @Override
                public void onSuccess(Object o) {
                    // The cast holds because the request was created with OrderStatusMarker as its
                    // success type.
                    onResponse((OrderStatusMarker) o);
                }

                public void onResponse(OrderStatusMarker response) {
                    // Success carries no data to the listener; the parsed OrderStatusMarker is not
                    // handed on.
                    listener.onComplete();
                }

                @Override
                public void onRespondError(HSBCRespond.ErrorResponse2 response) {
                    // Server error responses are stamped ModifyOrder and delivered through
                    // onResult, as the other actions do with their own tags.
                    response.repositoryType = STMARepositoryType.ModifyOrder.toString();
                    listener.onResult(response);
                }

                @Override
                public void onApiError(APIError error) {
                    // API failures are routed to BaseRepository's handleError with the Trade
                    // target, the ModifyOrder type and the listener.
                    handleError(APIModule.Target.Trade, error, STMARepositoryType.ModifyOrder, listener);
                }

            }, buildModifyPath(orderNumber)).setBody(bodyBytes).setTitle(NetworkModule.DEFAULT_TITLE));
        } else {
            // When the flag is set, the named asset is parsed and the listener gets onEnd then
            // onComplete, without onStart.
            String jsonString = AssetFileReader.readAsset(getContext(), mockFileName);
            OrderStatusMarker response = getGson().fromJson(jsonString, OrderStatusMarker.class);
            listener.onEnd();
            listener.onComplete();
        }


    }

    private String buildModifyPath(String orderNumber) {
        // String.format puts orderNumber into the OrderStatusModify pattern; a null orderNumber is
        // written as the text "null".
        return String.format(ApiAction.OrderStatusModify.toString(), orderNumber);
    }

    @Override
    public void release() {
        // After this, getInstance builds a new instance on its next call.
        instance = null;
    }

    static {
        // Runs once when the class is first loaded, after the null field initializers, so the
        // constants are filled in before getInstance or modifyOrder can read them.
        StringDecoder.decodeFields(ModifyOrderAction.class);
    }
}
