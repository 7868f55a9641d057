/*
 * Drives a web-view terms screen as a stack of pages. The constructor pushes the first page,
 * pushStoredInformation pushes another and loads it, and canNavigateBack pops. loadPage shows the
 * top page either as HTML read from an asset or as a URL. When the view reports the page loaded,
 * onPageLoaded restores the agree checkbox on the terms page and start rebuilds the action bar
 * from the top entry. onAgree saves the alert preference and tells the listener only once the user
 * has ticked agreement; otherwise it clears the choice and scrolls back up.
 */
package com.brivarex.mobile.stocktrading.logon.presenter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.LeftButtonType;
import com.brivarex.mobile.stocktrading.general.helper.AppPreferences;
import com.brivarex.mobile.stocktrading.general.helper.AssetReader;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonTermsContract;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.io.Serializable;
import java.util.Stack;

import security.threat.StringDecoder;

public class LogonTermsPresenter extends BasePresenter<ILogonTermsContract.LogonTermsView> implements ILogonTermsContract.LogonTermsPresenter {

    /**
     * Each method that peeks checks for an empty stack first, so popping every entry through
     * canNavigateBack leaves those methods doing nothing.
     */
    private Stack<PageEntry> pageStack = new Stack<>();

    private String currentTitle;
    /**
     * Protected so the status subclass can notify it directly; it may be null, and each use checks
     * for that.
     */
    protected transient ILogonTermsContract.TermsListener listener;
    private boolean closeable;

    /**
     * Null means the user has made no choice yet. onPageLoaded restores the checkbox only when this is
     * non-null.
     */
    private Boolean agreed; // true, false or null, default is null

    public LogonTermsPresenter(Context context, ILogonTermsContract.LogonTermsView view, String subtitle, String title, LeftButtonType leftButtonType, boolean closeable, ILogonTermsContract.TermsListener listener) {
        super(context, view);
        init();

        // PageEntry takes (title, subtitle, ...), so the subtitle argument becomes the entry title
        // that loadPage uses as the URL or asset path, and the title argument becomes the
        // action-bar text, matching currentTitle.
        pageStack.add(new PageEntry(subtitle, title, leftButtonType));
        currentTitle = title;
        this.listener = listener;

        this.closeable = closeable;
    }

    @Override
    public void pushStoredInformation() {
        // The entry title is the URL from UrlFactory and the subtitle is the action-bar label;
        // BACK makes canNavigateBack return true when this page is popped.
        pageStack.add(new PageEntry(UrlFactory.getSearchUrl(),
                getContext() != null ? getContext().getString(R.string.ic_form_stored_information) : StringDecoder.decode(615),
                LeftButtonType.BACK));
        loadPage();
    }

    @Override
    public void loadPage() {
        if (pageStack.isEmpty()) {
            return;
        }
        String title = pageStack.peek().getTitle();
        // Titles that start with a fixed prefix name a bundled asset, whose text is read and
        // loaded as HTML with the path passed along; anything else is loaded as a URL.
        if (isAssetPage()) {
            String page = AssetReader.readAsset(getContext(), title);
            getView().loadHtml(page, title);
        } else {
            getView().loadUrl(title);
        }
    }

    @Override
    public boolean canNavigateBack() {
        // Pops the top entry and returns whether it had a back button; an empty stack returns
        // true. Nothing is reloaded here, so the page now on top shows only once loadPage runs.
        boolean isLeaveView;
        if (!pageStack.isEmpty()) {
            isLeaveView = pageStack.peek().isBackButton();
            pageStack.pop();
        } else {
            isLeaveView = true;
        }
        return isLeaveView;
    }

    private boolean isAssetPage() {
        return !pageStack.isEmpty() && pageStack.peek().getTitle().startsWith(StringDecoder.decode(612));
    }

