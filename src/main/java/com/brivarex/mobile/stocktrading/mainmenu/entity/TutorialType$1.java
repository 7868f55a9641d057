package com.brivarex.mobile.stocktrading.mainmenu.entity;

import com.brivarex.mobile.stocktrading.mainmenu.contract.HelpTopic;

import java.util.ArrayList;

/**
 * A fixed list of tutorial topics, kept in the order they are added.
 */
final class TutorialType$1 extends ArrayList<HelpTopic> {
    TutorialType$1() {
        add(TutorialType.PORTFOLIO);
        add(TutorialType.QUICK_BUY);
        add(TutorialType.MARKET_INFO);
        add(TutorialType.QUOTE);
        add(TutorialType.CHART);
    }
}
