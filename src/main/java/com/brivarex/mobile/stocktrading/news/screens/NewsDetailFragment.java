/*
 * Shows a news article inside a WebView page loaded from a bundled HTML asset, and drives that
 * page through JavaScript. setupContent loads the page and then starts the presenter, which calls
 * back into the DetailView methods. Most of those methods build a script from decoded text plus an
 * escaped argument and run it with runScript. Links the page opens are caught by webClient: links
 * with a scheme are handled as signals from the page, and the rest go to an activity. The fragment
 * also pushes the related stocks and quote detail screens onto the stack and animates the related
 * stocks panel.
 */
package com.brivarex.mobile.stocktrading.news.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.helper.AssetReader;
import com.brivarex.mobile.stocktrading.general.helper.BitmapCache;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.news.contract.detail.DetailPresenter;
import com.brivarex.mobile.stocktrading.news.contract.detail.DetailView;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;
import com.brivarex.mobile.stocktrading.news.presenter.RelatedStocksPresenter;
import com.brivarex.mobile.stocktrading.news.panel.NewsPanelAnimator;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;
import com.brivarex.mobile.stocktrading.quote.fragment.QuoteFragment;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;

import java.util.Map;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class NewsDetailFragment extends ActionBarFragment implements DetailView {

    /**
     * Set by setPresenter. This must happen before setupContent, and before the page can call back
     * through webClient.
     */
    private DetailPresenter presenter;

    private WebView webView;
    /**
     * Action bar title and screen name. It is set by setTitle, saved in getExtraState and read
     * back in onRestoreCustomState.
     */
    private String title;

    private ImageView background;
    private ViewGroup contentContainer;

    private transient NewsPanelAnimator relatedStocksPopup;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_detail, container, false);
    }

    @Override
    public void initViews(View rootView) {
        webView = (WebView) rootView.findViewById(R.id.wvNewsDetail);
        background = (ImageView) rootView.findViewById(R.id.ivBackground);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.contentContainer);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // The background image is read from the shared BitmapCache under a decoded key rather than
        // from resources.
        Bitmap bmp = BitmapCache.getInstance().get(StringDecoder.decode(13289));
        background.setImageBitmap(bmp);
        // Order matters: the page load starts before the presenter begins. presenter must already
        // be set through setPresenter, because setupContent dereferences it.
        configureWebView(webView);
        presenter.init();
        presenter.showRetry();
        presenter.showEmptyState();
    }

    @Override
    public void setPresenter(DetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void openNewsDetail(String newsUrl) {
        // The URL is escaped so that quotes, backslashes and line breaks in it cannot end the
        // string literal between the two decoded script parts.
        runScript(StringDecoder.decode(13287) + escapeForScript(newsUrl) + StringDecoder.decode(13288));
    }

    @Override
    public void openSearch(String text) {
        Logger.debug(StringDecoder.decode(13290), text);
        runScript(StringDecoder.decode(13291) + escapeForScript(text) + StringDecoder.decode(13292));
    }

    @Override
    public void trackEvent(String action) {
        runScript(StringDecoder.decode(13295) + escapeForScript(action) + StringDecoder.decode(13296));
    }

    @Override
    public void selectSymbol(String symbol) {
        runScript(StringDecoder.decode(13297) + escapeForScript(symbol) + StringDecoder.decode(13298));
    }

    @Override
    public void setRefreshing(boolean isRefresh) {
        // Only the text true or false goes into this script, so no escaping is needed.
        runScript(StringDecoder.decode(13283) + String.valueOf(isRefresh) + StringDecoder.decode(13284));
    }

    @Override
    public void showRelatedStocksNotFound() {
        // Each label falls back to a decoded string when the fragment has no Context, since
        // getString needs one.
        new DialogBuilder(getBaseActivity(), getActivity())
                .setTitle(getContext() != null ? getString(R.string.error_related_stocks_not_found) : StringDecoder.decode(13293))
                .setButtons(true, null, getContext() != null ? getString(R.string.common_close) : StringDecoder.decode(13294))
                .createLeftRightDialog();
    }

    @Override
    public void loadContent() {
        // Uses whatever title holds at this point, so setTitle or a state restore must come first
        // for the bar to show one. The back icon forwards to the activity's back handling.
        setActionBar(new HsbcActionBar.NormalBuilder()
                .setTitle(title)
                .setLeftIcon(R.drawable.btn_general_back,
                        getContext() != null ? getString(R.string.label_common_btn_back) : StringDecoder.decode(13285))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onRightClick(View view) {
                    }
                }).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.hsbc_black)));
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    private String buildNewsHtml() {
        return AssetReader.readAsset(getContext(), StringDecoder.decode(13281));
    }

    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // The page's own scripts and every runScript call depend on JavaScript being enabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);

        // The two file URL access settings exist from API 16, so older versions skip them.
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        // webClient is a field initializer, so it is already set when this runs from setupContent.
        webView.setWebViewClient(webClient);
        String data = buildNewsHtml();
        // The asset HTML is loaded with a decoded base URL, MIME type and encoding, and with no
        // history URL.
        webView.loadDataWithBaseURL(StringDecoder.decode(13278), data, StringDecoder.decode(13279), StringDecoder.decode(13280), null);
        // Returning true consumes long presses, which keeps the WebView's default long-press
        // handling, such as text selection, from starting.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private static String escapeForScript(String value) {
        if (value == null) {
            return null;
        }
        // Sized with 16 spare characters for escapes; the builder grows if more are needed.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '%': sb.append("\\u0025"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void runScript(String script) {
        // evaluateJavascript exists from KitKat (API 19) and runs the script without a reload. No
        // result callback is given, so return values are dropped. Older versions run the script as
        // a URL through loadUrl with a decoded prefix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl(StringDecoder.decode(13282) + script);
        }
    }

    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Uri uri = Uri.parse(url);
            // URLs with a scheme stay in the page; only known schemes trigger an action
            if (uri.getScheme() != null) {
                String scheme = uri.getScheme();
                // Schemes are compared exactly, so letter case matters. Any other scheme is
                // swallowed without action.
                if (scheme.equals(StringDecoder.decode(8710))) {
                    presenter.hideProgress();
                } else if (scheme.equals(StringDecoder.decode(8711))) {
                    String message = uri.getHost();
                    presenter.showMessage(message);
                } else if (scheme.equals(StringDecoder.decode(8712))) {
                    // The file name is the host with one decoded substring replaced by another.
                    // UrlFactory expands it to a full URL, which is shown in a non-cancelable
                    // dialog with a close button.
                    String fileName = uri.getHost().replace(StringDecoder.decode(8713), StringDecoder.decode(8714));
                    new DialogBuilder(getContext())
                            .setTitle(getContext() != null ? getContext().getString(R.string.common_disclaimer) : StringDecoder.decode(8715))
                            .setUrl(UrlFactory.getFormattedUrl(fileName))
                            .setShowClose(true)
                            .setCancelable(false)
                            .createCustomContentDialog();
                }
                return true;
            } else {
                // Scheme-less URLs go to whichever activity handles the decoded intent action,
                // with the URI as data.
                Intent intent = new Intent(StringDecoder.decode(8716));
                intent.setData(uri);
                startActivity(intent);
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            showProgress(false);
            // The scripts and getString need the fragment to be attached, so a page that finishes
            // after detach only hides the progress.
            if (isAdded()) {
                runScript(StringDecoder.decode(8706));
                runScript(StringDecoder.decode(8707) + (getContext() != null ? getString(R.string.news_related_stocks_title) : StringDecoder.decode(8708)) + StringDecoder.decode(8709));
                presenter.showEmptyState();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgress(true);
        }
    };

    @Override
    public void loadQuoteList(QuoteList quoteList, Map<String, MarketType> marketTypeMap, MarketType market) {
        RelatedStockFragment relatedStockFragment = new RelatedStockFragment();
        // The presenter is built with the new fragment as its view and is not stored here. The
        // fragment is then pushed onto the back stack.
        new RelatedStocksPresenter(getActivity(), relatedStockFragment, marketTypeMap, market, quoteList);
        navigateViaStack(relatedStockFragment);
    }

    @Override
    public void loadQuoteDetail(MarketType market, Stock stock, QuoteDetail quoteDetail) {
        BaseFragment quoteDetailFragment = new QuoteFragment();
        quoteDetailFragment.setArguments(BundleFactory.quoteDetailPageArgs(stock, quoteDetail, market, AppDefaultPage.NEWS));
        navigateViaStack(quoteDetailFragment);
    }

    @Override
    public BaseActivity getHostActivity() {
        return getBaseActivity();
    }

    @Override
    public void setRelatedStocksHidden(boolean hidden) {
        // Unlike the other script calls, this one uses a plain literal, and only true or false is
        // inserted.
        runScript("setRelatedStocksHidden(" + String.valueOf(hidden) + ")");
    }

    @Override
    public void showError(String code, String message) {
        // The error code is ignored; only the message is shown.
        showDialog(message);
    }

    @Override
    public void showErrorRespond(HSBCRespond.ErrorResponse2 error) {
        getBaseActivity().handleRespond(error);
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    protected void onRestoreCustomState(Bundle bundle) {
        // The title is read with a decoded default, so a bundle without it still yields a value.
        title = bundle.getString(StringDecoder.decode(13299), StringDecoder.decode(13300));
    }

    @Override
    protected Bundle getExtraState() {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(13286), title);
        return bundle;
    }

    @Override
    protected String getScreenName() {
        return title;
    }

    @Override
    public void showCoachMark(final MarketType market, Rect rect, NewsList.NewsListItem listView) {
        // The popup is created on the first call with that call's market, and later calls reuse it
        // even with a different market. When its show animation finishes, the web view is made
        // visible and the popup animates out.
        getRelatedStocksPopup(market).show(rect, listView, new NewsPanelAnimator.Callback() {
            @Override
            public void onFinished() {
                webView.setVisibility(View.VISIBLE);
                getRelatedStocksPopup(market).animateOut();
            }
        });
    }

    private NewsPanelAnimator getRelatedStocksPopup(MarketType market) {
        // contentContainer is set in initViews, so this must not run before the view exists.
        if (relatedStocksPopup == null) {
            relatedStocksPopup = new NewsPanelAnimator(getActivity(), contentContainer, market);
        }
        return relatedStocksPopup;
    }
}
