/*
 * Describes two insight walkthrough pages as parallel title, description and image resource arrays
 * read by the same index, with their count taken from titleIds. getPages turns them into LogonPage
 * objects, or returns an empty list when the context is null. getImageIds copies the image IDs
 * into a new list.
 */
package com.brivarex.mobile.stocktrading.onboarding.model;

import android.content.Context;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

public class WalkthroughPages extends WalkthroughPage {

    private static final int[] titleIds = {
            R.string.insight_walkthrough_title_page0,
            R.string.insight_walkthrough_title_page1,
    };

    private static final int[] descriptionIds = {
            R.string.insight_walkthrough_description_page0,
            R.string.insight_walkthrough_description_page1,
    };

    private static final int[] imageIds = {
            R.drawable.insight_browser_1,
            R.drawable.insight_browser_2,
    };

    /**
     * Passes null text and a 0 image; none of the static methods construct this class.
     */
    protected WalkthroughPages() {
        super(null, null, 0);
    }

    public static List<WalkthroughPage> getPages(Context context) {
        List<WalkthroughPage> pages = new ArrayList<>();

        if (context == null) {
            return pages;
        }

        int pageCount = getPageCount();
        for (int i = 0; i < pageCount; i++) {
            // Each page is a LogonPage, so the returned list holds no WalkthroughPages instances.
            pages.add(new LogonPage(context.getString(titleIds[i]), context
                    .getString(descriptionIds[i]), imageIds[i]));
        }
        return pages;

    }

    public static List<Integer> getImageIds() {
        List<Integer> images = new ArrayList<>();
        for (int imageId : imageIds) {
            images.add(imageId);
        }
        return images;
    }

    public static int getPageCount() {
        return titleIds.length;
    }
}
