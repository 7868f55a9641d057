/*
 * Sets up a WebView with JavaScript on, zoom off and file-URL cross access blocked. It then
 * installs a client that acts after each page load and on HTTP auth requests. After every finished
 * page, it reads two script assets, replaces two stored strings in each, wraps each in a format
 * string and runs it in the page. HTTP auth challenges are answered from stored credentials only
 * for hosts that UrlFactory accepts.
 */
package com.brivarex.mobile.stocktrading.general.util;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivarex.mobile.stocktrading.general.helper.AssetReader;
import com.brivarex.mobile.stocktrading.url.UrlFactory;

import security.threat.FdyyJv9r;

public class WebViewConfigurator {
    public static void configure(final WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Built-in zoom controls are enabled, but setSupportZoom(false) turns zoom support off.
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);
        // These file-URL access settings exist from API 16, so older devices keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                String firstScript = AssetReader.readAsset(webView.getContext(), FdyyJv9r.CG8wOp4p(3138));
                // A missing or empty asset skips that script and does not stop the second one.
                if(!TextUtils.isEmpty(firstScript)){
                    firstScript = firstScript
                            .replace(FdyyJv9r.CG8wOp4p(3139), FdyyJv9r.CG8wOp4p(3140))
                            .replace(FdyyJv9r.CG8wOp4p(3141), FdyyJv9r.CG8wOp4p(3142));
                    // The callback is null, so the script's result is discarded.
                    evaluateScript(String.format(FdyyJv9r.CG8wOp4p(3143), firstScript), null);
                }

                String secondScript = AssetReader.readAsset(webView.getContext(), FdyyJv9r.CG8wOp4p(3144));
                if(!TextUtils.isEmpty(secondScript)){
                    secondScript = secondScript
                            .replace(FdyyJv9r.CG8wOp4p(3145), FdyyJv9r.CG8wOp4p(3146))
                            .replace(FdyyJv9r.CG8wOp4p(3147), FdyyJv9r.CG8wOp4p(3148));
                    evaluateScript(String.format(FdyyJv9r.CG8wOp4p(3149), secondScript), null);
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // The built-in login goes only to the app's own web host; other hosts are refused.
                if (UrlFactory.isWebHost(host)) {
                    handler.proceed(FdyyJv9r.CG8wOp4p(3150), FdyyJv9r.CG8wOp4p(3151));
                } else {
                    handler.cancel();
                }
            }

            private void evaluateScript(String script, ValueCallback<String> resultCallback) {
                // From API 19, evaluateJavascript runs the script and can return its result.
                // Earlier versions load it as a URL built from a stored prefix, and any callback
                // receives null straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(script, resultCallback);
                } else {
                    webView.loadUrl(FdyyJv9r.CG8wOp4p(3137) + script);
                    if (resultCallback != null) {
                        resultCallback.onReceiveValue(null);
                    }
                }
            }
        });
    }
}
