/*
 * Shows the tutorial menu list and, when a row is tapped, starts CoachMarkActivity for the
 * matching coach mark. The tap handler maps the TutorialType to a CoachMarkType, packs it with
 * BundleFactory.coachMarkArgs and starts the activity for a result.
 */
package com.brivarex.mobile.stocktrading.mainmenu.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivarex.mobile.stocktrading.coachmark.activity.CoachMarkActivity;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.mainmenu.adapter.MoreMenuAdapter;
import com.brivarex.mobile.stocktrading.mainmenu.contract.HelpTopic;
import com.brivarex.mobile.stocktrading.mainmenu.entity.MainMenuAdapterType;
import com.brivarex.mobile.stocktrading.mainmenu.entity.TutorialType;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class TutorialFragment extends BaseMenuListFragment {

    @Override
    public void initViews(View mainView) {
        backButtonMenu = (BackButtonMenu) mainView.findViewById(R.id.backButtonMenu);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.rvMoreSimple);
    }

    @Override
    protected void populateAdapter() {
        // Neither setDividerInset nor setShowArrow is called, unlike the FAQ list.
        menuAdapter = new MoreMenuAdapter(getContext(), MainMenuAdapterType.TUTORIAL);
        menuAdapter.setOnItemClickListener(new MoreMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HelpTopic topic) {
                // The cast relies on the adapter being built for MainMenuAdapterType.TUTORIAL. Any
                // other topic type throws ClassCastException.
                TutorialType mType =  (TutorialType) topic;
                CoachMarkType coachMarkType;
                switch (mType){
                    case QUOTE:
                        coachMarkType = CoachMarkType.QUOTE;
                        break;
                    case QUICK_BUY:
                        coachMarkType = CoachMarkType.QUICK_BUY;
                        break;
                    case PORTFOLIO:
                        coachMarkType = CoachMarkType.PORTFOLIO;
                        break;
                    // MARKET_INFO maps to CoachMarkType.MARKET; the two enums name it differently.
                    case MARKET_INFO:
                        coachMarkType = CoachMarkType.MARKET;
                        break;
                    // Any TutorialType not listed above opens the CHART coach mark, so a new
                    // tutorial type added without its own case lands here too.
                    default:
                        coachMarkType = CoachMarkType.CHART;
                        break;
                }
                Intent intent = new Intent(getContext(), CoachMarkActivity.class);
                intent.putExtras(BundleFactory.coachMarkArgs(coachMarkType));
                // Request code 50011 is sent with the start. This class does not override
                // onActivityResult to act on it.
                TutorialFragment.this.startActivityForResult(intent, 50011);
            }
        });
    }

    @Override
    protected String getMenuTitle() {
        // When getContext() is null, the title falls back to a decoded string.
        return getContext() != null ? getString(R.string.more_help_tutorial) : StringDecoder.decode(11235);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_more_simple;
    }
}
