package com.brivarex.mobile.stocktrading.mainmenu.entity;

import android.content.Context;

import com.brivarex.mobile.stocktrading.mainmenu.contract.HelpTopic;

import java.util.ArrayList;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Legal topics.
 */
public enum LegalType implements HelpTopic {
    TERMS_AND_CONDITIONS(R.string.more_legal_terms_conditions);

    private final int titleRes;

    LegalType(int titleRes) {
        this.titleRes = titleRes;
    }

    public static List<HelpTopic> getMoreTypeList() {
        // The legal section contains only the terms and conditions topic.
        return new ArrayList<HelpTopic>() {
            {
                add(LegalType.TERMS_AND_CONDITIONS);
            }
        };
    }

    /** The titles of getMoreTypeList, at the same positions. */
    public static List<String> getTitleList(Context context) {
        List<String> titles = new ArrayList<>();
        for (HelpTopic topic : getMoreTypeList()) {
            titles.add(context.getString(((LegalType) topic).titleRes));
        }
        return titles;
    }
}
