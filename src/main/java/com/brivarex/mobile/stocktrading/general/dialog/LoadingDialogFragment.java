/*
 * Shows a loading dialog made of a tinted background, a message line and an optional view stub
 * that subclasses fill in. onCreate fixes the style values, onCreateView inflates the template and
 * bindViews caches its views. onActivityCreated then calls updateViews, which applies the style
 * and the message. When a stub layout is set, updateViews also inflates it and calls the two hooks
 * in order. Subclasses set the message and stub resources before onActivityCreated runs.
 */
package com.brivarex.mobile.stocktrading.general.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class LoadingDialogFragment extends DialogFragment {

    /* ------ Basics ------ */

    private View container;
    private TextView messageView;
    private ViewStub loadingStub;

    /* ------ API ------ */

    private int stubLayoutRes = 0;          // Layout inflated into the stub
    private int messageRes = 0;             // Loading Message

    /* ------ Style ------ */

    private int textColorRes;

    /**
     * The background and alpha are applied to the container in updateViews.
     */
    private int backgroundRes;
    private float alpha;

    /* ------ Internal States To Update ------ */

    private String message;
    private int styleIndex;

    /* ------ Style Trigger ------ */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pick text colour and background for the style
        styleIndex = 0;
        // styleIndex is set to 0 just above, so the light text colour and background of case 0 are
        // always picked.
        switch (styleIndex) {
            case 0:
                textColorRes = R.color.hsbc_description;
                backgroundRes = R.drawable.loading_indicator_bg_light;
                break;
            case 1:
                textColorRes = R.color.hsbc_white;
                backgroundRes = R.drawable.loading_indicator_bg_dark;
                break;
        }

        alpha = 0.9f;

        // Style 2 is DialogFragment.STYLE_NO_FRAME, paired with the app's loading style.
        setStyle(2, R.style.GeneralLoadingDialogStyle);
    }

    /* ------ Create and Bind Template Views ------ */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LayoutInflater contextInflater = LayoutInflater.from(context);

        View view = contextInflater.inflate(R.layout.dialog_fragment_general_loading, container, false);

        bindViews(view);

        return view;
    }

    /**
     * This method is protected so that subclasses can add their own bindings. They must call super
     * first so these three fields exist before updateViews runs.
     */
    protected void bindViews(View view) {
        container = view.findViewById(R.id.container);

        messageView = (TextView) view.findViewById(R.id.tvContent);
        loadingStub = (ViewStub) view.findViewById(R.id.vsLoading);
    }

    /* ------ Add Content To Views ------ */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateViews(savedInstanceState);
    }

    public void updateViews(Bundle savedInstanceState) {
        // Background
        Drawable drawable = ContextCompat.getDrawable(getContext(), backgroundRes);
        // An alpha of 0.9 becomes (int)(0.9 * 255) = 229 on the drawable's 0–255 scale.
        drawable.setAlpha((int) (alpha * 255));
        container.setBackground(drawable);

        // SubTitle View Style
        messageView.setTextColor(messageView.getResources().getColor(textColorRes));

        // SubTitle View Content
        if (messageRes != 0 && getContext() != null) {
            // messageRes wins over message, but only while getContext() is non-null. Otherwise the last
            // message is shown, which starts as null.
            message = getString(messageRes);
        }
        messageView.setText(message);

        // The stub is inflated only when a layout was set. A ViewStub inflates only once, so this
        // part runs once for each created view.
        if (stubLayoutRes != 0) {
            loadingStub.setLayoutResource(stubLayoutRes);
            // onStubInflated receives the inflated view, and onContentUpdated then receives the
            // saved state. Both hooks are empty here, for subclasses to override.
            onStubInflated(loadingStub.inflate());
            onContentUpdated(savedInstanceState);
        }
    }

    /**
     * The setters return this for chaining and take effect only if called before
     * onActivityCreated.
     */
    public LoadingDialogFragment setStubLayoutRes(int stubLayoutRes) {
        this.stubLayoutRes = stubLayoutRes;
        return this;
    }

    public LoadingDialogFragment setMessageRes(int messageRes) {
        this.messageRes = messageRes;
        return this;
    }

    public void onStubInflated(View stubView) {}
    public void onContentUpdated(Bundle savedInstanceState) {}

}
