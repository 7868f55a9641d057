package com.brivarex.mobile.stocktrading.mainmenu.entity;

/**
 * The lists MoreMenuAdapter can show.
 */
public enum MainMenuAdapterType {
    HELP,
    FAQ,
    LEGAL,
    TUTORIAL
}
