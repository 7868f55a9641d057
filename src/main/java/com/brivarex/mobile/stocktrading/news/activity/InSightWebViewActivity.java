/*
 * Shows a fixed web page inside this screen, with back and refresh buttons and an action bar whose
 * right icon shares the current address. onCreate needs a MarketType extra; without it the
 * activity finishes before any view is bound. Otherwise bindViews, setupListeners and
 * setupActionBar run in that order. setupListeners either loads the page at once or, when the
 * stored isPushEnabled flag is false, starts OnBoardingActivity under request code 60016. In that
 * case onActivityResult loads the page when that code comes back. Language resolution always comes
 * before the load, and a failed lookup falls back to the device locale.
 */
package com.brivarex.mobile.stocktrading.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.fragment.WebViewFragment;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.PreferenceStore;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.logon.data.repository.LogonAuthenticator;
import com.brivarex.mobile.stocktrading.logon.data.repository.LogonAuthenticatorHolder;
import com.brivarex.mobile.stocktrading.logon.data.repository.impl.LogonAuthenticatorImpl;
import com.brivarex.mobile.stocktrading.news.contract2.NewsDetailContract;
import com.brivarex.mobile.stocktrading.news.presenter.NewsTrackingPresenter;
import com.brivarex.mobile.stocktrading.onboarding.activity.OnBoardingActivity;
import com.brivarex.mobile.stocktrading.onboarding.engine.OnBoardingPresenter;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

/**
 * Shows one page in a WebView. The presenter field is set only through setPresenter, and
 * both getTrackingSource and shareUrl read it.
 */
public class InSightWebViewActivity extends BaseActivity implements NewsDetailContract.NewsDetailPresenter {

    /**
     * Assigned only in bindViews, so it stays null when onCreate finishes early; the refresh
     * listener, allowBack and shareUrl each check for null before using it.
     */
    private WebView webView;
    private ImageView refreshButton;
    private ImageView backButton;

    /**
     * Both are created in setupListeners and must exist before initLanguageAndLoad runs, which is
     * why they are assigned before the onboarding check there.
     */
    private transient LogonAuthenticatorHolder logonManager;
    private transient PreferenceStore onboardingHelper;

    /**
     * Written by both branches of the language callback just before the page is loaded.
     */
    private AppLanguageType languageType;

