/*
 * Shows one special announcement as a title, subtitle and body, with a back button and a close
 * action in the bar. The banner constructor picks the texts for the current app language and saves
 * them into the fragment arguments. setupContent later reads them back from the arguments, not
 * from the fields, so the same path works for a fresh instance and for one the framework
 * recreated. The back button hands control to the activity's back handling, while the close icon
 * finishes the activity.
 */
package com.brivarex.mobile.stocktrading.mainmenu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.mainmenu.entity.SpecialAnnouncementReponse;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * The lint suppression covers the constructor that takes a banner. Only the three strings are
 * copied out of it, into the fields and the arguments, so the banner itself is not kept.
 */
@SuppressLint("ValidFragment")
public class MessageDetailFragment extends ActionBarFragment {

    TextView titleView, subtitleView, contentView;

    BackButtonMenu backButtonMenu;

    /**
     * Set during field initialisation, which runs before the constructor body, so the banner
     * constructor picks texts in the language current at creation time. A later language change
     * does not touch the saved arguments.
     */
    AppLanguageType language = AppLanguageManager.getLanguage();

    String title;
    String subtitle;
    String body;

    /**
     * These bundle keys are shared by the constructor that writes the texts and by setupContent,
     * which reads them. Changing one side alone would leave the views empty.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_SUBTITLE = "subtitle";
    private static final String ARG_BODY = "body";

    /**
     * The framework rebuilds the screen with this constructor after rotation or process death;
     * setupContent then reads the texts back from the arguments.
     */
    public MessageDetailFragment() {
    }

    @SuppressLint("ValidFragment")
    public MessageDetailFragment(SpecialAnnouncementReponse.SpecialAnnouncementBanner banner) {
        this.title = banner.getTitle(language);
        // banner.getContent() is called twice and must not return null.
        this.subtitle = banner.getContent().getSubtitle(language);
        this.body = banner.getContent().getBody(language);
        Bundle arguments = new Bundle();
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_SUBTITLE, subtitle);
        arguments.putString(ARG_BODY, body);
        // Saving to arguments is what lets the texts survive recreation, since the fields set
        // above are lost with the instance.
        setArguments(arguments);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_details, container, false);
    }

    @Override
    public void initViews(View mainView) {
        titleView = (TextView) mainView.findViewById(R.id.tvTitle);
        subtitleView = (TextView) mainView.findViewById(R.id.tvSubtitle);
        contentView = (TextView) mainView.findViewById(R.id.tvContent);
        backButtonMenu = (BackButtonMenu) mainView.findViewById(R.id.backButtonMenu);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // getArguments() must be non-null here, so an instance made with the no-argument
        // constructor needs a bundle with these keys before it is shown. A missing key yields
        // null, and TextView shows null as empty text.
        title = getArguments().getString(ARG_TITLE);
        subtitle = getArguments().getString(ARG_SUBTITLE);
        body = getArguments().getString(ARG_BODY);
        titleView.setText(title);
        subtitleView.setText(subtitle);
        contentView.setText(body);
        backButtonMenu.setOnMenuBarClickListener(new BackButtonMenu.OnBackClickListener() {
            @Override
            public void onBackClicked() {

                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected String getScreenName() {
        // Reads the string resource with no context check, unlike the bar title in loadContent.
        return getString(R.string.message_detail_fragment_title);
    }

    @Override
    public void loadContent() {
        HsbcActionBar.NormalBuilder normalBuilder = new HsbcActionBar.NormalBuilder();
        // When getContext() is null, the title falls back to StringDecoder. The close label reads its
        // resource with no such fallback.
        normalBuilder
                .setTitle(getContext() != null ? getString(
                        R.string.message_detail_fragment_title) : StringDecoder.decode(10501))
                .setLeftIcon(R.drawable.btn_close,
                        getString(R.string.label_common_btn_close))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // Finishes the host activity rather than only leaving this screen.
                        getActivity().finish();
                    }
                }).setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.hsbc_black));
        setActionBar(normalBuilder);
    }

    @Override
    public BaseCallbacks getPresenter() {
        return null;
    }
}
