package com.brivarex.mobile.stocktrading.mainmenu.entity;

import com.brivarex.mobile.stocktrading.mainmenu.contract.HelpTopic;

import java.util.ArrayList;

/**
 * A fixed list of the top-level help topics, kept in the order added.
 */
final class HelpType$1 extends ArrayList<HelpTopic> {
    HelpType$1() {
        add(HelpType.TUTORIAL);
        add(HelpType.ON_BOARDING);
        add(HelpType.LEGAL);
    }
}
