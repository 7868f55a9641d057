/*
 * Stand-in for the logon servers: the identity platform (IP: LogonServiceImpl, CredentialServiceImpl,
 * DetailServiceImpl, IdvCommandLogonService, TimeoutStatusLogonService, OtpDeferLogonService,
 * IdvChannelLogonService, IpChannelRequest, IpCredentialRequest, IpLogonRequest) and the trading
 * platform's token services (TP: TpAccountRequest, ConfigLogonService, CustomerAccountService,
 * TpMarketTokenRequest). A plain sign-in service: it accepts the one user and password that the
 * server was started with and refuses others. An IP request is told apart by the URL that the
 * service's own QueryUrlModule builds from its URL parameters, or, where those URLs are alike, by
 * the request entity whose fields the body carries; a TP request by its method and body.
 */
package server;

import android.content.Context;

import com.brivarex.hsbclogon.logon.callback.impl.BaseLogonService;
import com.brivarex.hsbclogon.logon.callback.impl.CredentialServiceImpl;
import com.brivarex.hsbclogon.logon.callback.impl.DetailServiceImpl;
import com.brivarex.hsbclogon.logon.callback.impl.IdvChannelLogonService;
import com.brivarex.hsbclogon.logon.callback.impl.IdvCommandLogonService;
import com.brivarex.hsbclogon.logon.callback.impl.IpChannelRequest;
import com.brivarex.hsbclogon.logon.callback.impl.IpCredentialRequest;
import com.brivarex.hsbclogon.logon.callback.impl.IpLogonRequest;
import com.brivarex.hsbclogon.logon.callback.impl.LogonServiceImpl;
import com.brivarex.hsbclogon.logon.callback.impl.OtpDeferLogonService;
import com.brivarex.hsbclogon.logon.callback.impl.TimeoutStatusLogonService;
import com.brivarex.hsbclogon.logon.entity.AccessStatusRespond;
import com.brivarex.hsbclogon.logon.entity.ArtifactInfo;
import com.brivarex.hsbclogon.logon.entity.AuthSettingsRespond;
import com.brivarex.hsbclogon.logon.entity.AuthTokenHolder;
import com.brivarex.hsbclogon.logon.entity.EmptyPayload;
import com.brivarex.hsbclogon.logon.entity.EmptyRespond;
import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond.StatusCode;
import com.brivarex.hsbclogon.logon.entity.LogonStatusRespond;
import com.brivarex.hsbclogon.logon.entity.MessageRespond;
import com.brivarex.hsbclogon.logon.entity.OtpLinkRespond;
import com.brivarex.hsbclogon.logon.entity.OtpRespond;
import com.brivarex.hsbclogon.logon.entity.PageRespond;
import com.brivarex.hsbclogon.logon.entity.ServerType;
import com.brivarex.hsbclogon.logon.entity.TokenHolder;
import com.brivarex.hsbclogon.logon.entity.TokenRespond;
import com.brivarex.hsbclogon.logon.entity.network.AuthRequestHeader;
import com.brivarex.hsbclogon.logon.entity.network.GuidRequest;
import com.brivarex.hsbclogon.logon.entity.network.MemorableAnswerRequest;
import com.brivarex.hsbclogon.logon.entity.network.OtpCredentialRequest;
import com.brivarex.hsbclogon.logon.entity.network.SaasTokenLogonRequest;
import com.brivarex.hsbclogon.logon.entity.network.ServiceRequest;
import com.brivarex.hsbclogon.logon.entity.network.UserIdRequest;
import com.brivarex.hsbclogon.logon.url.QueryUrlModule;
import com.brivarex.hsbclogon.logon.volley.VolleyClient;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class LogonHandler implements AppServer.Handler {

    private static final String PATH_MARK = "{path}";
    /** The CAM level this server asks for: the password, or the security code instead. */
    private static final String MAX_CAM_LEVEL = "40";
    private static final int RCC_COUNT = 3;

    private final AppServer server;
    private final Random random = new Random();

    // Progress of the one user's logon.
    private boolean identified;
    private boolean credentialsAccepted;
    private String rccDigits;
    private ArtifactInfo artifact;
    private String samlToken;
    private String authToken;

    LogonHandler(AppServer server) {
        this.server = server;
    }

    /** One logon step: answers the call from its form parameters. */
    private interface Step {
        void answer(AppServer.Call call, Map<String, String> body) throws IOException;
    }

    @Override
    public boolean handle(AppServer.Call call) throws IOException {
        VolleyClient client = VolleyClient.getInstance();
        if (client == null) {
            return false;
        }
        if (call.isPost()) {
            Map<String, String> body = call.bodyParams();
            List<Step> steps = new ArrayList<>();
            for (Map.Entry<BaseLogonService, Step> entry : ipSteps(client.getContext()).entrySet()) {
                if (isIp(call, entry.getKey())) {
                    steps.add(entry.getValue());
                }
            }
            if (steps.size() == 1) {
                steps.get(0).answer(call, body);
            } else if (!steps.isEmpty()) {
                // The services' URLs are alike (their URL parameters could not be encoded): the
                // step is told by the request entity whose fields the body carries.
                byFields(call, body);
            } else if (!body.isEmpty() && fieldsOf(new AuthRequestHeader(null)).containsAll(body.keySet())) {
                confirm(call, call.read(body, AuthRequestHeader.class));
            } else if (body.isEmpty() && isTpPath(call.path) && !call.path.contains(AppServer.paramSeparator())) {
                authToken(call);
            } else {
                return false;
            }
            return true;
        }
        if (call.isGet() && isTpPath(call.path)) {
            String separator = AppServer.paramSeparator();
            int at = call.path.indexOf(separator, 1);
            if (at > 0 && call.path.length() == at + separator.length()) {
                sessionToken(call);
                return true;
            }
            if (at > 0) {
                profile(call);
                return true;
            }
        }
        return false;
    }

    /** The IP services, each with its step. */
    private Map<BaseLogonService, Step> ipSteps(Context context) {
        Map<BaseLogonService, Step> steps = new LinkedHashMap<>();
        steps.put(LogonServiceImpl.getInstance(context), (call, body) -> userId(call, call.read(body, UserIdRequest.class)));
        steps.put(CredentialServiceImpl.getInstance(context), (call, body) -> step(call, new LogonStatusRespond(), identified));
        steps.put(IdvCommandLogonService.getInstance(context), (call, body) -> step(call, new PageRespond(), identified));
        steps.put(DetailServiceImpl.getInstance(context), (call, body) -> password(call, call.read(body, MemorableAnswerRequest.class)));
        steps.put(TimeoutStatusLogonService.getInstance(context), (call, body) -> securityCode(call, call.read(body, OtpCredentialRequest.class)));
        steps.put(IpCredentialRequest.getInstance(context), (call, body) -> credentials(call, call.read(body, GuidRequest.class)));
        steps.put(IpLogonRequest.getInstance(context), (call, body) -> verify(call, call.read(body, OtpCredentialRequest.class)));
        steps.put(IdvChannelLogonService.getInstance(context), (call, body) -> access(call, call.read(body, SaasTokenLogonRequest.class)));
        steps.put(OtpDeferLogonService.getInstance(context), (call, body) -> step(call, new EmptyRespond(), server.isSignedOn()));
        steps.put(IpChannelRequest.getInstance(context), (call, body) -> samlToken(call));
        return steps;
    }

    /** Picks the IP step by the request entity whose fields hold all of the body's fields. */
    private void byFields(AppServer.Call call, Map<String, String> body) throws IOException {
        if (body.isEmpty()) {
            // The steps that send no fields: before sign-on the CAM choice (CredentialServiceImpl,
            // IdvCommandLogonService), after it the SAML token (IpChannelRequest).
            if (server.isSignedOn()) {
                samlToken(call);
            } else {
                step(call, new LogonStatusRespond(), identified);
            }
        } else if (fieldsOf(new UserIdRequest(null)).containsAll(body.keySet())) {
            userId(call, call.read(body, UserIdRequest.class));
        } else if (fieldsOf(new GuidRequest(null, null)).containsAll(body.keySet())) {
            credentials(call, call.read(body, GuidRequest.class));
        } else if (fieldsOf(new MemorableAnswerRequest(null, null)).containsAll(body.keySet())) {
            password(call, call.read(body, MemorableAnswerRequest.class));
        } else if (fieldsOf(new OtpCredentialRequest(null, null, null)).containsAll(body.keySet())) {
            OtpCredentialRequest request = call.read(body, OtpCredentialRequest.class);
            // The device form (IpLogonRequest) names the user; the security-code form does not.
            if (request.userid != null) {
                verify(call, request);
            } else {
                securityCode(call, request);
            }
        } else if (fieldsOf(new SaasTokenLogonRequest(null, null)).containsAll(body.keySet())) {
            access(call, call.read(body, SaasTokenLogonRequest.class));
        } else if (fieldsOf(new ServiceRequest()).containsAll(body.keySet())) {
            step(call, new EmptyRespond(), server.isSignedOn());
        } else {
            call.replyError(400, "400", "Unknown logon request");
        }
    }

    // ---- the steps ----

    /** LogonServiceImpl: the user ID; the answer says how the user authenticates. */
    private void userId(AppServer.Call call, UserIdRequest request) throws IOException {
        AuthSettingsRespond respond = new AuthSettingsRespond();
        identified = server.isUser(request.userid);
        credentialsAccepted = false;
        if (identified) {
            respond.body = respond.new AuthSettings();
            respond.body.maxCamLevel = MAX_CAM_LEVEL;
            rccDigits = pickPositions(server.getPassword().length());
            respond.body.rccDigits = rccDigits;
            respond.body.memQuestion = server.getUser();
        }
        status(call, respond, identified ? StatusCode.Success : StatusCode.E001);
    }

    /** DetailServiceImpl: the password, whole or the characters at the asked positions. */
    private void password(AppServer.Call call, MemorableAnswerRequest request) throws IOException {
        credentialsAccepted = identified && request.password != null
                && (request.password.equals(server.getPassword()) || request.password.equals(picked(rccDigits)));
        OtpLinkRespond respond = new OtpLinkRespond();
        respond.body = respond.new OtpLinkInfo();
        respond.statusCode = credentialsAccepted ? StatusCode.Success : StatusCode.E001;
        if (credentialsAccepted) {
            respond.body.deviceToken = server.signOn();
        } else {
            respond.body.title = message(StatusCode.E001);
            respond.body.detail = message(StatusCode.E001);
        }
        status(call, respond, respond.statusCode);
    }

    /** TimeoutStatusLogonService: the security code of a known user. */
    private void securityCode(AppServer.Call call, OtpCredentialRequest request) throws IOException {
        boolean ok = identified && request.otpCredential != null && !request.otpCredential.isEmpty();
        OtpRespond respond = new OtpRespond();
        respond.body = respond.new OtpInfo();
        if (ok) {
            respond.body.deviceToken = server.signOn();
            respond.body.artifactId = request.memorableAnswer;
            respond.body.assertionId = request.otpCredential;
        }
        status(call, respond, ok ? StatusCode.Success : StatusCode.E001);
    }

    /** IpCredentialRequest: the user name and password of the logon screen. */
    private void credentials(AppServer.Call call, GuidRequest request) throws IOException {
        credentialsAccepted = server.isCredential(request.encryptedGuid, request.mobileDOSI);
        identified = credentialsAccepted;
        status(call, new MessageRespond(), credentialsAccepted ? StatusCode.Success : StatusCode.E001);
    }

    /** IpLogonRequest: the second step; signs the user on when the credentials check again. */
    private void verify(AppServer.Call call, OtpCredentialRequest request) throws IOException {
        boolean ok = credentialsAccepted && server.isCredential(request.userid, request.mobileDOSI);
        OtpRespond respond = new OtpRespond();
        respond.body = respond.new OtpInfo();
        if (ok) {
            respond.body.deviceToken = server.signOn();
        }
        status(call, respond, ok ? StatusCode.Success : StatusCode.E001);
    }

    /** ConfigLogonService: a new artifact for this logon. */
    private void profile(AppServer.Call call) throws IOException {
        artifact = new ArtifactInfo();
        artifact.artifactId = UUID.randomUUID().toString();
        artifact.assertionId = UUID.randomUUID().toString();
        call.reply(200, artifact);
    }

    /** IdvChannelLogonService: the artifact that the profile gave out. */
    private void access(AppServer.Call call, SaasTokenLogonRequest request) throws IOException {
        boolean ok = artifact != null && artifact.artifactId.equals(request.saasTokenId)
                && artifact.assertionId.equals(request.saasTokenAssertionId);
        AccessStatusRespond respond = new AccessStatusRespond();
        if (ok && server.isSignedOn()) {
            respond.userInfo = new LogonCommonRespond.UserInfo();
            respond.userInfo.userId = server.getUser();
            respond.userInfo.userName = server.getUser();
        }
        status(call, respond, ok ? StatusCode.Success : StatusCode.E001);
    }

    /** IpChannelRequest: a SAML token for the signed-on user. */
    private void samlToken(AppServer.Call call) throws IOException {
        TokenRespond respond = new TokenRespond();
        if (server.isSignedOn()) {
            samlToken = UUID.randomUUID().toString();
            respond.body = respond.new TokenBody();
            respond.body.samlTokenId = samlToken;
        }
        status(call, respond, server.isSignedOn() ? StatusCode.Success : StatusCode.E001);
    }

    /** CustomerAccountService: the trading platform's auth token for the signed-on user. */
    private void authToken(AppServer.Call call) throws IOException {
        if (!server.isSignedOn() || samlToken == null) {
            call.replyError(401, "401", "Not signed on");
            return;
        }
        AuthTokenHolder holder = new AuthTokenHolder();
        authToken = server.getSessionToken();
        holder.authToken = authToken;
        call.reply(200, holder);
    }

    /**
     * TpAccountRequest: ends the session of the auth token that this server gave out (the app
     * sends it on log-off, LogonManager.logout, and before a new logon); no token is left.
     */
    private void confirm(AppServer.Call call, AuthRequestHeader request) throws IOException {
        if (authToken == null || !authToken.equals(request.authToken)) {
            call.replyError(401, "401", "Unknown token");
            return;
        }
        server.signOff();
        identified = false;
        credentialsAccepted = false;
        samlToken = null;
        authToken = null;
        call.reply(200, new EmptyPayload());
    }

    /**
     * TpMarketTokenRequest: the session token of the signed-on user, which the app fetches after
     * the accounts load (LogonManager.loadAccountData) and sends with later requests.
     */
    private void sessionToken(AppServer.Call call) throws IOException {
        TokenHolder holder = new TokenHolder();
        holder.token = server.isSignedOn() ? server.getSessionToken() : null;
        call.reply(200, holder);
    }

    // ---- helpers ----

    private static void status(AppServer.Call call, LogonCommonRespond respond, StatusCode code) throws IOException {
        respond.statusCode = code;
        respond.statusMessage = message(code);
        // The outcome of the step beside its status, which the app checks on success.
        respond.result = new LogonCommonRespond.Result();
        respond.result.code = code.name();
        respond.result.message = respond.statusMessage;
        call.reply(200, respond);
    }

    /**
     * The server's own text for a status. (The app's respond classes name their default messages by
     * hidden strings, which are all digits here; Android takes a name of digits for a resource id,
     * so echoing them would make ResourceStringHelper ask for a resource that does not exist.)
     */
    private static String message(StatusCode code) {
        switch (code) {
            case Success:
                return "OK";
            case E001:
                return "The logon details are not correct";
            default:
                return "Logon status " + code.name();
        }
    }

    private static void step(AppServer.Call call, LogonCommonRespond respond, boolean ok) throws IOException {
        status(call, respond, ok ? StatusCode.Success : StatusCode.E001);
    }

    /** Distinct 1-based positions of the password, in order, as digits. */
    private String pickPositions(int length) {
        StringBuilder sb = new StringBuilder();
        for (int pos = 1; pos <= length && sb.length() < RCC_COUNT; pos++) {
            if (random.nextInt(length - pos + 1) < RCC_COUNT - sb.length()) {
                sb.append(pos);
            }
        }
        return sb.toString();
    }

    private String picked(String positions) {
        if (positions == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : positions.toCharArray()) {
            sb.append(server.getPassword().charAt(c - '1'));
        }
        return sb.toString();
    }

    /**
     * True when the call goes to this IP service: its path is the URL that the service's own
     * QueryUrlModule builds from the service's URL parameters, around the service's path.
     */
    private static boolean isIp(AppServer.Call call, BaseLogonService service) {
        String url = AppServer.pathOf(new QueryUrlModule(PATH_MARK, APIModule.Target.Logon, true, ServerType.IP, urlParams(service), null));
        int mark = url.indexOf(PATH_MARK);
        return call.path.startsWith(url.substring(0, mark)) && call.path.endsWith(url.substring(mark + PATH_MARK.length()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> urlParams(BaseLogonService service) {
        try {
            Method method = service.getClass().getDeclaredMethod("getUrlParams");
            method.setAccessible(true);
            return (Map<String, String>) method.invoke(service);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The names under which the app sends a request entity's fields. */
    private static Set<String> fieldsOf(Object entity) {
        JsonObject json = new GsonBuilder().serializeNulls().create().toJsonTree(entity).getAsJsonObject();
        return json.keySet();
    }

    /** True for a TP module path: one segment under the root, as TP modules have no tag. */
    private static boolean isTpPath(String path) {
        return path.lastIndexOf('/') == 0 && path.length() > 1 && !path.contains("=");
    }
}
