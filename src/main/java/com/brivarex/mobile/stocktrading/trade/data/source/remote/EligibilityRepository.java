/*
 * Runs two compliance checks for a customer: validateEligibility sends a GET built from product
 * code, currency and ProductId, and checkIc sends a PUT whose JSON body carries a bank reference
 * number and ProductId. Each call has a mock branch that answers without touching the network. On
 * the network path, each call builds a GenericRequest whose handlers forward start, end, success
 * and errors to that call's single callback. Each call also builds a DefaultErrorProcessor that
 * can replace the error title. Errors are tagged CustomerEligibility for the first check and
 * UpdateInvestorCharacterization for the second.
 */
package com.brivarex.mobile.stocktrading.trade.data.source.remote;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.NetworkModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.HSBCStringRequestBuilder;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.MarketApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.helper.ResourceStringHelper;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.trade.data.source.IcValidationDataSource;
import com.brivarex.mobile.stocktrading.trade.engine.network.ValidateEligibilityRequest;
import com.brivarex.mobile.stocktrading.trade.entity.IcChecking;
import com.brivarex.mobile.stocktrading.trade.entity.ValidateEligibility;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import security.threat.FdyyJv9r;

public class EligibilityRepository extends BaseRepository implements IcValidationDataSource {

    private static EligibilityRepository instance;

    protected EligibilityRepository(Context context) {
        super(context);
    }

    /**
     * The Context given on the first call is kept, and later Context arguments are ignored until
     * release clears the instance.
     */
    public static EligibilityRepository getInstance(Context context) {
        if (instance == null) {
            instance = new EligibilityRepository(context);
        }

        return instance;
    }

