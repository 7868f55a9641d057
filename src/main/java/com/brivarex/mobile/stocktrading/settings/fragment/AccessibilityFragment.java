/*
 * Shows a static accessibility settings screen with no data behind it. createView inflates its
 * layout and initViews wires the in-page back menu. loadContent builds a black action bar whose
 * left icon goes back in the same way as that menu. setupContent does nothing and getPresenter
 * returns null, so the screen holds no state.
 */
package com.brivarex.mobile.stocktrading.settings.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class AccessibilityFragment extends ActionBarFragment {
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_accessibility, container, false);
    }

    @Override
    public void initViews(View rootView) {
        // The cast relies on R.id.backButtonMenu in fragment_settings_accessibility being a
        // BackButtonMenu. Both this menu and the action bar's left icon call the activity's
        // onBackPressed, so they leave the screen the same way.
        BackButtonMenu backButtonMenu = (BackButtonMenu) rootView.findViewById(R.id.backButtonMenu);

        backButtonMenu.setOnMenuBarClickListener(new BackButtonMenu.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {

    }

    @Override
    public void loadContent() {
        // Each label falls back to a StringDecoder string when no context is attached, because
        // getString needs one. The left icon here is a back arrow that calls onBackPressed, unlike
        // the close icon of SettingsBaseFragment, which finishes the activity.
        HsbcActionBar.NormalBuilder builder = new HsbcActionBar.NormalBuilder().setTitle(getContext() != null ? getString(R.string.more_settings_accessibility) : StringDecoder.decode(8703))
            .setLeftIcon(R.drawable.btn_general_back, getContext() != null ? getString(R.string.label_common_btn_back) : StringDecoder.decode(8704))
            .setClickListener(new HsbcActionBar.DefaultClickListener() {
                @Override
                public void onLeftClick(View view) {
                    getActivity().onBackPressed();
                }

                @Override
                public void onRightClick(View view) {

                }
            });

        // The colour is resolved through getActivity, so this step needs the fragment to be
        // attached.
        super.setActionBar(builder.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.hsbc_black)));
    }

    @Override
    public BaseCallbacks getPresenter() {
        return null;
    }

    @Override
    protected String getScreenName() {
        // The screen name reuses the title string but, unlike the SettingsBaseFragment pages, does
        // not store it in a field.
        return getContext() != null ? getString(R.string.more_settings_accessibility) : StringDecoder.decode(8705);
    }
}