    @Override
    public void onPageLoaded() {
        if (isTermsPage()) {
            // When the stored last tab index is 26 and biometric is enabled, the checkbox flag
            // comes from the alerts-muted preference and three more scripts run; otherwise a flag
            // is replayed only if the user has already chosen.
            if (AppPreferences.getInstance(getContext()).getLastTabIndex() == 26
                    && AppPreferences.getInstance(getContext()).isBiometricEnabled()) {
                getView().runScriptWithFlag(AppPreferences.getInstance(getContext()).isAlertsMuted());
                getView().runFirstScript();
                getView().runSecondScript();
                getView().runThirdScript();
            } else {
                if (agreed != null) {
                    getView().runScriptWithFlag(agreed);
                }
            }
        }
        // The action bar is rebuilt on every load, including pages other than the terms page.
        start();
    }

    /**
     * The terms page is the one whose entry title equals the chart URL from UrlFactory.
     */
    private boolean isTermsPage() {
        if (pageStack.empty()) {
            return false;
        }
        String url = pageStack.peek().getTitle();
        return url.equals(UrlFactory.getChartUrl());
    }

    @Override
    public void start() {
        if (pageStack.empty()) {
            return;
        }
        PageEntry pageEntry = pageStack.peek();
        // currentTitle follows the top entry, so refreshTitle shows the bar text of the current page.
        currentTitle = pageEntry.getSubtitle();

        HsbcActionBar.NormalBuilder builder = new HsbcActionBar.NormalBuilder()
                .setTitle(currentTitle);
        if (getContext() != null) {
            builder.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_black));
        }

        // BACK and CLOSE each get an icon and a label; any other type leaves no left icon. Without
        // a context, the label falls back to a decoded string.
        if (pageEntry.isBackButton()) {
            builder.setLeftIcon(R.drawable.btn_general_back, getContext() != null ? getContext().getString(R.string.label_common_btn_back) : StringDecoder.decode(613));
        } else if (pageEntry.isCloseButton()) {
            builder.setLeftIcon(R.drawable.btn_close, getContext() != null ? getContext().getString(R.string.label_common_btn_close) : StringDecoder.decode(614));
        }

        // The left icon defers to the view's handleBack, and the right side does nothing.
        builder.setClickListener(new HsbcActionBar.DefaultClickListener() {
            @Override
            public void onLeftClick(View view) {
                getView().handleBack();
            }

            @Override
            public void onRightClick(View view) {

            }
        });

        getView().setActionBar(builder);
    }

    @Override
    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    @Override
    public void onAgree() {
        // Outside the terms page, agreeing does nothing.
        if (isTermsPage()) {
            // The reference comparison works because setAgreed autoboxes through Boolean.valueOf,
            // which returns the shared Boolean.TRUE; null and false both take the else branch.
            if (Boolean.TRUE == agreed) {
                AppPreferences.getInstance(getContext()).setAlertEnabled(agreed);
                if (listener != null) {
                    listener.onAccepted();
                }
            } else {
                // Clearing the choice stops onPageLoaded from replaying an unticked box; the
                // fourth script and the scroll bring the user back to the top.
                agreed = null;
                getView().runFourthScript();
                getView().scrollToTop();
            }
        }
    }

    @Override
    public void prepare() {
        // closeable is fixed at construction and used only here.
        getView().setupWebViewClient(closeable);
    }

    @Override
    public void refreshTitle() {
        getView().setTitle(currentTitle);
    }

    @Override
    public void init() {

    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }

    /**
     * title holds the URL or asset path and subtitle holds the action-bar text; leftButtonType
     * decides the left icon and what canNavigateBack returns.
     */
    private class PageEntry implements Serializable {

        private String title;
        private String subtitle;
        private LeftButtonType leftButtonType;


        private PageEntry(String title, String subtitle, LeftButtonType leftButtonType) {
            this.title = title;
            this.subtitle = subtitle;
            this.leftButtonType = leftButtonType;
        }

        protected String getTitle() {
            return title;
        }

        protected String getSubtitle() {
            return subtitle;
        }

        protected boolean isBackButton() {
            return LeftButtonType.BACK == leftButtonType;
        }

        protected boolean isCloseButton() {
            return LeftButtonType.CLOSE == leftButtonType;
        }
    }
}
