package com.brivarex.mobile.stocktrading.general.entity;

/**
 * The app's type faces. Styles and layouts pick one by ordinal (attribute index 3 of
 * BaseTextView), so the order of the constants is fixed; Regular is the default.
 */
public enum FontType {
    Regular,
    Light,
    Medium,
    Bold
}
