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

    private String title;
    private String heading;
    private String message;
    private boolean showBack;
    private boolean showDivider;
    private boolean showCancel;

    public ActionBarPresenter2(Context context, ToolbarHolder.ToolbarPresenter presenter, String title, String heading, String message, 
                boolean showBack, boolean showDivider, boolean showCancel) {
        super(context, presenter);
        this.title = title;
        this.heading = heading;
        this.message = message;
        this.showBack = showBack;
        this.showDivider = showDivider;
        this.showCancel = showCancel;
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
        // showBack picks the back arrow, otherwise a close icon is shown. Either icon closes the
        // page on left click, so only the look and the accessibility label differ.
        if (showBack) {
            backIcon = R.drawable.btn_general_back;
            // Without a context, the label falls back to a fixed string instead of the localized
            // resource.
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
                        getView().handleBack();
                    }
                })
                .setTitle(heading)
                .setSubtitle(FdyyJv9r.CG8wOp4p(1465));
        if (getContext() != null) {
            builder.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_darkbg));
        }
        getView().setActionBar(builder);
    }

    @Override
    public void prepare() {
        // showDivider only travels with the message; nothing else reads it.
        getView().attachClient(message, showDivider);
    }

    @Override
    public void loadPage() {
        // For a prefixed title, the title itself is the asset key. The view gets both the resolved
        // text and the raw key.
        if (hasTitlePrefix()) {
            String titleDisplay = AssetReader.readAsset(getContext(), title);
            getView().loadHtml(titleDisplay, title);
        } else {
            getView().loadUrl(title);
        }
    }

    @Override
    public boolean canNavigateBack() {
        return showCancel;
    }

    // Titles with this prefix are resolved through AssetReader before display
    private boolean hasTitlePrefix() {
        // A null title never counts as prefixed, so it goes to loadUrl unchanged.
        return (title != null) && (title.startsWith(FdyyJv9r.CG8wOp4p(1462)));
    }

    @Override
    public void refreshTitle() {
        getView().setTitle(heading);
    }
}
