/*
 * Builds the logon walkthrough from parallel resource arrays, where index i of titleIds,
 * descriptionIds and imageIds describes one page. getPageCount reads only titleIds, so the three
 * arrays must keep equal length.
 */
package com.brivarex.mobile.stocktrading.onboarding.model;

import android.content.Context;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

public class LogonPage extends WalkthroughPage {

    private static final int[] titleIds = {
            R.string.more_help_walkthrough_title_logon,
    };

    private static final int[] descriptionIds = {
            R.string.more_help_walkthrough_description_logon,
    };

    private static final int[] imageIds = {
            R.drawable.onboarding_logon,
    };

    public LogonPage(String title, String description, int imageRes) {
        super(title, description, imageRes);
    }

    public static List<WalkthroughPage> getPages(Context context) {
        List<WalkthroughPage> pages = new ArrayList<>();

        // A null context gives an empty list instead of failing on string lookups.
        if (context == null) {
            return pages;
        }

        int pageCount = getPageCount();
        for (int i = 0; i < pageCount; i++) {
            if (i != 4) {
                pages.add(new LogonPage(context.getString(titleIds[i]), context
                        .getString(descriptionIds[i]), imageIds[i]));
            }

        }
        return pages;
    }

    public static List<Integer> getImageIds() {
        // Returns a new list on each call, so callers may append to it without changing imageIds.
        List<Integer> images = new ArrayList<>();
        for (Integer imageId : imageIds) {
            if (imageId != R.drawable.onboarding_insight) {
                images.add(imageId);
            }
        }
        return images;
    }

    public static int getPageCount() {
        // One page at present, since each array has a single entry.
        return titleIds.length;
    }
}
