package com.brivarex.mobile.stocktrading.mainmenu.entity;

import com.brivarex.mobile.stocktrading.mainmenu.contract.HelpTopic;

import java.util.ArrayList;

/**
 * A fixed list of FAQ topics, kept in the order they are added.
 */
final class FAQType$1 extends ArrayList<HelpTopic> {
    FAQType$1() {
        add(FAQType.EXPIRY_DATE);
        add(FAQType.DEFAULT_SETTLEMENT_ACCOUNT);
        add(FAQType.SECURITIES_ACCOUNT);
    }
}
