/*
 * Shows the privacy policy inside the shared web view screen, adding a back button and a close
 * action in the bar. The web view work stays in the superclass. This class only finds the back
 * button, routes it to goBack, and builds the bar with a title, a subtitle and a dark background.
 */
package com.brivarex.mobile.stocktrading.mainmenu.fragment;

import android.os.Bundle;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.fragment.WebViewFragment;
import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class PrivacyPolicyFragment extends WebViewFragment {

    private BackButtonMenu backButtonMenu;

    @Override
    public void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        backButtonMenu.setOnMenuBarClickListener(new BackButtonMenu.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                // Back goes to goBack from the web view base class, not to the activity's back
                // handling as in the menu screens.
                goBack();
            }
        });
    }

    @Override
    public void initViews(View mainView) {
        // The superclass looks up its own views first. backButtonMenu comes from the same inflated
        // view, so the layout must hold that id.
        super.initViews(mainView);
        backButtonMenu = (BackButtonMenu) mainView.findViewById(R.id.backButtonMenu);
    }

    @Override
    public void loadContent() {
        HsbcActionBar.NormalBuilder actionBuilder = new HsbcActionBar.NormalBuilder();
        // The subtitle always comes from StringDecoder, with no resource lookup. The background
        // color is read with getContext() and uses the dark background, not black.
        actionBuilder
                .setLeftIcon(R.drawable.btn_close,
                        getContext() != null ? getContext().getString(
                                R.string.label_common_btn_close) : StringDecoder.decode(11322))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // Closing finishes the host activity.
                        getActivity().finish();
                    }

                }).setTitle(getContext() != null ? getString(R.string.more_settings_privacy) : StringDecoder.decode(11323))
                .setSubtitle(StringDecoder.decode(11324))
                .setBackgroundColor(
                        android.support.v4.content.ContextCompat.getColor(
                                getContext(), R.color.hsbc_darkbg));
        // Calls the superclass setActionBar directly.
        super.setActionBar(actionBuilder);
    }

    @Override
    protected int getLayoutId() {
        // Reuses the terms and conditions layout, which therefore has to provide backButtonMenu as
        // well as the views the web view base looks up.
        return R.layout.fragment_terms_conditions;
    }
}
