/*
 * Builds a toolbar and a web content view from values fixed in the constructor. start picks a back
 * or close icon from showBack, sets the title and a fixed subtitle, adds a dark background only
 * when a Context is available, and passes the builder to the view. prepare attaches a client with
 * the script and loading flag. loadPage sends either HTML read through AssetReader or the plain
 * url to the view. canNavigateBack and refreshTitle report the stored flag and title.
 */
package com.brivarex.mobile.stocktrading.general.engine;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.helper.AssetReader;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.ToolbarHolder;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

/**
 * Toolbar presenter whose texts and flags are all fixed at construction. init, setTrackingCallback
 * and onPageLoaded deliberately do nothing.
 */
public class ActionBarPresenter2 extends BasePresenter<ToolbarHolder.ToolbarPresenter> implements ToolbarHolder.ToolbarCallbacks {

    /**
     * Holds either a web address or, when it has the prefix checked in hasAssetPrefix, the key
     * passed to AssetReader.
     */
    private String url;
    private String title;
    private String script;
    private boolean showBack;
    private boolean showLoading;
    private boolean canNavigateBack;

    /**
     * Nothing reassigns these fields later, so start, loadPage and refreshTitle always use the
     * constructor's values.
     */
    public ActionBarPresenter2(Context context, ToolbarHolder.ToolbarPresenter presenter, String url, String title, String script, 
                boolean showBack, boolean showLoading, boolean canNavigateBack) {
        super(context, presenter);
        this.url = url;
        this.title = title;
        this.script = script;
        this.showBack = showBack;
        this.showLoading = showLoading;
        this.canNavigateBack = canNavigateBack;
    }

    @Override
    public void init() {
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public void start() {
        int backIcon;
        String backIconDesc;
        // If showBack is true, the icon is the back arrow with the back label; if false, it is the
        // close icon with the close label. Without a Context, getString can't run, so fixed
        // fallback strings give the description.
        if (showBack) {
            backIcon = R.drawable.btn_general_back;
            backIconDesc = getContext() != null ? getContext().getString(R.string.label_common_btn_back)
                    : FdyyJv9r.CG8wOp4p(1463);
        } else {
            backIcon = R.drawable.btn_close;
            backIconDesc = getContext() != null ? getContext().getString(R.string.label_common_btn_close)
                    : FdyyJv9r.CG8wOp4p(1464);
        }

        HsbcActionBar.NormalBuilder builder = new HsbcActionBar.NormalBuilder()
                .setLeftIcon(backIcon, backIconDesc)
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // Both icons end in the same handleBack call on the view, so showBack
                        // changes only the icon and its description.
                        getView().handleBack();
                    }
                })
                .setTitle(title)
                .setSubtitle(FdyyJv9r.CG8wOp4p(1465));
        // The background colour is looked up only when a Context exists; otherwise the builder
        // keeps its own default.
        if (getContext() != null) {
            builder.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_darkbg));
        }
        getView().setActionBar(builder);
    }

    @Override
    public void prepare() {
        // The script and loading flag pass through unchanged from the constructor.
        getView().attachClient(script, showLoading);
    }

    @Override
    public void loadPage() {
        // For a prefixed url, the url itself is the asset key. The view gets both the resolved
        // text and the raw key.
        if (hasAssetPrefix()) {
            String html = AssetReader.readAsset(getContext(), url);
            getView().loadHtml(html, url);
        } else {
            getView().loadUrl(url);
        }
    }

    @Override
    public boolean canNavigateBack() {
        // Reports the constructor flag rather than asking the view.
        return canNavigateBack;
    }

    // Urls with this prefix are resolved through AssetReader before display
    private boolean hasAssetPrefix() {
        // A null url never counts as prefixed, so it goes to loadUrl unchanged.
        return (url != null) && (url.startsWith(FdyyJv9r.CG8wOp4p(1462)));
    }

    @Override
    public void refreshTitle() {
        // Sends the same stored title again, since the title never changes after construction.
        getView().setTitle(title);
    }
}
