/*
 * Builds an action bar with only a close button and the stored title, and hands it to the view. It
 * also passes a stored message to the view on request. show() needs a live view. Without a
 * context, the close label falls back to a StringDecoder value and the bar keeps the builder's
 * default background.
 */
package com.brivarex.mobile.stocktrading.general.engine;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.interfaces.ActionBarHolder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

/**
 * ActionBarPresenter
 */
public class ActionBarPresenter extends BasePresenter<ActionBarHolder.ActionBarView>
        implements ActionBarHolder.ActionBarCallbacks {
    private String title;
    private String message;


    public ActionBarPresenter(Context context, ActionBarHolder.ActionBarView view, String title, String message) {
        super(context, view);
        this.title = title;
        this.message = message;
    }




    @Override
    public void show() {
        // The close icon's label comes from resources when a context exists, otherwise from
        // StringDecoder.
        String closeButtonLabel = getContext() != null ? getContext().getString(R.string.label_common_btn_close) : StringDecoder.decode(905);
        HsbcActionBar.NormalBuilder actionBar = new HsbcActionBar.NormalBuilder()
                .setTitle(title)
                .setLeftIcon(R.drawable.btn_close,
                        closeButtonLabel)
                .setClickListener(new HsbcActionBar.ActionClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // Closing is left to the view; the right-hand button has no action.
                        getView().close();
                    }

                    @Override
                    public void onRightClick(View view) {

                    }
                });
        // Resolving the colour needs a context; without one the builder's default background
        // stays.
        if (getContext() != null) {
            actionBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_black));
        }

        getView().setActionBar(actionBar);
    }


    @Override
    public void showMessage() {
        // The message is passed through unchanged, null included.
        getView().showContent(this.message);
    }


    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void init() {

    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }
}
