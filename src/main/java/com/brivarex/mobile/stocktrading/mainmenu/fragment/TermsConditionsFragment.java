/*
 * Shows terms and conditions in the web view managed by WebViewFragment, with a back button menu
 * and a close button in the action bar. attachClient installs a client that intercepts links with
 * one URL scheme. For those links it opens another instance of this fragment loaded with the help
 * URL instead of navigating in place, and it passes every other URL to the base client. initViews
 * and setupContent each call the superclass first and then handle the back button menu.
 */
package com.brivarex.mobile.stocktrading.mainmenu.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;

import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.general.engine.ActionBarPresenter2;
import com.brivarex.mobile.stocktrading.general.fragment.WebViewFragment;
import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class TermsConditionsFragment extends WebViewFragment {

    private BackButtonMenu backButtonMenu;

    protected class TermsWebViewClient extends PageWebViewClient {
        protected TermsWebViewClient(String url, boolean needsClient) {
            super(TermsConditionsFragment.this, url, needsClient);
        }

        /**
         * Returning true tells the WebView that this link is handled, so the current page does not
         * navigate away.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String protocol = uri.getScheme();
            // Links with this scheme open the terms and conditions in a new screen
            if (StringDecoder.decode(12962).equals(protocol)) {
                showTermsDialog();
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    @Override
    public void attachClient(String url, boolean needsClient) {
        // Replaces the base client, so the scheme check above applies to links followed in this
        // web view.
        webView.setWebViewClient(new TermsWebViewClient(url, needsClient));
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        backButtonMenu.setOnMenuBarClickListener(new BackButtonMenu.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                goBack();
            }
        });
    }

    @Override
    public void initViews(View rootView) {
        // The base views must be looked up first; the back button menu is then found in the same
        // layout.
        super.initViews(rootView);
        backButtonMenu = (BackButtonMenu) rootView.findViewById(R.id.backButtonMenu);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_terms_conditions;
    }

    @Override
    public void loadContent() {
        // The close icon finishes the activity. The title falls back to a decoded constant when no
        // context is attached, and the subtitle is always a decoded constant.
        super.setActionBar(new HsbcActionBar
                .NormalBuilder()
                .setLeftIcon(R.drawable.btn_close,
                        getContext() != null ? getContext().getString(R.string.label_common_btn_close) : StringDecoder.decode(11155))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View targetView) {
                        TermsConditionsFragment.this.getActivity().finish();
                    }
                })
                .setTitle(
                        getContext() != null ? this.getString(R.string.more_legal_terms_conditions) : StringDecoder.decode(11156)
                )
                .setSubtitle(StringDecoder.decode(11157))
                .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_darkbg)));


    }

    private void showTermsDialog() {
        TermsConditionsFragment termsFragment = new TermsConditionsFragment();
        // Builds a presenter for the new fragment from the help URL, the title and fixed flags.
        // The constructed instance is not stored here.
        new ActionBarPresenter2(getContext(),
                termsFragment,
                UrlFactory.getHelpUrl(),
                getContext() != null ?
                        getString(R.string.more_legal_terms_conditions)
                        :
                        StringDecoder.decode(11154), null, false, true,
                false
        );
        // Adds the new fragment through this fragment's fragment manager, using four slide
        // animations.
        new ScreenNavigator(getFragmentManager()).add(termsFragment)
                .withAnimations(
                        R.anim.slide_right_in_without_alpha,
                        R.anim.slide_left_out_without_alpha,
                        R.anim.slide_left_in_without_alpha,
                        R.anim.slide_right_out_without_alpha)
                .commit();
    }
}
