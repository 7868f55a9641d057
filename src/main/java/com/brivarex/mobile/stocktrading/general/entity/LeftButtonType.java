package com.brivarex.mobile.stocktrading.general.entity;

/**
 * The button at the left of the action bar.
 */
public enum LeftButtonType {
    BACK,
    CLOSE,
    SIDE_MENU
}
