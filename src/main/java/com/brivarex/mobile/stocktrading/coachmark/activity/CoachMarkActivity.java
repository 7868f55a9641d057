/*
 * Shows a full-screen pager of coach mark pages on a black background for the CoachMarkType passed
 * in the launching intent. It finishes at once when the type is missing or
 * CoachMarkType.isCoachMarkNeeded rejects it. onCreate sets orientation and status bar from the
 * type before inflating the layout. showTapjackWarning then builds the pager, its adapter, a
 * page-change listener and the indicator, and this must happen before trackView uses viewPager.
 * The adapter makes one CoachMarkPageFragment per page and shows the close button only on the last
 * page. A 1-based page hint is announced to accessibility services on resume and whenever a swipe
 * settles on a different page.
 */
package com.brivarex.mobile.stocktrading.coachmark.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.coachmark.fragment.CoachMarkPageFragment;
import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.CircleIndicator;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

/**
 * The coach mark activity.
 *
 */
public class CoachMarkActivity extends BaseActivity {

    /**
     * Assigned in showTapjackWarning and then read by trackView, announcePage and the page-change
     * listener.
     */
    private ViewPager viewPager;
    /**
     * Shared by the pager and by announcePage, which uses its count for the hint and its getItem
     * for the view to announce on.
     */
    private CoachMarkPageAdapter pagerAdapter;

    /**
     * Filled from the bundle in showTapjackWarning, not in onCreate, whose local variable of the
     * same name hides this field.
     */
    private CoachMarkType coachMarkType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type read here only decides the early finish and drives orientation and status bar;
        // the pager reads its own type from the bundle later.
        CoachMarkType coachMarkType = (CoachMarkType) getIntent().getExtras().getSerializable(FdyyJv9r.CG8wOp4p(4967));
        if (coachMarkType == null)
        {
            finish();
            return;
        }
        // Both window settings run before setContentView, ahead of any content view being created.
        applyOrientation(coachMarkType);
        applyStatusBar(coachMarkType);
        setContentView(R.layout.activity_coach_mark);
        getWindow().setBackgroundDrawable(createBackground());
        // Must follow setContentView because it looks up vpCoachMark and ciCoachMark in the
        // inflated layout. trackView comes after it because it attaches to the viewPager assigned
        // there.
        showTapjackWarning();
        trackView();
    }

    /**
     * Landscape is requested only while the current configuration reports a defined orientation;
     * with ORIENTATION_UNDEFINED the request is skipped. Every other type is locked to portrait.
     */
    private void applyOrientation(CoachMarkType coachMarkType) {
        if (coachMarkType.isLandscapeMode()) {
            if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_UNDEFINED) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Sets SYSTEM_UI_FLAG_FULLSCREEN on the decor view only for types that ask for it; for other
     * types the flags are left as they are.
     */
    private void applyStatusBar(CoachMarkType coachMarkType) {
        if (coachMarkType.isStatusBarHidden()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Needs viewPager to be assigned already, so it must run after showTapjackWarning.
     */
    private void trackView() {
        AccessibilityAnnouncer.AccessibilityDelegateBuilder
                .forView(viewPager)
                .setBlankText()
                .attach();
    }

    private Drawable createBackground() {
        return new ColorDrawable(ContextCompat.getColor(this, android.R.color.black));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume the current page hint is announced as a title.
        announcePage(true);
    }

    /**
     * Reads the type from the bundle and finishes when the key is absent or the type is not
     * needed. Otherwise it wires the pager, adapter, page-change listener and indicator.
     */
    protected void showTapjackWarning() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null || !bundle.containsKey(FdyyJv9r.CG8wOp4p(4965)))
        {
            finish();
            return;
        }
        coachMarkType = (CoachMarkType) bundle.getSerializable(FdyyJv9r.CG8wOp4p(4966));
        if (!CoachMarkType.isCoachMarkNeeded(coachMarkType))
        {
            finish();
            return;
        }
        viewPager = (ViewPager) findViewById(R.id.vpCoachMark);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.ciCoachMark);
        pagerAdapter = new CoachMarkPageAdapter(this, getSupportFragmentManager(), coachMarkType);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Baseline for detecting a real page change; it starts at the item shown when the
            // listener is added.
            private int lastPosition = viewPager.getCurrentItem();

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE. Announcing only once the scroll has
                // settled on a different item skips drags that spring back to the same page and
                // avoids announcements during the scroll.
                if (isPageChanged() && state == 0)
                {
                    // The baseline is updated before announcing, so a later idle state on the same
                    // page does not announce again.
                    lastPosition = viewPager.getCurrentItem();
                    announcePage(false);
                }
            }

            private boolean isPageChanged()
            {
                return lastPosition != viewPager.getCurrentItem();
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        // The indicator is optional in the layout. With one page or none it is hidden instead of
        // bound.
        if (indicator != null) {
            if (viewPager.getAdapter().getCount() > 1) {
                indicator.setViewPager(viewPager);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns the 0-based index into 1-based string arguments: currentPage 1 with pageCount 4
     * formats with "2" and "4". An index outside 0 to pageCount-1 gives null, which announcePage
     * treats as nothing to say.
     */
    private String formatPageHint(int currentPage, int pageCount) {
        if (pageCount > currentPage && currentPage >= 0) {
            return String.format(getString(R.string.hint_common_view_pager), String.valueOf(currentPage + 1), String.valueOf(pageCount));
        } else {
            return null;
        }
    }

    /**
     * Returns null when currentPage is not below the adapter's count. Otherwise it returns the
     * view of the fragment that the adapter's getItem returns for that position.
     */
    private View getPageView(int currentPage) {
        if (pagerAdapter.getCount() > currentPage) {
            return pagerAdapter.getItem(currentPage).getView();
        } else {
            return null;
        }
    }

    /**
     * On resume the hint is announced as a title, after a page change as a plain announcement. The
     * count here is the adapter's page count.
     */
    private void announcePage(boolean announceTitle) {
        int currentPage = viewPager.getCurrentItem();
        String hint = formatPageHint(currentPage, pagerAdapter.getCount());
        // Also covers the null hint returned for an out-of-range index.
        if (!TextUtils.isEmpty(hint))
        {
            if (announceTitle) {
                AccessibilityAnnouncer.announceTitle(this, getPageView(currentPage), hint);
            } else {
                AccessibilityAnnouncer.getInstance(this).announce((Context) this, getPageView(currentPage), hint);
            }
        }
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }

    /**
     * Non-static so that getCount can pass the enclosing CoachMarkActivity.this as context.
     */
    private class CoachMarkPageAdapter extends FragmentPagerAdapter {

        private Context context;
        private CoachMarkType coachMarkType;

        public CoachMarkPageAdapter(Context context, FragmentManager fm, CoachMarkType coachMarkType) {
            super(fm);
            this.context = context;
            this.coachMarkType = coachMarkType;
        }

        @Override
        public Fragment getItem(int position) {
            // Only the final page gets the close button: with 3 pages, position 2 gets true and
            // positions 0 and 1 get false.
            boolean isLastPage = position == getCount() - 1;
            return CoachMarkPageFragment.newInstance(coachMarkType, position, isLastPage);
        }

        @Override
        public int getCount() {
            // The count is asked of the type on every call and is not cached.
            return coachMarkType.getPageCountForCoachMark(CoachMarkActivity.this);
        }

    }
}
