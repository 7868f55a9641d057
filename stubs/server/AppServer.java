/*
 * Stand-in for the app's back-end servers (the logon servers and the trading, content and market
 * services), which can't be had. It is a small HTTP server on 127.0.0.1 that the start command and
 * the tests start; it points the app at itself through ApiConfig.SERVER_URL_PROPERTY. It knows one
 * user and password and keeps that user's state; the handlers (one per area) read each request with
 * the app's own request classes and compute the answer from it and from this state. Paths are
 * compared with the ones the app's own modules produce at runtime, so hidden strings stay hidden.
 */
package server;

import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.ApiConfig;
import com.brivarex.hsbcnetwork.volley.VolleyManager;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppServer {

    /** One area's requests: answers the call and returns true when the call is its own. */
    public interface Handler {
        boolean handle(Call call) throws IOException;
    }

    private final String user;
    private final String password;
    private final HttpServer http;
    private final ExecutorService executor;
    private final List<Handler> handlers = new ArrayList<>();
    private final String previousUrl;

    // The signed-on state of the one user.
    private boolean signedOn;
    private String sessionToken;
    private boolean maintenance;

    private AppServer(String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        this.previousUrl = System.getProperty(ApiConfig.SERVER_URL_PROPERTY);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newSingleThreadExecutor();
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        handlers.add(new ContentHandler(this));
        handlers.add(new AccountHandler(this));
        handlers.add(new LogonHandler(this));
        handlers.add(new QuoteHandler());
        handlers.add(new NewsHandler());
        handlers.add(new MarketHandler());
        handlers.add(new PortfolioHandler(this));
        handlers.add(new TradeHandler(this));
        handlers.add(new AnnouncementHandler());
    }

    /**
     * Starts a server that accepts the given user and password, and points the app at it.
     */
    public static AppServer start(String user, String password) throws IOException {
        AppServer server = new AppServer(user, password);
        server.http.start();
        System.setProperty(ApiConfig.SERVER_URL_PROPERTY, server.getUrl());
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (previousUrl == null) {
            System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
        } else {
            System.setProperty(ApiConfig.SERVER_URL_PROPERTY, previousUrl);
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Lets another area add its handler; handlers are asked in the order added. */
    public void addHandler(Handler handler) {
        handlers.add(0, handler);
    }

    // ---- state ----

    synchronized boolean isUser(String name) {
        return user.equals(name);
    }

    synchronized boolean isCredential(String name, String secret) {
        return user.equals(name) && password.equals(secret);
    }

    synchronized String getUser() {
        return user;
    }

    synchronized String getPassword() {
        return password;
    }

    synchronized String signOn() {
        signedOn = true;
        sessionToken = UUID.randomUUID().toString();
        return sessionToken;
    }

    synchronized void signOff() {
        signedOn = false;
        sessionToken = null;
    }

    public synchronized boolean isSignedOn() {
        return signedOn;
    }

    /** True when the user is signed on; otherwise answers 401 and returns false. */
    boolean signedOn(Call call) throws IOException {
        if (!isSignedOn()) {
            call.replyError(401, "401", "Not signed on");
            return false;
        }
        return true;
    }

    synchronized String getSessionToken() {
        return sessionToken;
    }

    public synchronized void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    synchronized boolean isMaintenance() {
        return maintenance;
    }

    // ---- dispatch ----

    private void dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        if (Boolean.getBoolean("appserver.log")) {
            System.out.println("AppServer: " + call.method + " " + call.path + " " + call.body);
        }
        try {
            for (Handler handler : handlers) {
                if (handler.handle(call)) {
                    return;
                }
            }
            call.replyError(404, "404", "No such service: " + call.method + " " + call.path);
        } catch (RuntimeException e) {
            call.replyError(500, "500", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The path that a module's URL has on this server, as the app's own classes build it. */
    static String pathOf(String url) {
        String rewritten = ApiConfig.rewriteUrl(url);
        String base = ApiConfig.getBaseUrl();
        return rewritten.startsWith(base) ? rewritten.substring(base.length()) : rewritten;
    }

    static String pathOf(APIModule module) {
        return pathOf(module.getUrl());
    }

    /** The text that VolleyManager puts between a GET URL and its parameters. */
    static String paramSeparator() {
        return VolleyManager.buildUrl("", new HashMap<String, String>());
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(key, value);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a pair that is not form-encoded is skipped
            }
        }
        return map;
    }

    /** One request and its answer. */
    public static final class Call {
        private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

        public final String method;
        /** The raw request path, e.g. "/tag/accounts". */
        public final String path;
        public final String body;
        private final HttpExchange exchange;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String raw = exchange.getRequestURI().getRawPath();
            if (exchange.getRequestURI().getRawQuery() != null) {
                raw += "?" + exchange.getRequestURI().getRawQuery();
            }
            this.path = raw;
            this.body = readAll(exchange.getRequestBody());
        }

        public boolean isGet() {
            return "GET".equals(method);
        }

        public boolean isPost() {
            return "POST".equals(method);
        }

        /** The first value of a request header, or null. */
        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The form parameters of the body. */
        public Map<String, String> bodyParams() {
            return parseForm(body);
        }

        /**
         * The parameters of a GET to the module, or null when the call is not a GET to it.
         */
        public Map<String, String> getParams(APIModule module) {
            if (!isGet()) {
                return null;
            }
            String expected = pathOf(module);
            if (path.equals(expected)) {
                return new LinkedHashMap<>();
            }
            String prefix = expected + paramSeparator();
            return path.startsWith(prefix) ? parseForm(path.substring(prefix.length())) : null;
        }

        /** True when the call is a request with this method to the module's path. */
        public boolean is(String method, APIModule module) {
            return this.method.equals(method) && path.equals(pathOf(module));
        }

        /** Reads form parameters into one of the app's request entities. */
        public <T> T read(Map<String, String> params, Class<T> type) {
            JsonObject json = new JsonObject();
            for (Map.Entry<String, String> e : params.entrySet()) {
                json.addProperty(e.getKey(), e.getValue());
            }
            return GSON.fromJson(json, type);
        }

        public <T> T readJson(String text, Class<T> type) {
            return GSON.fromJson(text, type);
        }

        /**
         * The request entity sent as one JSON parameter, or null: GET parameters that VolleyManager
         * could not encode don't arrive.
         */
        public <T> T readParam(Map<String, String> params, Class<T> type) {
            for (String value : params.values()) {
                try {
                    T request = readJson(value, type);
                    if (request != null) {
                        return request;
                    }
                } catch (RuntimeException e) {
                    // not the request's JSON
                }
            }
            return null;
        }

        public String toJson(Object entity) {
            return GSON.toJson(entity);
        }

        public void reply(int status, Object entity) throws IOException {
            byte[] bytes = (entity instanceof String ? (String) entity : GSON.toJson(entity)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }

        /** An error in the form of the app's ErrorResponse: errorCode and message. */
        public void replyError(int status, String code, String message) throws IOException {
            ErrorResponse error = new ErrorResponse();
            error.errorCode = code;
            error.message = message;
            reply(status, error);
        }

        private static String readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
