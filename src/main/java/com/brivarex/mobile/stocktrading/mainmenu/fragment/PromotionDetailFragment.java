/*
 * Shows a single promotion banner's title, subtitle and body in the message details layout, with a
 * back button and a close action in the bar. The banner constructor resolves the three texts for
 * the current app language and stores them as fragment arguments. setupContent takes them from the
 * arguments again before putting them into the text views. Because only the arguments are read
 * back, an instance the framework recreates through the empty constructor shows the same texts.
 * Back defers to the activity, and close finishes it.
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
import com.brivarex.mobile.stocktrading.mainmenu.entity.PromotionReponse;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * The lint suppression covers the constructor that takes a banner. Only the title, subtitle and
 * body strings are kept, in the fields and the arguments.
 */
@SuppressLint("ValidFragment")
public class PromotionDetailFragment extends ActionBarFragment {

    TextView titleView, subtitleView, contentView;

    BackButtonMenu backButtonMenu;

    /**
     * Read when the instance is created, before the constructor body, so the texts picked there
     * follow the language in effect at that moment.
     */
    AppLanguageType language = AppLanguageManager.getLanguage();

    String title;
    String subtitle;
    String body;

    /**
     * These are the same key names as the announcement detail screen. Writer and reader must
     * agree, or getString returns null and the view stays blank.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_SUBTITLE = "subtitle";
    private static final String ARG_BODY = "body";

    /**
     * The framework rebuilds the screen with this constructor after rotation or process death;
     * setupContent then reads the texts back from the arguments.
     */
    public PromotionDetailFragment() {
    }

    @SuppressLint("ValidFragment")
    public PromotionDetailFragment(PromotionReponse.PromotionBanner banner) {
        this.title = banner.getTitle(language);
        // getContent() is dereferenced for both the subtitle and the body, so the banner must
        // carry content.
        this.subtitle = banner.getContent().getSubtitle(language);
        this.body = banner.getContent().getBody(language);
        Bundle arguments = new Bundle();
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_SUBTITLE, subtitle);
        arguments.putString(ARG_BODY, body);
        // Only these arguments outlive recreation; the fields assigned above do not.
        setArguments(arguments);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares fragment_message_details with the announcement detail screen, so both rely on the
        // same view ids.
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
        // Requires arguments to be set. The empty constructor alone leaves getArguments() null, so
        // whoever uses it must attach a bundle with these keys first.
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
        // Reads the resource with no fallback, unlike the title below, which checks getContext() first.
        return getString(R.string.more_landing_promotion_details);
    }

    @Override
    public void loadContent() {
        HsbcActionBar.NormalBuilder normalBuilder = new HsbcActionBar.NormalBuilder();
        // When getContext() is null, the title falls back to a decoded string. The close label has no
        // fallback.
        normalBuilder
                .setTitle(getContext() != null ? getString(
                        R.string.more_landing_promotion_details) : StringDecoder.decode(11247))
                .setLeftIcon(R.drawable.btn_close,
                        getString(R.string.label_common_btn_close))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // Ends the host activity, not only this screen.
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
