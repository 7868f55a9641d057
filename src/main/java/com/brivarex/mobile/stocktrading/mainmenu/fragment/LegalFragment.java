/*
 * Shows the legal menu list and opens the terms and conditions page when that row is tapped. The
 * tap handler builds a TermsConditionsFragment and pairs it with an ActionBarPresenter2 that
 * carries the contact URL and a title. It then adds the fragment to the fragment manager with
 * slide animations. Every other legal row falls to the default branch and does nothing.
 */
package com.brivarex.mobile.stocktrading.mainmenu.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.general.engine.ActionBarPresenter2;
import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.mainmenu.adapter.MoreMenuAdapter;
import com.brivarex.mobile.stocktrading.mainmenu.contract.HelpTopic;
import com.brivarex.mobile.stocktrading.mainmenu.entity.LegalType;
import com.brivarex.mobile.stocktrading.mainmenu.entity.MainMenuAdapterType;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class LegalFragment extends BaseMenuListFragment {

    @Override
    public void initViews(View mainView) {
        backButtonMenu = (BackButtonMenu) mainView.findViewById(R.id.backButtonMenu);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.rvMoreSimple);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
    }

    @Override
    protected void populateAdapter() {
        menuAdapter = new MoreMenuAdapter(getContext(), MainMenuAdapterType.LEGAL);
        menuAdapter.setDividerInset(true);
        menuAdapter.setOnItemClickListener(new MoreMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HelpTopic topic) {
                // The adapter is built for MainMenuAdapterType.LEGAL, and this cast relies on
                // that: a topic of any other type would throw ClassCastException.
                LegalType legalType = (LegalType) topic;
                switch (legalType) {
                    case TERMS_AND_CONDITIONS:
                        TermsConditionsFragment termsFragment = new TermsConditionsFragment();
                        // The presenter reference is not stored. It is built with termsFragment
                        // before that fragment is added, using the contact URL and a title that
                        // falls back to a decoded string when getContext() is null.
                        new ActionBarPresenter2(getContext(), termsFragment, UrlFactory.getContactUrl(),
                                getContext() != null ? getString(
                                        R.string.more_legal_terms_conditions) : StringDecoder.decode(12949),
                                null, false, true, false);

                        // No target container is given here, whereas the promotion list passes
                        // R.id.main_container. The animation resources are the same four, in the
                        // same order.
                        new ScreenNavigator(getFragmentManager()).add(termsFragment)
                                .withAnimations(R.anim.slide_right_in_without_alpha, R.anim.slide_left_out_without_alpha, R.anim.slide_left_in_without_alpha, R.anim.slide_right_out_without_alpha)
                                .commit();
                        break;
                    // Any other LegalType is ignored, so tapping such a row leaves the screen as
                    // it is.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected String getMenuTitle() {
        // When getContext() is null, the menu title falls back to a decoded string.
        return getContext() != null ? getString(R.string.more_help_legal) : StringDecoder.decode(11289);
    }

    @Override
    protected int getLayoutResId() {
        // Uses the same fragment_more_simple layout and view ids as the FAQ and tutorial lists.
        return R.layout.fragment_more_simple;
    }
}
