/*
 * Hosts a WebView whose page loading is driven by a ToolbarHolder.ToolbarCallbacks presenter,
 * which must be set before setupContent or loadContent runs. setupContent applies the WebView
 * settings and then asks the presenter to prepare and load a page. The presenter calls back into
 * loadUrl, loadHtml, attachClient and setTitle. The PageWebViewClient installed by attachClient
 * does several jobs: it hands some URL schemes to external activities, runs injected scripts after
 * each page finishes, shows and hides the loading indicator through the fragment as a BaseView,
 * answers HTTP auth challenges and serves matching URLs from bundled assets. The WebView follows
 * the fragment lifecycle: it resumes in onDataReady, pauses in onPause and is destroyed in
 * onDestroy.
 */
package com.brivarex.mobile.stocktrading.general.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivarex.mobile.stocktrading.general.helper.AssetReader;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.general.interfaces.ToolbarHolder;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.url.UrlFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import security.threat.StringDecoder;
import hk.com.hsbc.hsbchkeasyinvest.R;

public class WebViewFragment extends ActionBarFragment implements ToolbarHolder.ToolbarPresenter {
    private static final String TAG = null;

    // Registers this class with the string decoder at class load
    static {
        StringDecoder.registerClass(WebViewFragment.class);
    }

    protected WebView webView;
    /**
     * Holds whatever setTitle received rather than a loaded address, and getScreenName returns it.
     */
    protected String url;
    protected ToolbarHolder.ToolbarCallbacks presenter;

    @Override
    public BaseCallbacks getPresenter() {
        return getToolbarCallbacks();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view recreated on the same fragment instance first destroys the WebView from the
        // previous view before inflating a new layout.
        if (webView != null) {
            webView.destroy();
        }
        return LayoutInflater.from(getContext()).inflate(getLayoutId(), container, false);
    }

    @Override
    public void initViews(View v) {
        // Any layout returned by getLayoutId must contain a WebView with this id.
        webView = (WebView) v.findViewById(R.id.webview);
    }

    protected void configureSettings(WebSettings settings) {
        // JavaScript must stay enabled for runScript to work. Pages cannot read file or content
        // URLs directly, so bundled files reach them only through shouldInterceptRequest.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowContentAccess(false);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        configureSettings(webView.getSettings());
        // prepare is called before loadPage, and both require the presenter to be non-null.
        getToolbarCallbacks().prepare();
        getToolbarCallbacks().loadPage();
    }

    public ToolbarHolder.ToolbarCallbacks getToolbarCallbacks() {
        return presenter;
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();

        super.onPause();
    }

    @Override
    public void attachClient(String script, boolean showLoading) {
        // Each call installs a new client that replaces the previous one, and its script and
        // showLoading flag then apply to every later page finish.
        webView.setWebViewClient(new PageWebViewClient(this, script, showLoading));
    }

    /**
     * Reads a bundled asset, applies two string replacements and inserts the result into pattern
     * through String.format. The pattern therefore needs exactly one %s-style slot, and any
     * literal % in it must be escaped.
     */
    protected static String fillTemplate(Context context, String templatePath, String pattern) {
        String html = AssetReader.readAsset(context, templatePath);
        html = html.replace(StringDecoder.decode(10232), StringDecoder.decode(10233)).replace(StringDecoder.decode(10234), StringDecoder.decode(10235));
        return String.format(pattern, html);
    }

    /**
     * Same steps as fillTemplate, but with a different pair of replacements.
     */
    protected static String fillTemplateAlt(Context context, String templatePath, String pattern) {
        String html = AssetReader.readAsset(context, templatePath);
        html = html.replace(StringDecoder.decode(10236), StringDecoder.decode(10237)).replace(StringDecoder.decode(10238), StringDecoder.decode(10239));
        return String.format(pattern, html);
    }

    protected static void runScriptIfNotEmpty(WebView webView, String script, ValueCallback<String> callback) {
        if (!TextUtils.isEmpty(script)) {
            runScript(webView, script, callback);
        }
    }

