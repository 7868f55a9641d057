/*
 * HttpStack that performs a Volley request over HttpURLConnection and returns an Apache
 * HttpResponse. The flow merges headers, optionally rewrites the URL, opens a connection with the
 * request's timeout and an optional SSL factory, and sets the HTTP method and body. It then reads
 * the status, the body entity where one is allowed, and the response headers. Any failure, checked
 * or not, is rethrown unchecked by rethrow.
 */
package com.brivarex.hsbcnetwork.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.appdynamics.eumagent.runtime.i;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import security.threat.FdyyJv9r;

/**
 * An {@link HttpStack} based on {@link HttpURLConnection}
 */
public class HurlStack implements HttpStack {

    /**
     * An interface for transforming URLs before use.
     */
    public interface UrlRewriter {
        /**
         * Returns a URL to use instead of the provided one, or null to indicate
         * this URL should not be used at all.
         */
        public String rewriteUrl(String originalUrl);
    }

    /**
     * Null means URLs are used as given; otherwise every request URL passes through it.
     */
    private final UrlRewriter urlRewriter;
    /**
     * Null keeps the platform's default socket factory for HTTPS connections.
     */
    private final SSLSocketFactory sslSocketFactory;

    /**
     * No rewriter and no SSL factory.
     */
    public HurlStack() {
        this(null);
    }

    /**
     * @param urlRewriter Rewriter to use for request URLs
     */
    public HurlStack(UrlRewriter urlRewriter) {
        this(urlRewriter, null);
    }

