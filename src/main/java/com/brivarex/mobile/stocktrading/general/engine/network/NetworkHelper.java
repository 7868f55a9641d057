/*
 * Wires the app's error handling into the Volley-based network layer and turns API failures into
 * listener callbacks. getRequestQueue returns the VolleyManager module and, on its first call
 * only, installs a DefaultErrorProcessor; getLogonListener lazily builds one shared logon listener
 * that routes API errors into handleError. handleError maps HTTP 503 and 429, timeouts and other
 * failures to HSBCRespond.ErrorResponse2 results tagged with a repository type, or to onFailure
 * when a message exists. DefaultErrorProcessor builds messages and titles per error type and takes
 * over errors whose response headers carry an error XML document or whose cause is an SSL
 * handshake failure.
 */
package com.brivarex.mobile.stocktrading.general.engine.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.brivarex.hsbclogon.logon.callback.BaseCallback;
import com.brivarex.hsbclogon.logon.volley.VolleyClient;
import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.NetworkModule;
import com.brivarex.hsbcnetwork.general.callback.listener.RequestListener;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.general.util.Logger;
import com.brivarex.hsbcnetwork.volley.BaseVolleyRequest;
import com.brivarex.hsbcnetwork.volley.VolleyManager;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.helper.ResourceStringHelper;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import security.threat.FdyyJv9r;

public class NetworkHelper {
    /**
     * The static instance field works only as a first-call flag: the error processor is configured
     * once per process, whatever Context later calls pass, and later calls just return the module.
     */
    public static NetworkModule getRequestQueue(Context context) {
        NetworkModule networkModule = VolleyManager.getInstance(context);
        // instance is assigned only after configureRequest returns, so if configuration throws,
        // the next call tries again.
        if (instance == null) {
            networkModule.configureRequest(createErrorProcessor(context));
            instance = new NetworkHelper();
        }
        return networkModule;
    }

    /**
     * The listener is built on the first call and cached in a static field, so the Context
     * captured then serves every later error, even when a different Context is passed.
     */
    public static VolleyClient.LogonListener getLogonListener(Context context) {
        if (logonListener == null) {
            logonListener = createLogonListener(context);
        }
        return logonListener;
    }

    /**
     * Prepare error processor to convert Error response to String message
     *
     * @param context Context from App
     * @return ErrorProcessor
     */
    private static NetworkModule.ErrorHandler createErrorProcessor(Context context) {
        return new DefaultErrorProcessor();
    }

    /**
     * The anonymous listener keeps the given context and passes it to handleError for every API
     * error it reports.
     */
    private static VolleyClient.LogonListener createLogonListener(final Context context) {
        return new VolleyClient.LogonListener() {
            @Override
            public void onApiError(String apiTag, APIError error, BaseCallback.ErrorCallback listener) {
                // Errors of these two tags are not reported
                if (!FdyyJv9r.CG8wOp4p(13948).equals(apiTag) && !FdyyJv9r.CG8wOp4p(13949).equals(apiTag))
                    handleError(context, error, apiTag, listener);

            }

            @Override
            public void onErrorMessage(String apiTag, String errorCode, String errorMessage, RequestListener.ResultListener callback) {
                // Message-only errors bypass handleError and go straight to the callback's
                // onFailure with code and message unchanged.
                callback.onFailure(errorCode, errorMessage);
            }
        };
    }

    /**
     * Uses a fixed looked-up string as the repository type for callers that have none.
     */
    public static void handleError(Context context, APIError error, RequestListener.ResultListener resultListener) {
        handleError(context, error, FdyyJv9r.CG8wOp4p(3299), resultListener);
    }

    /**
     * The repository type is the enum's toString value; a null marketType throws
     * NullPointerException before any callback runs.
     */
    public static void handleError(Context context, APIError error, STMARepositoryType marketType, RequestListener.ResultListener resultListener) {
        handleError(context, error, marketType.toString(), resultListener);
    }

