package com.brivarex.mobile.stocktrading.settings.entity;

/**
 * The rows of the settings landing that open a page of their own.
 */
public enum SettingsType {
    APP_DEFAULT,
    DEFAULT_MARKET,
    SECURITIES_ACCOUNT,
    LANGUAGE,
    UP_DOWN_COLOR,
    ACCESSIBILITY,
    PRIVACY
}