    /**
     * @param urlRewriter      Rewriter to use for request URLs
     * @param sslSocketFactory SSL factory to use for HTTPS connections
     */
    public HurlStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        this.urlRewriter = urlRewriter;
        this.sslSocketFactory = sslSocketFactory;
    }

    /**
     * Declares no checked exceptions, yet IOException and AuthFailureError still reach the caller
     * through rethrow.
     */
    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) {
        try {
            int responseCode;
            String responseMessage;
            StatusLine responseStatus;

            String url = request.getUrl();
            HashMap<String, String> map = new HashMap<String, String>();
            // Request headers go in first, so on a name clash the value from additionalHeaders
            // wins.
            map.putAll(request.getHeaders());
            map.putAll(additionalHeaders);
            if (urlRewriter != null) {
                String rewritten = urlRewriter.rewriteUrl(url);
                // A rewriter returning null blocks the request; the IOException message ends with
                // the original URL.
                if (rewritten == null) {
                    throw new IOException(FdyyJv9r.CG8wOp4p(3416) + url);
                }
                url = rewritten;
            }
            // A malformed URL throws MalformedURLException here, which leaves through rethrow.
            URL parsedUrl = new URL(url);
            HttpURLConnection connection = openConnection(parsedUrl, request);
            // Headers must be added before setConnectionParams opens the output stream, because
            // request properties cannot change once the connection is connected.
            for (String headerName : map.keySet()) {
                connection.addRequestProperty(headerName, map.get(headerName));
            }
            setConnectionParams(connection, request);
            // Initialize HttpResponse with data from the HttpURLConnection.
            ProtocolVersion protocolVersion = new ProtocolVersion(FdyyJv9r.CG8wOp4p(3417), 1, 1);
            i.a((URLConnection) connection);
            try {
                responseCode = connection.getResponseCode();
                i.b(connection);
            } catch (IOException e) {
                i.a(connection, e);
                throw e;
            }
            i.c(connection);
            // getResponseCode returns -1 when the response is not valid HTTP, so this case becomes
            // an IOException instead of a bogus status.
            if (responseCode == -1) {
                // -1 is returned by getResponseCode() if the response code could not be retrieved.
                // Signal to the caller that something was wrong with the connection.
                throw new IOException(FdyyJv9r.CG8wOp4p(3418));
            }
            int statusCode;
            i.a((URLConnection) connection);
            try {
                // Read a second time, and this value is the one placed in the status line.
                statusCode = connection.getResponseCode();
                i.b(connection);
            } catch (IOException e) {
                i.a(connection, e);
                throw e;
            }
            i.c(connection);
            i.a((URLConnection) connection);
            try {
                responseMessage = connection.getResponseMessage();
                i.b(connection);
            } catch (IOException e) {
                i.a(connection, e);
                throw e;
            }
            i.c(connection);
            // Protocol version is fixed at 1.1, whatever the server actually replied.
            responseStatus = new BasicStatusLine(protocolVersion, statusCode, responseMessage);
            BasicHttpResponse response = new BasicHttpResponse(responseStatus);
            // No entity is attached for HEAD requests or for 1xx, 204 and 304 responses.
            if (hasResponseBody(request.getMethod(), responseStatus.getStatusCode())) {
                response.setEntity(createEntity(connection));
            }
            i.a((URLConnection) connection);
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            i.b(connection);
            i.c(connection);
            // HttpURLConnection lists the status line under a null key, which is skipped. Only the
            // first value of each header is kept, so repeated headers such as several Set-Cookie
            // lines lose all but one.
            for (Map.Entry<String, List<String>> header : headerFields.entrySet()) {
                if (header.getKey() != null) {
                    response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
                }
            }
            return response;
        } catch (Throwable thrown) {
            // Checked exceptions leave unwrapped, so the caller sees the original IOException
            // type.
            throw rethrow(thrown);
        }
    }

	/**
     * Initializes an {@link HttpEntity} from the given {@link HttpURLConnection}.
     */
    private static HttpEntity createEntity(HttpURLConnection connection) {
        // Wraps the connection's stream and metadata without reading the body; the caller consumes
        // the stream.
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream inputStream;
        try {
            // the instrumented call can still throw IOException
            if (false) {
                throw (IOException) null;
            }
            inputStream = i.d(connection);
        } catch (IOException ioe) {
            // If the first stream call throws IOException, the stream from this second call is
            // used instead.
            inputStream = i.a(connection);
        }
        entity.setContent(inputStream);
        i.a((URLConnection) connection);
        // HttpURLConnection returns -1 when the length is unknown, and that value is stored as is.
        int contentLength = connection.getContentLength();
        i.b(connection);
        i.c(connection);
        entity.setContentLength(contentLength);
        i.a((URLConnection) connection);
        String contentEncoding = connection.getContentEncoding();
        i.b(connection);
        i.c(connection);
        entity.setContentEncoding(contentEncoding);
        i.a((URLConnection) connection);
        String contentType = connection.getContentType();
        i.b(connection);
        i.c(connection);
        entity.setContentType(contentType);
        return entity;
    }

    /**
     * Opens an {@link HttpURLConnection} for the given URL.
     *
     * @param url
     * @return an open connection
     * @throws IOException
     */
    protected HttpURLConnection createConnection(URL url) throws IOException {
        // Protected so a subclass can supply its own connection.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // Redirect handling follows the JVM-wide static setting of HttpURLConnection.
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());

        return connection;
    }

    /**
     * Opens an {@link HttpURLConnection} with parameters.
     *
     * @param url
     * @return an open connection
     * @throws IOException
     */
    private HttpURLConnection openConnection(URL url, Request<?> request) throws IOException {

        HttpURLConnection connection = createConnection(url);

        // One timeout covers both connecting and each read, so a 40000 ms request waits up to
        // 40000 ms for either step.
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        // Caching is off, so every call goes to the network.
        connection.setUseCaches(false);
        connection.setDoInput(true);

        // use caller-provided custom SslSocketFactory, if any
        if (FdyyJv9r.CG8wOp4p(3403).equals(url.getProtocol()) && sslSocketFactory != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
        }

        return connection;
    }

    @SuppressWarnings("deprecation")
    /* package */ static void setConnectionParams(HttpURLConnection connection, Request<?> request)
            throws IOException, AuthFailureError {
        // Switch values are Volley's Request.Method codes. Only POST, PUT, DELETE and PATCH (1, 2,
        // 3 and 7) go through addRequestBody, and that writes a body only when one is non-null.
        switch (request.getMethod()) {
            case -1:
                // Deprecated mode: the method and body are set only when there is a post body.
                byte[] postBody = request.getPostBody();
                // With no post body, no method is set, so the connection keeps HttpURLConnection's
                // default of GET.
                if (postBody != null) {
                    // Prepare output. There is no need to set Content-Length explicitly,
                    // since this is handled by HttpURLConnection using the size of the prepared
                    // output stream.
                    connection.setDoOutput(true);
                    connection.setRequestMethod(FdyyJv9r.CG8wOp4p(3413));
                    connection.addRequestProperty(FdyyJv9r.CG8wOp4p(3414), request.getPostBodyContentType());
                    i.a((URLConnection) connection);
                    OutputStream outputStream;
                    try {
                        outputStream = connection.getOutputStream();
                        i.b(connection);
                    } catch (IOException e) {
                        i.a(connection, e);
                        throw e;
                    }
                    DataOutputStream out = new DataOutputStream(outputStream);
                    out.write(postBody);
                    // Closing the stream sends the body; the response is read only after this.
                    out.close();
                }
                break;
            case 0:
                connection.setRequestMethod(FdyyJv9r.CG8wOp4p(3412));
                break;
            case 1:
                connection.setRequestMethod(FdyyJv9r.CG8wOp4p(3411));
                addRequestBody(connection, request);
                break;
            case 2:
                connection.setRequestMethod(FdyyJv9r.CG8wOp4p(3410));
                addRequestBody(connection, request);
                break;
            case 3:
                connection.setRequestMethod(FdyyJv9r.CG8wOp4p(3409));
                addRequestBody(connection, request);
                break;
            // HEAD (4) sends no body, and hasResponseBody skips the response entity for it too.
            case 4:
                connection.setRequestMethod(FdyyJv9r.CG8wOp4p(3408));
                break;
            case 5:
                connection.setRequestMethod(FdyyJv9r.CG8wOp4p(3407));
                break;
            case 6:
                connection.setRequestMethod(FdyyJv9r.CG8wOp4p(3406));
                break;
            case 7:
                connection.setRequestMethod(FdyyJv9r.CG8wOp4p(3405));
                addRequestBody(connection, request);
                break;
            // Any method code outside -1 to 7 throws IllegalStateException.
            default:
                throw new IllegalStateException(FdyyJv9r.CG8wOp4p(3404));
        }
    }

    private static void addRequestBody(HttpURLConnection connection, Request<?> request)
            throws IOException, AuthFailureError {
        byte[] body = request.getBody();
        // A null body sends only the method: no content type and no output stream.
        if (body != null) {
            connection.setDoOutput(true);
            connection.addRequestProperty(FdyyJv9r.CG8wOp4p(3415), request.getBodyContentType());
            i.a((URLConnection) connection);
            OutputStream outputStream;
            try {
                outputStream = connection.getOutputStream();
                i.b(connection);
            } catch (IOException e) {
                i.a(connection, e);
                throw e;
            }
            DataOutputStream out = new DataOutputStream(outputStream);
            out.write(body);
            out.close();
        }
    }

    /**
     * Example: a GET with 200 returns true; a GET with 204, a 101 reply or any HEAD request
     * returns false.
     */
    private static boolean hasResponseBody(int requestMethod, int responseCode) {
        return requestMethod != 4
                && !(100 <= responseCode && responseCode < 200)
                && responseCode != 204
                && responseCode != 304;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic cast trick: T is inferred as RuntimeException at the call site, so the compiler
        // accepts it, while at runtime the original throwable is thrown unchanged and the return
        // value is never produced.
        throw (T) thrown;
    }
}
