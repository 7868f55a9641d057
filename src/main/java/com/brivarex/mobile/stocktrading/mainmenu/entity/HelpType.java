package com.brivarex.mobile.stocktrading.mainmenu.entity;

import android.content.Context;

import com.brivarex.mobile.stocktrading.mainmenu.contract.HelpTopic;

import java.util.ArrayList;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Top-level help topics. FAQ is a topic of its own but is not listed in the help menu.
 */
public enum HelpType implements HelpTopic {
    TUTORIAL(R.string.more_help_tutorial),
    ON_BOARDING(R.string.more_help_walkthrough_title_logon),
    LEGAL(R.string.more_help_legal),
    FAQ(R.string.more_help_faq);

    private final int titleRes;

    HelpType(int titleRes) {
        this.titleRes = titleRes;
    }

    public static List<HelpTopic> getMoreTypeList() {
        // A fixed list of the top-level help topics, kept in the order added.
        return new ArrayList<HelpTopic>() {
            {
                add(HelpType.TUTORIAL);
                add(HelpType.ON_BOARDING);
                add(HelpType.LEGAL);
            }
        };
    }

    /** The titles of getMoreTypeList, at the same positions. */
    public static List<String> getTitleList(Context context) {
        List<String> titles = new ArrayList<>();
        for (HelpTopic topic : getMoreTypeList()) {
            titles.add(context.getString(((HelpType) topic).titleRes));
        }
        return titles;
    }
}
