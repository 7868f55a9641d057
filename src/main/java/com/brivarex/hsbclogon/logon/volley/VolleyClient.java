package com.brivarex.hsbclogon.logon.volley;

import android.content.Context;

import com.google.gson.Gson;
import com.brivarex.hsbclogon.logon.callback.AccountApi;
import com.brivarex.hsbclogon.logon.callback.BaseCallback;
import com.brivarex.hsbclogon.logon.callback.ConfirmApi;
import com.brivarex.hsbclogon.logon.callback.ContactApi;
import com.brivarex.hsbclogon.logon.callback.CredentialApi;
import com.brivarex.hsbclogon.logon.callback.DetailApi;
import com.brivarex.hsbclogon.logon.callback.IpCredentialApi;
import com.brivarex.hsbclogon.logon.callback.LogonApi;
import com.brivarex.hsbclogon.logon.callback.LogoutApi;
import com.brivarex.hsbclogon.logon.callback.PasswordApi;
import com.brivarex.hsbclogon.logon.callback.ProfileApi;
import com.brivarex.hsbclogon.logon.callback.RecoveryApi;
import com.brivarex.hsbclogon.logon.callback.StatusApi;
import com.brivarex.hsbclogon.logon.callback.TokenApi;
import com.brivarex.hsbclogon.logon.callback.VerifyApi;
import com.brivarex.hsbclogon.logon.callback.impl.ConfigLogonService;
import com.brivarex.hsbclogon.logon.callback.impl.CredentialServiceImpl;
import com.brivarex.hsbclogon.logon.callback.impl.CustomerAccountService;
import com.brivarex.hsbclogon.logon.callback.impl.DetailServiceImpl;
import com.brivarex.hsbclogon.logon.callback.impl.IdvChannelLogonService;
import com.brivarex.hsbclogon.logon.callback.impl.IdvCommandLogonService;
import com.brivarex.hsbclogon.logon.callback.impl.IpChannelRequest;
import com.brivarex.hsbclogon.logon.callback.impl.IpCredentialRequest;
import com.brivarex.hsbclogon.logon.callback.impl.IpLogonRequest;
import com.brivarex.hsbclogon.logon.callback.impl.LogonServiceImpl;
import com.brivarex.hsbclogon.logon.callback.impl.OtpDeferLogonService;
import com.brivarex.hsbclogon.logon.callback.impl.ThirdPartyLogonService;
import com.brivarex.hsbclogon.logon.callback.impl.TimeoutStatusLogonService;
import com.brivarex.hsbclogon.logon.callback.impl.TpAccountRequest;
import com.brivarex.hsbclogon.logon.callback.impl.TpMarketTokenRequest;
import com.brivarex.hsbclogon.logon.callback.wrapper.CompletionCallbackWrapper;
import com.brivarex.hsbclogon.logon.callback.wrapper.ErrorCallbackWrapper;
import com.brivarex.hsbclogon.logon.callback.wrapper.EventCallbackWrapper;
import com.brivarex.hsbclogon.logon.callback.wrapper.KeyedCallbackWrapper;
import com.brivarex.hsbclogon.logon.callback.wrapper.NamedCallbackWrapper;
import com.brivarex.hsbclogon.logon.callback.wrapper.PairCallbackWrapper;
import com.brivarex.hsbclogon.logon.callback.wrapper.ProgressCallbackWrapper;
import com.brivarex.hsbclogon.logon.callback.wrapper.ScopedCallbackWrapper;
import com.brivarex.hsbclogon.logon.callback.wrapper.SessionCallbackWrapper;
import com.brivarex.hsbclogon.logon.callback.wrapper.ShutdownCallbackWrapper;
import com.brivarex.hsbclogon.logon.callback.wrapper.StatusCallbackWrapper;
import com.brivarex.hsbclogon.logon.callback.wrapper.ThreeKeyCallbackWrapper;
import com.brivarex.hsbclogon.logon.callback.wrapper.TimeoutCallbackWrapper;
import com.brivarex.hsbclogon.logon.callback.wrapper.TwoKeyCallbackWrapper;
import com.brivarex.hsbclogon.logon.callback.wrapper.ValueCallbackWrapper;
import com.brivarex.hsbclogon.logon.entity.AccessStatusRespond;
import com.brivarex.hsbclogon.logon.entity.ArtifactInfo;
import com.brivarex.hsbclogon.logon.entity.AuthSettingsRespond;
import com.brivarex.hsbclogon.logon.entity.AuthTokenHolder;
import com.brivarex.hsbclogon.logon.entity.ClientType;
import com.brivarex.hsbclogon.logon.entity.EmptyPayload;
import com.brivarex.hsbclogon.logon.entity.EmptyRespond;
import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.LogonStatusRespond;
import com.brivarex.hsbclogon.logon.entity.MessageRespond;
import com.brivarex.hsbclogon.logon.entity.OtpLinkRespond;
import com.brivarex.hsbclogon.logon.entity.OtpRespond;
import com.brivarex.hsbclogon.logon.entity.PageRespond;
import com.brivarex.hsbclogon.logon.entity.TokenHolder;
import com.brivarex.hsbclogon.logon.entity.TokenRespond;
import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.JsonConverter;
import com.brivarex.hsbcnetwork.general.NetworkModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.general.callback.listener.RequestListener;
import com.brivarex.hsbcnetwork.general.util.Logger;