    /**
     * Null until setPresenter is called; getTrackingSource returns whatever is stored here,
     * including null.
     */
    private NewsDetailContract.NewsDetailView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MarketType marketType = (MarketType) this.getIntent().getSerializableExtra(FdyyJv9r.CG8wOp4p(7886));
        // bindViews has to run before setupListeners, because setupListeners calls
        // setWebViewClient on webView straight away.
        if (marketType != null) {
            // The created presenter is not kept here. shareUrl relies on setPresenter
            // having stored a callback before the menu icon is tapped.
            new NewsTrackingPresenter(this, this, marketType);
            bindViews();
            setupListeners();
            setupActionBar();
        } else {
            finish();
        }

    }

    private void bindViews() {
        this.webView = findViewById(R.id.webview);
        this.refreshButton = findViewById(R.id.btnRefresh);
        this.backButton = findViewById(R.id.btnBack);
    }

    private void setupListeners() {

        // Each finished page clears the progress indicator. Returning false from
        // shouldOverrideUrlLoading makes the WebView load every link itself instead of handing it
        // to another app.
        this.webView.setWebViewClient(new WebViewFragment.PageWebViewClient(this, null, false){
            @Override
            public void onPageFinished(WebView webView, String currentUrl) {
                super.onPageFinished(webView, currentUrl);
                InSightWebViewActivity.this.resetProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return false;
            }
        });

        // These two assignments must stay above the isPushEnabled branch, since
        // initLanguageAndLoad dereferences logonManager.
        logonManager = LogonAuthenticatorHolder.wrap(LogonAuthenticatorImpl.create(this));
        onboardingHelper = PreferenceStore.getInstance(UserManager.getInstance(), this);

        i.a(this.backButton, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes straight to the superclass back handling and does not step through web
                // history the way allowBack does.
                InSightWebViewActivity.super.onBackPressed();

            }
        });

        i.a(this.refreshButton, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (InSightWebViewActivity.this.webView != null) {
                    InSightWebViewActivity.this.webView.reload();
                }
            }
        });

        // Onboarding has to be completed before the page can be shown
        if (onboardingHelper.isPushEnabled()) {
            initLanguageAndLoad();
        } else {
            // The page load is deferred to onActivityResult, which matches this path by request
            // code 60016.
            startOnBoarding();
        }
    }

    private void initLanguageAndLoad() {
        // The spinner is hidden again in onEnd, which can come before the page itself finishes;
        // onPageFinished then calls resetProgress.
        this.setProgressVisible(true);
        // Success and failure both end in the same loadUrl call, so the page loads even when the
        // language lookup fails. onResult and onStart are left empty.
        this.logonManager.loadLanguage(new LogonAuthenticator.LanguageCallback() {
            @Override
            public void onLanguage(AppLanguageType appLanguageType) {
                InSightWebViewActivity.this.languageType = appLanguageType;
                webView.loadUrl(getInsightUrl());
            }

            @Override
            public void onFailure(String errorType, String errorMessage) {
                InSightWebViewActivity.this.languageType = AppLanguageType.getLanguageTypeFromOSLocale();
                webView.loadUrl(getInsightUrl());
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {

            }

            @Override
            public void onEnd() {
                InSightWebViewActivity.this.setProgressVisible(false);
            }

            @Override
            public void onStart() {

            }
        });
    }

    private void setupActionBar() {
        // The left icon closes the activity outright rather than going back a page, and the right
        // icon shares the current address. The bar background is the black colour resource at 0.3
        // alpha.
        this.configureActionBar(new HsbcActionBar.NormalBuilder()
                .setTitle(getString(R.string.insight_header))
                .setLeftIcon(R.drawable.btn_close, getString(R.string.label_common_btn_close))
                .setRightIcon(R.drawable.logon_ico_menu, getString(R.string.label_common_btn_more_menu))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View button) {
                        InSightWebViewActivity.this.finish();
                    }

                    @Override
                    public void onRightClick(View button) {
                        shareUrl();
                    }
                }).setBackgroundColor(ColorAlpha.withAlpha(ContextCompat.getColor(this, R.color.hsbc_black), 0.3F)));
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return presenter;
    }

    @Override
    public boolean allowBack() {
        // Steps back one page when the WebView has history. The method returns false in every
        // case, including right after going back.
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
        }
        return false;
    }

    @Override
    public void setPresenter(NewsDetailContract.NewsDetailView callback) {
        this.presenter = callback;
    }

    private void startOnBoarding() {
        // The request code 60016 must match the check in onActivityResult, or the page would never
        // load after onboarding.
        startActivityForResult(new Intent(this, OnBoardingActivity.class)
                .putExtras(BundleFactory.onBoardingArgs(OnBoardingPresenter.OnBoardingType.INSIGHT, true))
                , 60016);
    }

    /**
     * The shared address is webView.getUrl(), read at the moment of the tap. When webView is null,
     * no chooser opens and presenter.showContent receives the constant fallback string instead.
     */
    private void shareUrl() {
        String url = FdyyJv9r.CG8wOp4p(7881);
        if (this.webView != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(FdyyJv9r.CG8wOp4p(7882));
            sendIntent.setType(FdyyJv9r.CG8wOp4p(7883));
            sendIntent.putExtra(FdyyJv9r.CG8wOp4p(7884), this.webView.getUrl());
            startActivity(Intent.createChooser(sendIntent, FdyyJv9r.CG8wOp4p(7885)));
            // Reassigned after the chooser starts, so showContent gets the same address that was
            // put in the share intent.
            url = this.webView.getUrl();
        }
        presenter.showContent(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The push flag is set only for a signed-in user, which has a non-empty id, so on a later
        // launch setupListeners skips onboarding. The page loads here whatever resultCode is.
        if (60016 == requestCode) {
            if (!TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
                PreferenceStore.getInstance(UserManager.getInstance(), this).setPushEnabled(true);
            }

            initLanguageAndLoad();
        } else {
            // Results for other request codes go to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must provide the webview, btnRefresh and btnBack ids that bindViews looks up.
        return R.layout.activity_insightwebview;
    }

    public boolean useCustomTitle() {
        return true;
    }

    /**
     * Returns the same string on every call, and languageType is not part of it.
     */
    private String getInsightUrl()  {
        return FdyyJv9r.CG8wOp4p(7880);
    }


}
