package com.brivarex.mobile.stocktrading.logon.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.general.activity.WebViewActivity;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.logon.activity.LogonTermsActivity;
import com.brivarex.mobile.stocktrading.logon.menu.LogonFooterMenuAdapter;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * The {@link DialogFragment} to display more menus.
 *
 */
public class MoreMenuFragment extends DialogFragment {

    private LinearLayout fullPageLayout;
    private RecyclerView menuList;
    private BaseButton closeButton;

    private LogonFooterMenuAdapter menuAdapter;

    /**
     * Sets a fade animation and a transparent background on the window of getDialog(), so only the
     * inflated layout shows.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // set the custom animation
        getDialog().getWindow().getAttributes()
            .windowAnimations = R.style.DialogAnimation_FadeInOut;

        // make the window background transparent
        ColorDrawable windowBackground = new ColorDrawable(Color.TRANSPARENT);
        getDialog().getWindow().setBackgroundDrawable(windowBackground);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_logon_more, container);
        bindViews(layout);
        setupViews();
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return layout;
    }

    /**
     * Bind the views to the {@link MoreMenuFragment} fields.
     *
     * @param layout the fragment layout
     */
    private void bindViews(View layout) {
        this.fullPageLayout = (LinearLayout) layout.findViewById(R.id.llFullPage);
        this.menuList = (RecyclerView) layout.findViewById(R.id.rvMore);
        this.closeButton = (BaseButton) layout.findViewById(R.id.bbClose);
    }

    /**
     * Setup the views.
     */
    private void setupViews() {
        // Tapping anywhere on the full-page layout dismisses the dialog.
        com.appdynamics.eumagent.runtime.i.a(fullPageLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        menuAdapter = new LogonFooterMenuAdapter();
        menuAdapter.setOnFooterItemClickListener(new LogonFooterMenuAdapter.OnFooterItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Logger.debug(StringDecoder.decode(4223), StringDecoder.decode(4224) + position);
                // call the method to handle the item click
                if (position != 8) {
                    onMenuItemSelected(position);
                }
            }
        });

        // setup the recycler view
        menuList.setLayoutManager(new LinearLayoutManager(getContext()));
        menuList.setAdapter(menuAdapter);

        // set the content description for the close button
        setupCloseButton();
    }

    /**
     * Set accessibility features for the close button.
     */
    private void setupCloseButton() {
        // With getContext() null the close button gets no accessibility text.
        if (getContext() == null) {
            return;
        }

        // announce the content on the close button
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(closeButton)
            .setText(getString(R.string.common_close)).attach();
    }

    /**
     * Open the website from the more menu.
     */
    private void openWebsite() {
        // The action string is decoded at run time; the target comes from
        // UrlFactory.getWebsiteUrl().
        Intent intent = new Intent(StringDecoder.decode(3628));
        intent.setData(Uri.parse(UrlFactory.getWebsiteUrl()));
        startActivity(intent);
    }

    /**
     * Handle the more menu item click event, and open the webview.
     *
     * @param position the clicked item position
     */
    private void onMenuItemSelected(int position) {
        // Cases 0 to 5 fill url and title for the WebView. Cases 6 and 7 start their own screens
        // and leave url null, so the check below returns early. Only case 0 sets isExternalLink.
        String url = null;
        String title = null;
        boolean isExternalLink = false;

        switch (position) {
            case 0:
                url = UrlFactory.getSecurityFraudUrl();
                // Each title falls back to its own decoded string when getContext() is null.
                title = getContext() != null ? getString(R.string.logon_menu_item_security_fraud) : StringDecoder.decode(3634);
                isExternalLink = true;
                break;

            case 1:
                url = UrlFactory.getSecurityTipsUrl();
                title = getContext() != null ? getString(R.string.logon_menu_item_security_tips) : StringDecoder.decode(3633);
                break;

            case 2:
                url = UrlFactory.getPrivacySecurityUrl();
                title = getContext() != null ? getString(R.string.logon_menu_item_privacy_security) : StringDecoder.decode(3632);
                break;

            case 3:
                url = UrlFactory.getTermsOfServiceUrl();
                title = getContext() != null ? getString(R.string.logon_menu_item_tos) : StringDecoder.decode(3631);
                break;

            case 4:
                url = UrlFactory.getHyperlinkPolicyUrl();
                title = getContext() != null ? getString(R.string.logon_menu_item_hyperlink_policy) : StringDecoder.decode(3630);
                break;

            case 5:
                url = UrlFactory.getEndUserLicenceAgreementUrl();
                title = getContext() != null ? getString(R.string.logon_menu_item_enduser_licence_agreement) : StringDecoder.decode(3629);
                break;

            case 6:
                openTermsScreen();
                break;

            case 7:
                openWebsite();
                break;

            default:
                break;
        }

        // Also returns when a UrlFactory getter yields null or an empty string.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // open the site via webview
        startActivity(WebViewActivity.createIntent(getContext(), url, title, StringDecoder.decode(3635), isExternalLink, false));
    }

    /**
     * Open the terms screen.
     */
    private void openTermsScreen() {
        // Opens LogonTermsActivity directly instead of a WebView.
        startActivity(new Intent(getContext(), LogonTermsActivity.class));
    }

    /**
     * Stretches the dialog window to full width and height after super.onStart() runs.
     */
    @Override
    public void onStart() {
        super.onStart();

        // change the window size
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        // getAttributes hands back WindowManager.LayoutParams, hence the cast below. The new size
        // only takes effect once setAttributes is called.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // apply the size changes
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }
}