import security.threat.StringDecoder;

/**
 * Singleton client that runs the logon requests and routes API errors to an optional handler.
 */

public class VolleyClient {

    private static NetworkModule networkModule;
    private static JsonConverter jsonConverter;
    protected static VolleyClient instance;
    protected static String url;

    private Context context;
    protected LogonListener errorHandler;

    private SessionCallbackWrapper sessionWrapper;
    private ErrorCallbackWrapper errorWrapper;
    private NamedCallbackWrapper namedWrapper;
    private ProgressCallbackWrapper progressWrapper;
    private PairCallbackWrapper pairWrapper;
    private KeyedCallbackWrapper keyedWrapper;
    private ValueCallbackWrapper valueWrapper;
    private EventCallbackWrapper eventWrapper;
    private TwoKeyCallbackWrapper twoKeyWrapper;
    private ThreeKeyCallbackWrapper threeKeyWrapper;
    private CompletionCallbackWrapper completionWrapper;
    private TimeoutCallbackWrapper timeoutWrapper;
    private ShutdownCallbackWrapper shutdownWrapper;
    private ScopedCallbackWrapper scopedWrapper;
    private StatusCallbackWrapper statusWrapper;

    static {
        // Runs once, when the class loads, so it precedes every StringDecoder.decode call made in
        // this class.
        StringDecoder.register(VolleyClient.class);
    }

    protected VolleyClient(Context context, LogonListener errorHandler) {
        // Keeps the application context when there is one, so the long-lived singleton does not
        // hold on to a shorter-lived context such as an activity.
        if (null != context.getApplicationContext()) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }

        // Which wrapper serves which request is set by the request methods below, not by the
        // wrapper names: errorWrapper sends the detail request, shutdownWrapper the confirm
        // request and statusWrapper the verify request. Each service receives the context argument
        // as passed, not the stored application context.
        sessionWrapper = SessionCallbackWrapper.wrap(LogonServiceImpl.getInstance(context));
        errorWrapper = ErrorCallbackWrapper.wrap(CredentialServiceImpl.getInstance(context));
        namedWrapper = NamedCallbackWrapper.wrap(DetailServiceImpl.getInstance(context));
        progressWrapper = ProgressCallbackWrapper.wrap(IdvCommandLogonService.getInstance(context));
        pairWrapper = PairCallbackWrapper.wrap(TimeoutStatusLogonService.getInstance(context));
        keyedWrapper = KeyedCallbackWrapper.wrap(ThirdPartyLogonService.getInstance(context));
        valueWrapper = ValueCallbackWrapper.wrap(CustomerAccountService.getInstance(context));
        eventWrapper = EventCallbackWrapper.wrap(OtpDeferLogonService.getInstance(context));
        twoKeyWrapper = TwoKeyCallbackWrapper.wrap(ConfigLogonService.getInstance(context));
        threeKeyWrapper = ThreeKeyCallbackWrapper.wrap(IdvChannelLogonService.getInstance(context));
        completionWrapper = CompletionCallbackWrapper.wrap(IpChannelRequest.getInstance(context));
        timeoutWrapper = TimeoutCallbackWrapper.wrap(TpMarketTokenRequest.getInstance(context));
        shutdownWrapper = ShutdownCallbackWrapper.wrap(TpAccountRequest.getInstance(context));
        scopedWrapper = ScopedCallbackWrapper.wrap(IpCredentialRequest.getInstance(context));
        statusWrapper = StatusCallbackWrapper.wrap(IpLogonRequest.getInstance(context));