    /**
     * Calls exactly one listener method per error. Status checks come first, so a 503 gives
     * TP_DOWN and a 429 gives RATE_LIMIT through onResult, each with a fixed looked-up code, even
     * when a message exists. Otherwise a non-empty message goes to onFailure, and without one the
     * error becomes TIME_OUT or SYSTEM_EXCEPTION with the status code as text.
     */
    public static void handleError(Context context, APIError error, String marketType, RequestListener.ResultListener listener) {
        // 503: service unavailable, 429: too many requests
        if (503 == error.getStatusCode()) {
            HSBCRespond.ErrorResponse2 errorDetail = new HSBCRespond.ErrorResponse2();
            errorDetail.error = HSBCRespond.HSBCError.TP_DOWN;
            errorDetail.errorCode = FdyyJv9r.CG8wOp4p(3300);
            errorDetail.repositoryType = marketType;
            listener.onResult(errorDetail);
        } else if (429 == error.getStatusCode()) {
            HSBCRespond.ErrorResponse2 errorDetail = new HSBCRespond.ErrorResponse2();
            errorDetail.error = HSBCRespond.HSBCError.RATE_LIMIT;
            errorDetail.errorCode = FdyyJv9r.CG8wOp4p(3301);
            errorDetail.repositoryType = marketType;
            listener.onResult(errorDetail);
        } else {
            // The message is resolved through the APIError itself with the context, so the
            // installed error processor's text can reach onFailure here.
            String message = error.getErrorMessage(context);
            if (!TextUtils.isEmpty(message)) {
                listener.onFailure(error.getErrorCode(context), message);
            } else if (error.getErrorType() == APIError.ErrorType.TIMEOUT) {
                HSBCRespond.ErrorResponse2 errorDetail = new HSBCRespond.ErrorResponse2();
                errorDetail.error = HSBCRespond.HSBCError.TIME_OUT;
                errorDetail.errorCode = Integer.toString(error.getStatusCode());
                errorDetail.repositoryType = marketType;
                listener.onResult(errorDetail);
            } else {
                // Every remaining case, whatever its error type, ends here, so the listener always
                // gets a result; e.g. status 500 with no message gives SYSTEM_EXCEPTION and "500".
                HSBCRespond.ErrorResponse2 errorDetail = new HSBCRespond.ErrorResponse2();
                errorDetail.error = HSBCRespond.HSBCError.SYSTEM_EXCEPTION;
                errorDetail.errorCode = Integer.toString(error.getStatusCode());
                errorDetail.repositoryType = marketType;
                listener.onResult(errorDetail);
            }
        }
    }


    /**
     * Turns error types into display text and takes over some Volley errors before default
     * handling; it has no fields, so one instance can serve every request.
     */
    public static class DefaultErrorProcessor implements NetworkModule.ErrorHandler {
        @Override
        public String getErrorMessage(Context context, APIError.ErrorType errorType, String sysCode, String optionErrorInfo)
        {
            // The looked-up default survives only for SERVER errors with an empty sysCode;
            // CONNECTION and every type other than SERVER overwrite it. A null errorType makes the
            // switch throw NullPointerException.
            String errorMessage = FdyyJv9r.CG8wOp4p(12599);
            switch (errorType)
            {
                case CONNECTION:
                    errorMessage = FdyyJv9r.CG8wOp4p(12602);
                    break;
                case SERVER:
                    if (!TextUtils.isEmpty(sysCode))
                    {
                        errorMessage = FdyyJv9r.CG8wOp4p(12601);
                        // The raw sysCode is appended as-is, e.g. sysCode "E12" gives the server
                        // prefix followed by "E12".
                        errorMessage += sysCode;
                    }
                    break;
                default:
                    errorMessage = FdyyJv9r.CG8wOp4p(12600);
                    break;
            }
            return errorMessage;
        }

