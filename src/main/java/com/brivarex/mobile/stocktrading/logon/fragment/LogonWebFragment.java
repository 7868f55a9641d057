/*
 * Installs a web view client for the logon terms page that takes over every link. Links with no
 * scheme, or a scheme without a set substring, go first to the base client and, if it does not
 * handle them, to an intent for another app. The agree scheme calls onAgree, and other matching
 * schemes do nothing. Each finished page is reported to the presenter.
 */
package com.brivarex.mobile.stocktrading.logon.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brivarex.mobile.stocktrading.general.fragment.WebViewFragment;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonTermsPresenter;

import security.threat.StringDecoder;

public class LogonWebFragment extends LogonTermsFragment implements ILogonTermsPresenter {

    @Override
    public void setupWebViewClient(boolean loadBurgerMenu) {
        webView.setWebViewClient(
                new WebViewFragment.PageWebViewClient(this, null, loadBurgerMenu) {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Uri uri = Uri.parse(url);
                        String scheme = uri.getScheme();
                        if (TextUtils.isEmpty(scheme) || !scheme.contains(StringDecoder.decode(7483))) {
                            if (!super.shouldOverrideUrlLoading(view, url)) {
                                Intent intent = new Intent(StringDecoder.decode(7485));
                                intent.setData(uri);
                                LogonWebFragment.this.startActivity(intent);
                            }
                        } else if (scheme.equals(StringDecoder.decode(7484))) {
                            LogonWebFragment.this.getPresenter3().onAgree();
                        }
                        // Returning true for every URL keeps the WebView from loading any link
                        // itself.
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // The base onPageFinished runs first, then the presenter is told the page
                        // has loaded.
                        super.onPageFinished(view, url);
                        LogonWebFragment.this.presenter.onPageLoaded();
                    }
                });
    }
}