    protected static void runScript(WebView webView, String script, ValueCallback<String> callback) {
        // On API 19 and above the script is evaluated and its result is passed to callback. On
        // older versions it is loaded as a prefixed URL and callback receives null at once, so
        // callers still get their callback, just without a real result.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(script, callback);
        } else {
            webView.loadUrl(StringDecoder.decode(10240) + script);
            if (callback != null) {
                callback.onReceiveValue(null);
            }
        }
    }

    protected static void setLoadingState(BaseView baseView, WebView webView) {
        baseView.setProgressVisible(true);
    }

    protected static void hideLoading(BaseView baseView) {
        baseView.setProgressVisible(false);
    }

    public static class PageWebViewClient extends WebViewClient {
        private String scriptToRun;
        private boolean showLoading;
        private BaseView loadingListener;

        public PageWebViewClient(BaseView baseView, String script, boolean autoShowLoading) {
            scriptToRun = script;
            this.showLoading = autoShowLoading;
            this.loadingListener = baseView;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Two groups of schemes are sent to other activities by intent, and returning true
            // stops the WebView from loading them. Every other URL follows the default handling.
            Uri uri = Uri.parse(url);
            if (uri.getScheme().equals(StringDecoder.decode(12022))) {
                Intent intent = new Intent(StringDecoder.decode(12023));
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            } else if (StringDecoder.decode(12024).equals(uri.getScheme()) || StringDecoder.decode(12025).equals(uri.getScheme())) {
                Intent intent = new Intent(StringDecoder.decode(12026));
                intent.setData(uri);
                view.getContext().startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Context context = view.getContext();
            // Order on every page finish: the attach-time script first, then three asset-based
            // scripts and one fixed script, each skipped when empty, and finally the loading
            // indicator is dealt with.
            if (!TextUtils.isEmpty(scriptToRun)) {
                runScript(view, scriptToRun, null);
            }
            runScriptIfNotEmpty(view, fillTemplate(context, StringDecoder.decode(12010), StringDecoder.decode(12011)), null);
            runScriptIfNotEmpty(view, fillTemplateAlt(context, StringDecoder.decode(12012), StringDecoder.decode(12013)), null);
            runScriptIfNotEmpty(view, fillTemplate(context, StringDecoder.decode(12014), StringDecoder.decode(12015)), null);
            runScriptIfNotEmpty(view, StringDecoder.decode(12016), null);
            // With showLoading set, the indicator is hidden only when the last template script
            // reports back. Below API 19 that happens immediately. Without the flag, the indicator
            // is hidden straight away.
            if (showLoading) {
                runScriptIfNotEmpty(view, fillTemplate(context, StringDecoder.decode(12017), StringDecoder.decode(12018)), new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object s) {
                        onScriptResult((String) s);
                    }

                    public void onScriptResult(String result) {
                        hideLoading(loadingListener);
                    }
                });
            } else {
                hideLoading(loadingListener);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every navigation shows the indicator, and it stays visible until onPageFinished
            // hides it.
            WebViewFragment.setLoadingState(loadingListener, view);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // The built-in login goes only to the app's own web host; other hosts are refused.
            if (UrlFactory.isWebHost(host)) {
                handler.proceed(StringDecoder.decode(12019), StringDecoder.decode(12020));
            } else {
                handler.cancel();
            }
        }

        // Serves matching URLs from the app's bundled assets
        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // This older overload returns a response carrying only a MIME type and an encoding,
            // with no status or headers.
            if (!TextUtils.isEmpty(url) && isLocalAsset(url)) {
                String path = normalizeAssetPath(url);
                String mime = getMimeType(path);
                InputStream content = openAsset(view.getContext(), path);
                return new WebResourceResponse(mime, StringDecoder.decode(12021), content);
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // This overload also sets status 200 and a wildcard Access-Control-Allow-Origin
            // header, so pages from other origins can read the served assets. If the asset does
            // not open, the stream is null but the status is still 200.
            if (request != null && request.getUrl() != null && isLocalAsset(request.getUrl().toString())) {
                String path = normalizeAssetPath(request.getUrl().toString());
                String mime = getMimeType(path);
                InputStream content = openAsset(view.getContext(), path);
                Map<String, String> headers = new HashMap<>();
                headers.put("Access-Control-Allow-Origin", "*");
                return new WebResourceResponse(mime, "UTF-8", 200, "OK", headers, content);
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        private boolean isLocalAsset(String url) {
            return url.startsWith(StringDecoder.decode(12001));
        }

        private String normalizeAssetPath(String url) {
            // Only URLs with this prefix are rewritten. The result is passed to AssetManager.open,
            // which expects a path relative to the assets root.
            if (url.startsWith(StringDecoder.decode(12002))) {
                url = url.replace(StringDecoder.decode(12003), StringDecoder.decode(12004));
            }
            return url;
        }

        private InputStream openAsset(Context context, String path) {
            // Any failure to open the asset yields null instead of an exception.
            try {
                return context.getAssets().open(path);
            } catch (Exception e) {
                return null;
            }
        }

        private String getMimeType(String path) {
            // The MIME type is chosen by file extension, and everything that does not match falls
            // back to a default type.
            if (path.endsWith(StringDecoder.decode(12005))) {
                return StringDecoder.decode(12006);
            } else if (path.endsWith(StringDecoder.decode(12007))) {
                return StringDecoder.decode(12008);
            } else {
                return StringDecoder.decode(12009);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void loadHtml(String html, String encoding) {
        if (!TextUtils.isEmpty(html)) {
            // Empty html is ignored. The base and history URLs are both built from a constant plus
            // the given encoding.
            webView.loadDataWithBaseURL(StringDecoder.decode(10242) + encoding, html,
                    StringDecoder.decode(10243), StringDecoder.decode(10244), StringDecoder.decode(10245) + encoding);
        }
    }

    @Override
    public void loadUrl(String url) {
        // The log runs before the emptiness check, so an empty url is logged but not loaded.
        Logger.debug(TAG, String.format(StringDecoder.decode(10241), url));
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back steps through web history only when the presenter allows it and history exists.
        // Otherwise false is returned so default back handling applies.
        if (presenter.canNavigateBack() && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void loadContent() {
        getToolbarCallbacks().start();
    }

    @Override
    public void setPresenter(ToolbarHolder.ToolbarCallbacks presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStop() {
        // Hiding the progress indicator here keeps it from staying visible when a page never
        // finishes before the fragment stops.
        setProgressVisible(false);
        super.onStop();
    }

    @Override
    protected String getScreenName() {
        // refreshTitle runs before url is read, so a title that the presenter pushes synchronously
        // through setTitle is the value returned.
        this.presenter.refreshTitle();
        return url;
    }

    @Override
    public void setTitle(String title) {
        url = title;
    }

    @Override
    public void setActionBar(HsbcActionBar.BaseBuilder builder) {
        // The screen is tracked each time an action bar is set, before the base class applies the
        // builder.
        trackScreen();
        super.setActionBar(builder);
    }

    /**
     * Subclasses can override this to use another layout, as long as that layout keeps the webview
     * id that initViews looks up.
     */
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }
}
