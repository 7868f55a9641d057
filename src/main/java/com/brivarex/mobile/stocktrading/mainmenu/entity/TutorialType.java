package com.brivarex.mobile.stocktrading.mainmenu.entity;

import android.content.Context;

import com.brivarex.mobile.stocktrading.mainmenu.contract.HelpTopic;

import java.util.ArrayList;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Tutorial topics; each opens the coach mark of its screen.
 */
public enum TutorialType implements HelpTopic {
    PORTFOLIO(R.string.more_tutorial_portfolio),
    QUICK_BUY(R.string.more_tutorial_quick_buy),
    MARKET_INFO(R.string.more_tutorial_market_info),
    QUOTE(R.string.more_tutorial_quote),
    CHART(R.string.more_tutorial_chart);

    private final int titleRes;

    TutorialType(int titleRes) {
        this.titleRes = titleRes;
    }

    public static List<HelpTopic> getMoreTypeList() {
        // A fixed list of tutorial topics, kept in the order they are added.
        return new ArrayList<HelpTopic>() {
            {
                add(TutorialType.PORTFOLIO);
                add(TutorialType.QUICK_BUY);
                add(TutorialType.MARKET_INFO);
                add(TutorialType.QUOTE);
                add(TutorialType.CHART);
            }
        };
    }

    /** The titles of getMoreTypeList, at the same positions. */
    public static List<String> getTitleList(Context context) {
        List<String> titles = new ArrayList<>();
        for (HelpTopic topic : getMoreTypeList()) {
            titles.add(context.getString(((TutorialType) topic).titleRes));
        }
        return titles;
    }
}
