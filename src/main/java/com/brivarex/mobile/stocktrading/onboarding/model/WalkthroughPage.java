/*
 * Serializable base holding a walkthrough page's title, description and drawable resource ID from
 * the constructor; imageRes has no getter and is reachable only through protected access.
 */
package com.brivarex.mobile.stocktrading.onboarding.model;

import java.io.Serializable;

public abstract class WalkthroughPage implements Serializable {

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    protected String title;
    protected String description;
    protected int imageRes;

    public WalkthroughPage(String title, String description, int imageRes) {
        this.title = title;
        this.description = description;
        this.imageRes = imageRes;
    }
}
