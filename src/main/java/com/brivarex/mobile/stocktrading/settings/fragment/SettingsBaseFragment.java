/*
 * Base for the single-choice settings pages. It inflates one shared layout holding a radio group,
 * a save button and a back menu, and exposes them to subclasses through protected fields.
 * Subclasses call super.setupContent first, then attach their own save handler and fill the radio
 * group. loadContent builds a black action bar with a close icon and the subclass's
 * getToolbarTitle.
 */
package com.brivarex.mobile.stocktrading.settings.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButtonCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.settings.ui.widget.SettingsTypeRadioGroup;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public abstract class SettingsBaseFragment extends ActionBarFragment {

    protected SettingsTypeRadioGroup radioGroup;
    protected BaseButtonCell saveButton;
    protected BackButtonMenu backButtonMenu;
    /**
     * Set only when a subclass's getScreenName override runs and assigns it; null until then.
     */
    protected String title;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_base, container, false);
    }

    @Override
    public void initViews(View rootView) {
        radioGroup = (SettingsTypeRadioGroup) rootView.findViewById(R.id.rgSettingsBase);
        saveButton = (BaseButtonCell) rootView.findViewById(R.id.btnSave);
        backButtonMenu = (BackButtonMenu) rootView.findViewById(R.id.backButtonMenu);
    }

    /**
     * saveButton and backButtonMenu are dereferenced here, so initViews must have bound them
     * first.
     */
    @Override
    public void setupContent(Bundle savedInstanceState) {
        saveButton.setIsShowArrow(false);
        // Falls back to a StringDecoder string when getContext is null, because getString needs an
        // attached context.
        saveButton.setButtonText(getContext() != null ? getString(R.string.common_save) : StringDecoder.decode(8636));
        // Back pops only this page, whereas the action bar's close icon below finishes the whole
        // activity.
        backButtonMenu.setOnMenuBarClickListener(new BackButtonMenu.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void loadContent() {
        // The title comes from the subclass's getToolbarTitle at build time, and the colour is
        // resolved with getContext, so the fragment must be attached here.
        setActionBar(new HsbcActionBar.NormalBuilder()
            .setLeftIcon(R.drawable.btn_close, getContext() != null ? getString(R.string.label_common_btn_close) : StringDecoder.decode(8635))
            .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_black))
            .setClickListener(new HsbcActionBar.ActionClickListener() {
                @Override
                public void onLeftClick(View view) {
                    getActivity().finish();
                }

                @Override
                public void onRightClick(View view) {
                }
            })
            .setTitle(getToolbarTitle()));
    }

    @Override
    protected String getScreenName() {
        // Returns whatever a subclass last stored; the subclasses shown override this and assign
        // title as they return it.
        return title;
    }

    /**
     * Each subclass returns its own label, with a StringDecoder fallback when there is no context.
     */
    public abstract String getToolbarTitle();
}