    @Override
    public void validateEligibility(String productCode, String currencyCode, ProductId id, final ValidateEligibilityCallback callback) {
        Map<String, String> p = new HashMap<>();
        // The three arguments are wrapped in a ValidateEligibilityRequest and sent as one JSON
        // query parameter.
        p.put(FdyyJv9r.CG8wOp4p(10546), getGson().toJson(new ValidateEligibilityRequest(productCode, currencyCode, id)));

        // Mock mode: the response is read from a bundled asset instead of the network.
        if (AppConstants.enabled) {
            ValidateEligibility validateEligibility;
            String eligibilityJSON = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(10547));
            validateEligibility = getGson().fromJson(eligibilityJSON, ValidateEligibility.class);
            // In this branch onEnd fires before the result callback, and onStart is never called.
            callback.onEnd();
            // A non-empty ineligible reason code is reported through onFailure with fixed strings,
            // not onEligibilityValidated. A null parse result still goes to
            // onEligibilityValidated.
            if (validateEligibility != null && !TextUtils.isEmpty(validateEligibility.ineligibleReasonCode)) {
                // The same two fixed resource strings are used whatever the reason code's value.
                String message = getContext().getString(R.string.error_ic_form_prd001);
                callback.onFailure(getContext().getString(R.string.ic_checking_error_title), message);
            } else {
                callback.onEligibilityValidated(validateEligibility);
            }
        } else {
            MarketApiModule apiModule = new MarketApiModule(ApiAction.CustomerEligibility.toString(), APIModule.Target.Compliance, true);

            // Uses a code-specific string resource as error title when one exists.
            NetworkHelper.DefaultErrorProcessor errorProcessor = new NetworkHelper.DefaultErrorProcessor() {
                @Override
                public String getErrorTitle(Context c, APIError.ErrorType type, String code, String message) {
                    // code must be non-null, since toLowerCase runs before any lookup. If the
                    // resource lookup returns null or an empty string, the title falls back to the
                    // default processor.
                    if (!TextUtils.isEmpty(ResourceStringHelper.getStringByName(EligibilityRepository.this.getContext(), FdyyJv9r.CG8wOp4p(8008) + code.toLowerCase()))) {
                        return ResourceStringHelper.getStringByName(EligibilityRepository.this.getContext(), FdyyJv9r.CG8wOp4p(8009) + code.toLowerCase());
                    }
                    return super.getErrorTitle(c, type, code, message);
                }
            };

            GenericRequest request = new GenericRequest(ValidateEligibility.class, ErrorResponse.class) {

                @Override
                public void onSuccess(Object respond) {
                    handleEligibility((ValidateEligibility) respond);
                }

                @Override
                public void onApiError(APIError error) {
                    // The base handleError gets this call's callback and the CustomerEligibility
                    // type.
                    EligibilityRepository.this.handleError(APIModule.Target.Compliance, error, STMARepositoryType.CustomerEligibility, callback);
                }

                @Override
                public void onRespondError(HSBCRespond.ErrorResponse2 respond) {
                    // The shared response is tagged before it is forwarded, so the callback can
                    // tell which repository produced it.
                    respond.repositoryType = STMARepositoryType.CustomerEligibility.toString();
                    callback.onResult(respond);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onComplete() {
                    callback.onEnd();
                }

                // On the network path the ineligible reason code is not checked, so an ineligible
                // result still reaches onEligibilityValidated.
                public void handleEligibility(ValidateEligibility validateEligibility) {
                    callback.onEligibilityValidated(validateEligibility);
                }
            };

            // Queued as a GET that carries the custom error processor along with the query
            // parameters.
            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, apiModule, request, ApiAction.CustomerEligibility.toString(), errorProcessor).setParams(p));
        }
    }

    @Override
    public void checkIc(String bankRefNum, ProductId productId, final IcCheckingCallback callback) {

        byte[] body = null;

        try {
            // The charset name comes from FdyyJv9r.CG8wOp4p(10545). If serialization or encoding
            // throws, the catch leaves body null.
            body = getGson().toJson(new ValidateEligibilityRequest(bankRefNum, productId)).getBytes(FdyyJv9r.CG8wOp4p(10545));
        } catch (Exception e) {
        }

        // Mock mode: answers with an empty result instead of calling the network.
        if (AppConstants.enabled) {
            // Mock mode answers with a default-constructed IcChecking and never calls
            // onStart.
            IcChecking icChecking = new IcChecking();
            // onEnd is signalled before the result is delivered.
            callback.onEnd();
            callback.onIcChecked(icChecking);
        } else {
            MarketApiModule apiModule = new MarketApiModule(ApiAction.InvestorCharacterization.toString(), APIModule.Target.Compliance, true);

            // Uses a code-specific string resource as error title when one exists.
            NetworkHelper.DefaultErrorProcessor errorProcessor = new NetworkHelper.DefaultErrorProcessor() {
                @Override
                public String getErrorTitle(Context c, APIError.ErrorType type, String code, String message) {
                    // Applies the same title rule as validateEligibility's processor, with its own
                    // resource-name prefixes, and code must be non-null here too.
                    if (!TextUtils.isEmpty(ResourceStringHelper.getStringByName(EligibilityRepository.this.getContext(), FdyyJv9r.CG8wOp4p(7971) + code.toLowerCase()))) {
                        return ResourceStringHelper.getStringByName(EligibilityRepository.this.getContext(), FdyyJv9r.CG8wOp4p(7972) + code.toLowerCase());
                    }
                    return super.getErrorTitle(c, type, code, message);
                }
            };

            GenericRequest request = new GenericRequest(IcChecking.class, ErrorResponse.class) {

                @Override
                public void onSuccess(Object respond) {
                    handleChecking((IcChecking) respond);
                }

                @Override
                public void onApiError(APIError error) {
                    // Errors converted from a successful body in handleChecking end up here too,
                    // tagged UpdateInvestorCharacterization.
                    EligibilityRepository.this.handleError(APIModule.Target.Compliance, error, STMARepositoryType.UpdateInvestorCharacterization, callback);
                }

                @Override
                public void onRespondError(HSBCRespond.ErrorResponse2 respond) {
                    respond.repositoryType = STMARepositoryType.UpdateInvestorCharacterization.toString();
                    callback.onResult(respond);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onComplete() {
                    callback.onEnd();
                }

                // A successful response that carries an error code is treated as an API error.
                public void handleChecking(IcChecking icChecking) {
                    // Example: an HTTP 200 body whose errorCode is non-empty becomes an APIError
                    // with HTTP_OK and is passed to onApiError, and onIcChecked is not called. A
                    // null body skips the check and reaches onIcChecked as null.
                    if (icChecking != null && !TextUtils.isEmpty(icChecking.getErrorCode())) {
                        onApiError(new APIError(HttpURLConnection.HTTP_OK, icChecking));
                    } else {
                        callback.onIcChecked(icChecking);
                    }
                }
            };

            // PUT with the JSON body. The cast to HSBCStringRequestBuilder is what makes setTitle
            // reachable.
            NetworkHelper.getRequestQueue(getContext()).addRequest(((HSBCStringRequestBuilder) buildRequest(VolleyRequestMethod.PUT, apiModule, request, ApiAction.InvestorCharacterization.toString(), errorProcessor).setBody(body)).setTitle(NetworkModule.DEFAULT_TITLE));
        }
    }

    @Override
    public void release() {
        // Only the static reference is cleared; a request already queued still calls back through
        // this object.
        instance = null;
    }
}