        /**
         * Returns true only after delivering the error itself, calling onComplete and then
         * onRespondError in that order; false leaves the error to the default path.
         */
        @Override
        public boolean shouldHandleError(VolleyError error, BaseVolleyRequest volleyRequest) {
            if (error != null && error.networkResponse != null) {
                // decorateHeaders reduces the headers to one entry holding the code parsed from a
                // single header's XML, or null when that header is missing or cannot be parsed.
                Map<String, String> errorMap = decorateHeaders(error.networkResponse.headers);
                if (errorMap != null && !errorMap.isEmpty()) {
                    String errorCode = errorMap.get(FdyyJv9r.CG8wOp4p(12605));
                    if (!TextUtils.isEmpty(errorCode)) {
                        volleyRequest.getVolleyListener().onComplete();
                        // The error kind is chosen from the parsed code by getHSBCError, while
                        // errorCode carries the HTTP status as text, e.g. 400 becomes "400".
                        HSBCRespond.ErrorResponse2 errorResponse = new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.getHSBCError(errorCode));
                        errorResponse.errorCode = Integer.toString(error.networkResponse.statusCode);
                        volleyRequest.getVolleyListener().onRespondError(errorResponse);
                        return true;
                    }
                }
            } else if (error != null && error.getCause() != null && error.getCause() instanceof SSLHandshakeException) {
                // This branch runs only when there is no network response; a handshake failure as
                // the direct cause becomes SSL_CERT_PINNING with no errorCode set.
                volleyRequest.getVolleyListener().onComplete();
                HSBCRespond.ErrorResponse2 errorResponse = new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.SSL_CERT_PINNING);
                volleyRequest.getVolleyListener().onRespondError(errorResponse);
                return true;
            }
            // Also reached when a response exists but no code was parsed, so such errors fall
            // through to default handling.
            return false;
        }

        /**
         * For SERVER and SYSTEM errors it tries resource strings named by each messageKeys prefix
         * plus the lower-cased sysCode, in array order, keeping the first non-empty one.
         * CONNECTION uses the network message; other types and a null context keep the looked-up
         * default.
         */
        @Override
        public String getErrorTitle(Context context, APIError.ErrorType errorType, String sysCode, String optionErrorInfo) {
            String message = FdyyJv9r.CG8wOp4p(12606);
            if (context != null) {
                switch (errorType) {
                    case CONNECTION: {
                        message = context.getString(R.string.error_network_message);
                        break;
                    }
                    case SERVER: {
                        if (!TextUtils.isEmpty(sysCode)) {
                            for (String key : messageKeys) {
                                // Example: a prefix P and sysCode "AB1" give the resource name P
                                // followed by "ab1".
                                String keys = key + sysCode.toLowerCase();
                                String optionMessage = ResourceStringHelper.getStringByName(context, keys);
                                if (!TextUtils.isEmpty(optionMessage)) {
                                    message = optionMessage;
                                    break;
                                }
                            }
                            // The generic server message is used only when the starting default is
                            // empty and no resource name matched; a non-empty default is kept
                            // instead.
                            if (TextUtils.isEmpty(message)) {
                                message = context.getString(R.string.error_server_message);
                            }
                        }
                        break;
                    }
                    // SYSTEM repeats the SERVER lookup; as the last case it needs no break.
                    case SYSTEM: {
                        if (!TextUtils.isEmpty(sysCode)) {
                            for (String key : messageKeys) {
                                String keys = key + sysCode.toLowerCase();
                                String optionMessage = ResourceStringHelper.getStringByName(context, keys);

                                if (!TextUtils.isEmpty(optionMessage)) {
                                    message = optionMessage;
                                    break;
                                }
                            }
                            if (TextUtils.isEmpty(message)) {
                                message = context.getString(R.string.error_server_message);
                            }
                        }
                    }
                }
            }
            return message;
        }

        /**
         * Returns a new map with exactly one entry, the code parsed from one response header,
         * whose value may be null; every other header is dropped. A null map returns null.
         */
        @Override
        public Map<String, String> decorateHeaders(Map<String, String> headers) {
            if (headers == null) {
                return null;
            }
            Map<String, String> map = new HashMap<>();
            // A missing header gives null here, and new StringReader(null) then throws inside
            // parseErrorXml, which returns null.
            String errResult = parseErrorXml(headers.get(FdyyJv9r.CG8wOp4p(12603)));
            map.put(FdyyJv9r.CG8wOp4p(12604), errResult);
            return map;
        }

        /***
         * Parse error xml sent from the server and retrieve error code
         *
         * @param xml xml String for error message
         * @return errorCode; null if xml could not be parsed
         */
        private String parseErrorXml(String xml) {
            Logger.debug(FdyyJv9r.CG8wOp4p(12594), FdyyJv9r.CG8wOp4p(12595) + xml);

            // Any failure ends in the catch and gives null, including a missing element at any
            // level, since item(0) then returns null and the next call throws.
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Refuse DTDs so that no external entities get resolved, where the parser supports it
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                // Entity references are also left unexpanded, a setting that applies even when the
                // feature above is unsupported.
                factory.setExpandEntityReferences(false);
                DocumentBuilder docBuilder = factory.newDocumentBuilder();
                InputSource inputSource = new InputSource(new StringReader(xml));
                Document mDoc = docBuilder.parse(inputSource);
                // Walks three levels by tag name, taking the first match at each: the root
                // element, then an error-info element, then an error-number element inside it.
                Element root = (Element) mDoc.getElementsByTagName(FdyyJv9r.CG8wOp4p(12596)).item(0);

                Element errorInfo = (Element) root.getElementsByTagName(FdyyJv9r.CG8wOp4p(12597)).item(0);
                Element errorNo = (Element) errorInfo.getElementsByTagName(FdyyJv9r.CG8wOp4p(12598)).item(0);
                // The code is the node value of that element's first child; for a text node this
                // is its text, and an empty element throws and returns null.
                String errorCode = errorNo.getFirstChild().getNodeValue();

                return errorCode;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Resource name prefixes that getErrorTitle tries in this order before appending the
     * lower-cased sysCode.
     */
    private static String messageKeys[] = {FdyyJv9r.CG8wOp4p(3297), FdyyJv9r.CG8wOp4p(3298)};
    /**
     * Store instance of this class
     */
    private static NetworkHelper instance;
    /**
     * Cached by getLogonListener and shared by all its callers for the life of the process.
     */
    private static VolleyClient.LogonListener logonListener;
}
