/*
 * Shows the logon terms page in a WebView and turns taps on links with the app's own schemes into
 * presenter calls. loadContent asks the presenter to start. Each page-finished event is reported
 * back to the presenter. The presenter can in turn drive the page through scrollToTop and the
 * run...Script methods. Every presenter call goes through getPresenter3, so setPresenter must have
 * run first; otherwise the cast yields null and the call throws NullPointerException.
 */
package com.brivarex.mobile.stocktrading.logon.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivarex.mobile.stocktrading.general.fragment.WebViewFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.ToolbarHolder;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonTermsContract;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * Shows the logon terms page in a web view. The presenter arrives through setPresenter as a
 * ToolbarCallbacks and is cast to LogonTermsPresenter wherever it is used.
 */
public class LogonTermsFragment extends WebViewFragment implements ILogonTermsContract.LogonTermsView {

    //region fragment overrides
    @Override
    public ToolbarHolder.ToolbarCallbacks getToolbarCallbacks() {
        return getPresenter3();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return getPresenter3();
    }

    @Override
    public void loadContent() {
        getPresenter3().start();
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_logon_terms;
    }

    @Override
    public void initViews(View view) {
        // configureSettings and setupWebViewClient both dereference webView, so this lookup has to
        // happen before either of them runs.
        webView = (WebView) view.findViewById(R.id.wvTerms);
    }

    @Override
    protected void configureSettings(WebSettings settings) {
        super.configureSettings(settings);
        // Turning zoom off keeps the terms at the layout's scale.
        settings.setSupportZoom(false);
        webView.setWebChromeClient(new WebChromeClient());
        // swallow long clicks so no text selection or context menu appears
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @Override
    public void setupWebViewClient(final boolean showLoader) {
        webView.setWebViewClient(new PageWebViewClient(this, null, showLoader) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A relative or malformed URL can give a null scheme; TextUtils.isEmpty catches
                // that before contains is called on it.
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // links with the app's own schemes are handled by the presenter
                if (!TextUtils.isEmpty(scheme) && scheme.contains(StringDecoder.decode(10279))) {
                    if (scheme.equals(StringDecoder.decode(10280))) {
                        // The host carries the choice: setAgreed gets true only when the host
                        // equals the expected string, and any other host sets it to false.
                        String uriHost = uri.getHost();
                        getPresenter3().setAgreed(uriHost.equals(StringDecoder.decode(10281)));
                        return true;
                    }
                    if (scheme.equals(StringDecoder.decode(10282))) {
                        getPresenter3().onAgree();
                        return true;
                    }
                    if (scheme.equals(StringDecoder.decode(10283))) {
                        getPresenter3().pushStoredInformation();
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Notifying after the superclass has finished its own page-finished handling means
                // the presenter reacts only once the page is fully loaded.
                LogonTermsFragment.this.presenter.onPageLoaded();
            }
        });
    }
    //endregion

    //region interface overrides
    @Override
    public void setPresenter(ToolbarHolder.ToolbarCallbacks response) {
        // No type check is made here; a presenter that is not a LogonTermsPresenter fails later,
        // in getPresenter3.
        this.presenter = response;
    }

    /**
     * Throws ClassCastException if the presenter set through setPresenter does not implement
     * LogonTermsPresenter.
     */
    public ILogonTermsContract.LogonTermsPresenter getPresenter3() {
        return (ILogonTermsContract.LogonTermsPresenter) presenter;
    }

    @Override
    public void runFirstScript() {
        // Every script is passed to the inherited runScript with a null last argument.
        runScript(webView, StringDecoder.decode(6085), null);
    }

    @Override
    public void scrollToTop() {
        // Resets both the horizontal and the vertical scroll offset.
        webView.scrollTo(0, 0);
    }

    @Override
    public void runSecondScript() {
        runScript(webView, StringDecoder.decode(6086), null);
    }

    @Override
    public void runThirdScript() {
        runScript(webView, StringDecoder.decode(6087), null);
    }

    @Override
    public void runFourthScript() {
        runScript(webView, StringDecoder.decode(6088), null);
    }

    @Override
    public void runScriptWithFlag(boolean showRoboPrinciples) {
        // The flag becomes a single digit between two fixed script parts, so true yields prefix +
        // "1" + suffix and false yields prefix + "0" + suffix.
        runScript(webView, StringDecoder.decode(6089) + (showRoboPrinciples ? 1 : 0) + StringDecoder.decode(6090), null);
    }
    //endregion
}
