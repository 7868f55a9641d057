package com.brivarex.mobile.stocktrading.coachmark.ui.widget;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.hsbc.hsbchkeasyinvest.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The page that CoachMarkActivity's pager shows for TutorialFragment's quote row.
 * The activity and CoachMarkPageFragment read the coach mark type and page under other hidden keys
 * than BundleFactory.coachMarkArgs and CoachMarkPageFragment.newInstance write, so the page is
 * built here as CoachMarkPageFragment.setupContent builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoachMarkViewTest {

    @Test
    public void lastPageShowsItsTextOverItsBackground() {
        Application app = RuntimeEnvironment.getApplication();
        CoachMarkView page = LayoutInflater.from(app).inflate(R.layout.fragment_coach_mark_content, null)
                .findViewById(R.id.vCoachMark);
        int last = CoachMarkType.QUOTE.getPageCountForCoachMark(app) - 1;
        page.setCoachMark(CoachMarkType.QUOTE, last);

        assertEquals(2, page.getChildCount());
        assertTrue(page.getChildAt(0) instanceof ImageView);
        assertEquals(app.getResources().getStringArray(R.array.coach_mark_quote_texts)[last],
                ((TextView) page.getChildAt(1)).getText().toString());
    }
}