        // May be null. Every onApiError below checks it, and without it falls back to the
        // listener's own error path.
        this.errorHandler = errorHandler;
    }

    /**
     * Initializes the client singleton and applies the client config.
     * @param context necessary context
     * @param config config
     * @param errorHandler customized error handler
     *
     */
    public static VolleyClient initialize(Context context, NetworkModule networkModule, JsonConverter jsonConverter, ClientConfig config, LogonListener errorHandler) {
        // These statics are replaced on every call, even when an instance already exists. A later
        // initialize therefore swaps the module and converter under the existing client, while its
        // context, error handler and config stay from the first call.
        VolleyClient.networkModule = networkModule;
        VolleyClient.jsonConverter = jsonConverter;

        if (null == VolleyClient.instance) {
            VolleyClient.instance = new VolleyClient(context, errorHandler);
            // Config is applied only when a new instance is built; the config passed on later
            // calls is ignored. ClientType fields are static, so the values apply to the whole
            // process.
            applyConfig(config);
        }
        return VolleyClient.instance;
    }

    /**
     * A null config throws NullPointerException here.
     */
    private static void applyConfig(ClientConfig config) {
        ClientType.clientId = config.clientId;
        ClientType.appVersion = config.appVersion;
        ClientType.deviceId = config.deviceId;

        ClientType.platform = config.platform;
        ClientType.osVersion = config.osVersion;
        ClientType.model = config.model;
        ClientType.channel = config.channel;

    }

    /**
     * Get client singleton instance.
     * @return client instance
     *
     */
    public static VolleyClient getInstance() {
        // Null before the first initialize and after reset.
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public NetworkModule getNetworkModule() {
        return networkModule;
    }

    public JsonConverter getJsonConverter() {
        return jsonConverter;
    }

    /**
     * Runs the logon flow: confirm, then profile, then password.
     * @param callback logon process
     */
    public void logon(final VolleyClient.LogonCallback callback) {

        // One Gson instance, used by both success listeners only to render responses for the debug
        // log.
        final Gson gson = new Gson();

        // Declared first because the profile listener's onSuccess passes it to requestPassword.
        final PasswordApi.PasswordListener passwordListener = new PasswordApi.PasswordListener() {

            @Override
            public void onApiError(APIError error) {
                if (null != errorHandler) {
                    // Without a handler the error becomes this listener's onFailure, using the
                    // code and message resolved against the client context.
                    errorHandler.onApiError(StringDecoder.decode(12876), error, callback);
                } else {
                    onFailure(error.getErrorCode(getContext()), error.getErrorMessage(getContext()));
                }
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 respond) {
                // Each step sets its own tag before forwarding, so the caller can tell which
                // request produced the respond error.
                respond.tag = StringDecoder.decode(12877);
                callback.onResult(respond);
            }

            @Override
            public void onSuccess(AccessStatusRespond respond) {
                Logger.debugFormat(StringDecoder.decode(12874), StringDecoder.decode(12875), gson.toJson(respond));

                // Only userInfo is passed on, and respond must be non-null.
                callback.onSuccess(respond.userInfo);
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode code, String message) {
                callback.onStatusError(code, message);
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onEnd() {
                callback.onEnd();
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onFailure(code, message);
            }
        };

        final ProfileApi.ProfileListener profileListener = new ProfileApi.ProfileListener() {
            @Override
            public void onEnd() {
                callback.onEnd();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 respond) {
                respond.tag = StringDecoder.decode(12677);
                callback.onResult(respond);
            }

            @Override
            public void onSuccess(ArtifactInfo info) {
                Logger.debugFormat(StringDecoder.decode(12674), StringDecoder.decode(12675), gson.toJson(info));

                // The artifact and assertion ids from the profile response are the inputs of the
                // password request.
                requestPassword(info.artifactId, info.assertionId, passwordListener);
            }

            @Override
            public void onApiError(APIError error) {
                if (null != errorHandler) {
                    // Profile's onStart forwards nothing, so onStart is sent here before the
                    // error, and again in onFailure, to let the caller see a start before each
                    // profile error.
                    callback.onStart();
                    errorHandler.onApiError(StringDecoder.decode(12676), error, callback);
                } else {
                    onFailure(error.getErrorCode(getContext()), error.getErrorMessage(getContext()));
                }
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onStart();
                callback.onFailure(code, message);
            }
        };

        // The chain starts with the confirm request, sent through the same wrapper as
        // requestConfirm. From it, only respond errors and completion reach the callback; its
        // success, API error and failure are not forwarded.
        shutdownWrapper.requestConfirm(new ConfirmApi.ConfirmListener() {

            @Override
            public void onEnd() {
                callback.onEnd();
            }

            @Override
            public void onApiError(APIError error) {
            }

            @Override
            public void onSuccess(EmptyPayload empty) {
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 respond) {
                respond.tag = StringDecoder.decode(13554);
                callback.onResult(respond);
            }

            @Override
            public void onStart() {
                // the profile request follows as soon as the confirm request starts
                requestProfile(profileListener);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }

    /**
     * Runs the recovery request, then the contact request with the returned token.
     * @param callback login process
     */
    public void loginFlow(final VolleyClient.LoginCallback callback) {
        // Built before the recovery listener because recovery's onSuccess passes it to
        // requestContact.
        final ContactApi.ContactListener nextListener = new ContactApi.ContactListener() {
            @Override
            public void onEnd() {
                callback.onEnd();
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 respond) {
                respond.tag = StringDecoder.decode(13529);
                callback.onResult(respond);
            }

            @Override
            public void onSuccess(AuthTokenHolder authTokenHolder) {
                // A null holder is reported as a status error, not a success, and no auth token is
                // stored.
                if (authTokenHolder == null) {
                    callback.onStatusError(LogonCommonRespond.StatusCode.ERROR, StringDecoder.decode(13525));
                    return;
                }

                // The auth token is stored in APIModule before callback.onSuccess, so the caller
                // can send authenticated requests from onSuccess.
                APIModule.setAuthToken(authTokenHolder.authToken);

                callback.onSuccess();
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            public void onApiError(APIError error) {
                if (null != errorHandler) {
                    errorHandler.onApiError(StringDecoder.decode(13528), error, callback);
                } else {
                    onFailure(error.getErrorCode(getContext()), error.getErrorMessage(getContext()));
                }
            }
        };

        RecoveryApi.RecoveryListener recoveryListener = new RecoveryApi.RecoveryListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 respond) {
                respond.tag = StringDecoder.decode(6947);
                callback.onResult(respond);
            }

            @Override
            public void onSuccess(TokenRespond respond) {
                // respond and respond.body must be non-null here. The token becomes the nextCode
                // of the contact request.
                requestContact(respond.body.samlTokenId, nextListener);
                callback.onNextStep();
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode code, String message) {
                // Callers receive onStart, onFinished and then onStatusError, in that order.
                callback.onStart();
                callback.onFinished();
                callback.onStatusError(code, message);
            }

            @Override
            public void onApiError(APIError error) {
                if (null != errorHandler) {
                    // onStart is sent before the error is handed on, because this listener's own
                    // onStart forwards nothing; the same applies in onFailure.
                    callback.onStart();
                    errorHandler.onApiError(StringDecoder.decode(6946), error, callback);
                } else {
                    onFailure(error.getErrorCode(getContext()), error.getErrorMessage(getContext()));
                }
            }

            @Override
            public void onEnd() {
                callback.onEnd();
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onStart();
                callback.onFailure(code, message);
            }
        };

        requestRecovery(recoveryListener);
    }

    /**
     * Profile
     * @param listener profile result listener
     *
     */
    void requestProfile(ProfileApi.ProfileListener listener) {
        twoKeyWrapper.requestProfile(listener);
    }

    /**
     * Password
     * @param number artifact id from the profile response
     * @param assertionId assertion id from the profile response
     * @param listener password result listener
     *
     */
    void requestPassword(String number, String assertionId, PasswordApi.PasswordListener listener) {
        threeKeyWrapper.requestPassword(number, assertionId, listener);
    }

    /**
     * Sends the logon request and forwards the result to the listener.
     * @param listener logon result listener
     *
     */
    public void requestLogon(String action, final LogonApi.LogonListener listener) {
        sessionWrapper.requestLogon(action, new LogonApi.LogonListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onSuccess(AuthSettingsRespond authSettings) {
                listener.onSuccess(authSettings);
            }

            @Override
            public void onApiError(APIError error) {
                if (null != errorHandler) {
                    errorHandler.onApiError(StringDecoder.decode(6934), error, listener);
                } else {
                    // Unlike the logon and login flows, the fallback here hands over the APIError
                    // itself instead of turning it into onFailure. The other public request
                    // methods below follow the same rule.
                    listener.onApiError(error);
                }
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 respond) {
                respond.tag = StringDecoder.decode(6935);
                listener.onResult(respond);
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode code, String message) {
                listener.onStatusError(code, message);
            }

            @Override
            public void onFailure(String code, String message) {
                listener.onFailure(code, message);
            }
        });
    }

    /**
     * Logon Detail
     * @param listener detail result listener
     *
     */
    public void requestDetail(final DetailApi.DetailListener listener) {
        errorWrapper.requestDetail(new DetailApi.DetailListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onSuccess(LogonStatusRespond respond) {
                listener.onSuccess(respond);
            }

            @Override
            public void onApiError(APIError error) {
                if (null != errorHandler) {
                    errorHandler.onApiError(StringDecoder.decode(741), error, listener);
                } else {
                    listener.onApiError(error);
                }
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 respond) {
                respond.tag = StringDecoder.decode(742);
                listener.onResult(respond);
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode code, String message) {
                listener.onStatusError(code, message);
            }

            @Override
            public void onFailure(String code, String message) {
                listener.onFailure(code, message);
            }
        });
    }

    /**
     * Otp Credential
     *
     * @param artifactId credential id
     * @param otpType    otp type
     * @param listener   credential result listener
     */
    public void requestCredential(String artifactId, String otpType, final CredentialApi.CredentialListener listener) {
        namedWrapper.requestCredentials(artifactId, otpType, new CredentialApi.CredentialListener() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onSuccess(OtpLinkRespond respond) {
                listener.onSuccess(respond);
            }

            @Override
            public void onApiError(APIError error) {
                if (null != errorHandler) {
                    errorHandler.onApiError(StringDecoder.decode(731), error, listener);
                } else {
                    listener.onApiError(error);
                }
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 respond) {
                respond.tag = StringDecoder.decode(732);
                listener.onResult(respond);
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode code, String message, String server, String client) {
                // This listener's status error carries the server and client values as well, and
                // all four are forwarded unchanged.
                listener.onStatusError(code, message, server, client);
            }

            @Override
            public void onFailure(String code, String message) {
                listener.onFailure(code, message);
            }
        });
    }

    /**
     * Logon status
     *
     * @param listener logon status result listener
     */
    public void requestStatus(final StatusApi.StatusListener listener) {
        progressWrapper.requestStatus(new StatusApi.StatusListener() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onSuccess(PageRespond respond) {
                listener.onSuccess(respond);
            }

            @Override
            public void onApiError(APIError error) {
                if (null != errorHandler) {
                    errorHandler.onApiError(StringDecoder.decode(826), error, listener);
                } else {
                    listener.onApiError(error);
                }
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 respond) {
                respond.tag = StringDecoder.decode(827);
                listener.onResult(respond);
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode code, String message) {
                listener.onStatusError(code, message);
            }

            @Override
            public void onFailure(String code, String message) {
                listener.onFailure(code, message);
            }
        });
    }

    /**
     * Token
     * @param artifactId artifact id
     * @param otpType otp type
     * @param listener result listener
     */
    public void requestToken(String artifactId, String otpType,final TokenApi.TokenListener listener) {
        pairWrapper.requestToken(artifactId, otpType, new TokenApi.TokenListener() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onSuccess(OtpRespond respond) {
                listener.onSuccess(respond);
            }

            @Override
            public void onApiError(APIError error) {
                if (null != errorHandler) {
                    errorHandler.onApiError(StringDecoder.decode(12831), error, listener);
                } else {
                    listener.onApiError(error);
                }
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode code, String message, String server, String client) {
                listener.onStatusError(code, message, server, client);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 respond) {
                respond.tag = StringDecoder.decode(12832);
                listener.onResult(respond);
            }

            @Override
            public void onFailure(String code, String message) {
                listener.onFailure(code, message);
            }
        });
    }

    /**
     * Account detail
     * @param listener account detail result listener
     *
     */
    public void requestAccount(final AccountApi.AccountListener listener) {
        // The account listener has no status error event, so only API and respond errors are
        // changed on the way through.
        eventWrapper.requestAccount(new AccountApi.AccountListener() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onSuccess(EmptyRespond result) {
                listener.onSuccess(result);
            }

            @Override
            public void onApiError(APIError error) {
                if (null != errorHandler) {
                    errorHandler.onApiError(StringDecoder.decode(12868), error, listener);
                } else {
                    listener.onApiError(error);
                }
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 respond) {
                respond.tag = StringDecoder.decode(12869);
                listener.onResult(respond);
            }

            @Override
            public void onFailure(String code, String message) {
                listener.onFailure(code, message);
            }
        });
    }

    /**
     * Send recover
     * @param listener recover result listener
     *
     */
    protected void requestRecovery(RecoveryApi.RecoveryListener listener) {
        completionWrapper.requestRecovery(listener);
    }

    /**
     * Confirm
     * @param listener confirm result listener
     *
     */
    protected void requestConfirm(ConfirmApi.ConfirmListener listener) {
        shutdownWrapper.requestConfirm(listener);
    }

    /**
     * Sends the contact request.
     * @param nextCode token from the recovery response
     * @param listener contact result listener
     *
     */
    protected void requestContact(String nextCode, ContactApi.ContactListener listener) {
        valueWrapper.requestContact(nextCode, listener);
    }

    /**
     * Logs out; an API error or a failure is treated as a finished logout.
     *
     */
    protected void requestLogout(VolleyClient.LogoutCallback callback) {
        LogoutApi.LogoutListener logoutListener = new LogoutApi.LogoutListener() {

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onEnd() {
                callback.onEnd();
            }

            @Override
            public void onSuccess(TokenHolder holder) {
                // The session token is stored in APIModule before callback.onSuccess, so code in
                // onSuccess already sees it.
                APIModule.setSessionToken(holder.token);

                callback.onSuccess();
            }

            @Override
            public void onApiError(APIError error) {
                TokenHolder tokenHolder = new TokenHolder();
                tokenHolder.token = StringDecoder.decode(12614);

                onSuccess(tokenHolder);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 respond) {
                respond.tag = StringDecoder.decode(12615);
                callback.onResult(respond);
            }

            @Override
            public void onFailure(String code, String message) {
                TokenHolder tokenHolder = new TokenHolder();
                tokenHolder.token = StringDecoder.decode(12616);

                onSuccess(tokenHolder);
            }
        };

        timeoutWrapper.requestLogout(logoutListener);
    }

    /**
     * Alert
     * @param otpType otp type
     * @param alertType alert type
     * @param listener alert result listener
     *
     */
    public void requestAlert(String otpType, String alertType, final IpCredentialApi.AlertListener listener) {
        scopedWrapper.requestCredential(otpType, alertType, new IpCredentialApi.AlertListener() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onSuccess(MessageRespond result) {
                listener.onSuccess(result);
            }

            @Override
            public void onApiError(APIError error) {
                if (null != errorHandler) {
                    errorHandler.onApiError(StringDecoder.decode(12584), error, listener);
                } else {
                    listener.onApiError(error);
                }
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 respond) {
                respond.tag = StringDecoder.decode(12585);
                listener.onResult(respond);
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode code, String message) {
                listener.onStatusError(code, message);
            }

            @Override
            public void onFailure(String code, String message) {
                listener.onFailure(code, message);
            }
        });
    }

    /**
     * Verify
     * @param listener verify result listener
     */
    public void requestVerify(String txnal, String confr, String option, final VerifyApi.VerifyListener listener) {
        // txnal, confr and option are passed to the wrapper in the same order they are received.
        statusWrapper.requestVerify(txnal, confr, option, new VerifyApi.VerifyListener() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onSuccess(OtpRespond result) {
                listener.onSuccess(result);
            }

            @Override
            public void onApiError(APIError error) {
                if (null != errorHandler) {
                    errorHandler.onApiError(StringDecoder.decode(12719), error, listener);
                } else {
                    listener.onApiError(error);
                }
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 respond) {
                respond.tag = StringDecoder.decode(12720);
                listener.onResult(respond);
            }

            @Override
            public void onStatusError(LogonCommonRespond.StatusCode code, String message, String server, String client) {
                listener.onStatusError(code, message, server, client);
            }

            @Override
            public void onFailure(String code, String message) {
                listener.onFailure(code, message);
            }
        });
    }

    /**
     * Releases the request wrappers and clears the singleton.
     *
     */
    public void reset() {
        sessionWrapper.release();
        errorWrapper.release();
        namedWrapper.release();
        progressWrapper.release();
        pairWrapper.release();
        keyedWrapper.release();
        valueWrapper.release();
        eventWrapper.release();
        twoKeyWrapper.release();
        threeKeyWrapper.release();
        completionWrapper.release();
        timeoutWrapper.release();
        shutdownWrapper.release();
        scopedWrapper.release();
        statusWrapper.release();

        networkModule = null;
        jsonConverter = null;
        instance = null;
    }

    /**
     * applyConfig reads these package-private fields and copies them into the static ClientType
     * fields.
     */
    public class ClientConfig {
        String clientId;
        String appVersion;
        String deviceId;

        String platform;
        String osVersion;
        String model;
        String channel;

        public ClientConfig(String clientId, String appVersion, String deviceId, String platform, String osVersion, String model, String channel) {
            this.clientId = clientId;
            this.appVersion = appVersion;
            this.deviceId = deviceId;
            this.platform = platform;
            this.osVersion = osVersion;
            this.model = model;
            this.channel = channel;
        }
    }

    /**
     * onSuccess receives the user info from the password response, the last step of logon.
     */
    public interface LogonCallback extends BaseCallback.ErrorCallback {
        void onSuccess(LogonCommonRespond.UserInfo user);
        void onStatusError(LogonCommonRespond.StatusCode code, String message);
    }

    /**
     * onNextStep fires once the recovery succeeds. onFinished fires only on a recovery status
     * error.
     */
    public interface LoginCallback extends BaseCallback.ErrorCallback {
        void onSuccess();
        void onNextStep();
        void onFinished();
        void onStatusError(LogonCommonRespond.StatusCode code, String message);
    }

    /**
     * onSuccess also fires after an API error or a failure of the logout request.
     */
    public interface LogoutCallback extends BaseCallback.ErrorCallback {
        void onSuccess();
    }

    /**
     * When set, handleApiError takes over API errors, with a per-request tag and the callback or
     * listener to report to.
     */
    public interface LogonListener {
        void onApiError(String tag, APIError error, BaseCallback.ErrorCallback callback);
        void onErrorMessage(String tag, String code, String message, RequestListener.ResultListener listener);
    }

}
