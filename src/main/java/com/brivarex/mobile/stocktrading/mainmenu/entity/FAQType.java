package com.brivarex.mobile.stocktrading.mainmenu.entity;

import android.content.Context;

import com.brivarex.mobile.stocktrading.mainmenu.contract.HelpTopic;

import java.util.ArrayList;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * FAQ topics, each with a title and an answer.
 */
public enum FAQType implements HelpTopic {
    EXPIRY_DATE(R.string.more_faq_expiry_date_title, R.string.more_faq_expiry_date_content),
    DEFAULT_SETTLEMENT_ACCOUNT(R.string.more_faq_default_settlement_account_title, R.string.more_faq_default_settlement_account_content),
    SECURITIES_ACCOUNT(R.string.more_faq_securities_account_title, R.string.more_faq_securities_account_content);

    private final int titleRes;
    private final int contentRes;

    FAQType(int titleRes, int contentRes) {
        this.titleRes = titleRes;
        this.contentRes = contentRes;
    }

    public static List<HelpTopic> getMoreTypeList() {
        // A fixed list of FAQ topics, kept in the order they are added.
        return new ArrayList<HelpTopic>() {
            {
                add(FAQType.EXPIRY_DATE);
                add(FAQType.DEFAULT_SETTLEMENT_ACCOUNT);
                add(FAQType.SECURITIES_ACCOUNT);
            }
        };
    }

    /** The titles of getMoreTypeList, at the same positions. */
    public static List<String> getTitleList(Context context) {
        List<String> titles = new ArrayList<>();
        for (HelpTopic topic : getMoreTypeList()) {
            titles.add(context.getString(((FAQType) topic).titleRes));
        }
        return titles;
    }

    /** The contents of getMoreTypeList, at the same positions. */
    public static List<String> getContentList(Context context) {
        List<String> contents = new ArrayList<>();
        for (HelpTopic topic : getMoreTypeList()) {
            contents.add(context.getString(((FAQType) topic).contentRes));
        }
        return contents;
    }
}
