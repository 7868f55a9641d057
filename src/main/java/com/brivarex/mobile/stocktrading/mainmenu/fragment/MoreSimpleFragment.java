/*
 * Help menu: a list built by MoreMenuAdapter in HELP mode, under a back menu bar. Each tapped
 * topic is cast to HelpType. Legal, tutorial and FAQ push a BaseMenuListFragment subclass into
 * main_container, while onboarding starts OnBoardingActivity with new-user arguments and a fade
 * transition. For LEGAL and FAQ the presenter is called before the fragment is built, so
 * setPresenter must already have run. TUTORIAL and ON_BOARDING do not touch the presenter.
 */
package com.brivarex.mobile.stocktrading.mainmenu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.mainmenu.adapter.MoreMenuAdapter;
import com.brivarex.mobile.stocktrading.mainmenu.contract.ErrorContract;
import com.brivarex.mobile.stocktrading.mainmenu.contract.HelpTopic;
import com.brivarex.mobile.stocktrading.mainmenu.entity.HelpType;
import com.brivarex.mobile.stocktrading.mainmenu.entity.MainMenuAdapterType;
import com.brivarex.mobile.stocktrading.onboarding.activity.OnBoardingActivity;
import com.brivarex.mobile.stocktrading.onboarding.engine.OnBoardingPresenter;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

public class MoreSimpleFragment extends ActionBarFragment
        implements ErrorContract.ErrorView {

    private RecyclerView menuList;
    private BackButtonMenu menuBar;
    /**
     * Null until setPresenter. The LEGAL and FAQ branches call it without a check.
     */
    public ErrorContract.ErrorPresenter presenter;


    @Override
    public boolean isContentVisible() {
        return false;
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.more_landing_help) : FdyyJv9r.CG8wOp4p(10521);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_simple, container, false);
    }

    @Override
    public void initViews(View mainView) {
        menuBar = mainView.findViewById(R.id.backButtonMenu);
        menuList = mainView.findViewById(R.id.rvMoreSimple);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        menuBar.setOnMenuBarClickListener(new BackButtonMenu.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                getActivity().onBackPressed();
            }
        });
        menuList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is local, because nothing else in this class needs it after the listener and
        // the list are set.
        MoreMenuAdapter adapter = new MoreMenuAdapter(getContext(), MainMenuAdapterType.HELP);
        adapter.setOnItemClickListener(new MoreMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HelpTopic topic) {
                // The cast requires every topic from the HELP adapter to be a HelpType. Any other
                // HelpTopic would throw ClassCastException here.
                HelpType helpType = (HelpType) topic;
                // Stays null for ON_BOARDING and for any HelpType without a case, so those taps
                // push no fragment.
                BaseMenuListFragment fragment = null;
                switch (helpType) {
                    case LEGAL:
                        // The presenter is notified before LegalFragment is created. A change to
                        // that order would change what the presenter sees first.
                        presenter.onCancel();
                        fragment = new LegalFragment();
                        break;
                    case TUTORIAL:
                        fragment = new TutorialFragment();
                        break;
                    case FAQ:
                        // The FAQ tap calls presenter.onRetry() before the fragment exists, in the
                        // same way as the LEGAL branch.
                        presenter.onRetry();
                        fragment = new FaqFragment();
                        break;
                    case ON_BOARDING:
                        // Onboarding opens its own activity, so no fragment is pushed
                        startActivity(new Intent(getActivity(), OnBoardingActivity.class).putExtras(
                                BundleFactory
                                        .onBoardingArgs(OnBoardingPresenter.OnBoardingType.NEW_USERS,
                                                true)));
                        // Replaces the default activity transition with a fade for the onboarding
                        // screen.
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                }
                // Skips navigation for branches that opened nothing or opened an activity instead.
                if (fragment != null) {
                    new ScreenNavigator(getFragmentManager())
                            .add(fragment)
                            .into(R.id.main_container)
                            .withAnimations(R.anim.slide_right_in_without_alpha,
                                    R.anim.slide_left_out_without_alpha,
                                    R.anim.slide_left_in_without_alpha,
                                    R.anim.slide_right_out_without_alpha)
                            .commit();
                }
            }
        });
        menuList.setAdapter(adapter);
    }

    @Override
    public void loadContent() {
        setActionBar(new HsbcActionBar.NormalBuilder()
                .setTitle(getScreenName())
                .setLeftIcon(R.drawable.btn_close,
                        getContext() != null ? getString(R.string.label_common_btn_close) : FdyyJv9r.CG8wOp4p(10520))
                .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.hsbc_black))
                .setClickListener(new HsbcActionBar.ActionClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                        // The close icon ends the whole activity, while the back menu bar only
                        // goes back one step.
                        getActivity().finish();
                    }

                    @Override
                    public void onRightClick(View v) {

                    }
                }));
    }

    @Override
    public BaseCallbacks getPresenter() {
        // Returns null if setPresenter has not been called.
        return presenter;
    }

    @Override
    public void setPresenter(ErrorContract.ErrorPresenter presenter) {
        this.presenter = presenter;
    }
}
