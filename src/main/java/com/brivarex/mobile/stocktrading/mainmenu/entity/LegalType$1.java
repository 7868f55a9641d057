package com.brivarex.mobile.stocktrading.mainmenu.entity;

import com.brivarex.mobile.stocktrading.mainmenu.contract.HelpTopic;

import java.util.ArrayList;

/**
 * The legal section contains only the terms and conditions topic.
 */
final class LegalType$1 extends ArrayList<HelpTopic> {
    LegalType$1() {
        add(LegalType.TERMS_AND_CONDITIONS);
    }
}
