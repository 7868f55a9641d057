/*
 * Provides the single logon page as a LogonPreviewPage, built from parallel title, description and
 * image arrays read by the same index. The page count comes from titleIds, so the three arrays
 * must stay the same length.
 */
package com.brivarex.mobile.stocktrading.onboarding.model;

import android.content.Context;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

public class LogonPreviewPage extends WalkthroughPage {

    private static final int[] titleIds = {
            R.string.more_help_walkthrough_title_logon,
    };

    private static final int[] descriptionIds = {
            R.string.more_help_walkthrough_description_logon,
    };

    private static final int[] imageIds = {
            R.drawable.onboarding_logon,
    };

    public LogonPreviewPage(String title, String description, int imageRes) {
        super(title, description, imageRes);
    }

    public static List<WalkthroughPage> getPages(Context context) {
        List<WalkthroughPage> pages = new ArrayList<>();

        // With no context the strings cannot be resolved, so an empty list is returned.
        if (context == null) {
            return pages;
        }

        int pageCount = getPageCount();
        for (int i = 0; i < pageCount; i++) {
            pages.add(new LogonPreviewPage(context.getString(titleIds[i]), context
                    .getString(descriptionIds[i]), imageIds[i]));
        }
        return pages;
    }

    public static List<Integer> getImageIds() {
        // A fresh list per call keeps callers that append entries from touching the static
        // imageIds.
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
