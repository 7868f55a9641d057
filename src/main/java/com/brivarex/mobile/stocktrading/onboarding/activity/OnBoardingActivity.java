/*
 * Runs the onboarding walkthrough. onCreate reads the onboarding type and a first-time flag from
 * the launching intent and finishes at once when no type is present. Otherwise it creates an
 * OnBoardingPresenter, inflates the layout, binds views and calls presenter.onContinue(). The
 * presenter then drives the screen back through showWalkthrough, buildErrorMessage, showMessage,
 * startIntent and showLoading. The pager holds only blank placeholder pages. OnBoardingPhoneView
 * draws the images and follows the pager, while the scroll callbacks fade the titles, report the
 * nearest page to the presenter and announce "page x of y" for accessibility.
 */
package com.brivarex.mobile.stocktrading.onboarding.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.GreetingHelper;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.onboarding.adapter.PlaceholderPagerAdapter;
import com.brivarex.mobile.stocktrading.onboarding.contract.OnBoardingContract;
import com.brivarex.mobile.stocktrading.onboarding.engine.OnBoardingPresenter;
import com.brivarex.mobile.stocktrading.onboarding.model.WalkthroughPage;
import com.brivarex.mobile.stocktrading.onboarding.ui.OnBoardingPhoneView;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;

import security.threat.FdyyJv9r;

public class OnBoardingActivity extends BaseActivity implements OnBoardingContract.View {

    private ViewPager viewPager;
    private OnBoardingPhoneView phoneView;
    private PlaceholderPagerAdapter pagerAdapter;
    private BaseButton nextButton;
    private TextView titleView;
    private TextView subTitleView;
    private LinearLayout bottomContainer;

    /**
     * Number of walkthrough pages, not counting the extra dismiss page, so formatPageHint yields
     * no hint on that extra page.
     */
    private int pageCount;
    private OnBoardingPresenter.OnBoardingType onBoardingType;
    private OnBoardingContract.Presenter presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish gets the fade animations; a destroy for recreation does not.
        if (isFinishing()) {
            overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_in);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean firstTime = false;
        if (getIntent() != null) {
            // Both extras are read under keys produced by FdyyJv9r.CG8wOp4p; if the intent is
            // missing, the type stays null and firstTime stays false.
            onBoardingType = (OnBoardingPresenter.OnBoardingType) getIntent().getSerializableExtra(FdyyJv9r.CG8wOp4p(11722));
            firstTime = getIntent().getBooleanExtra(FdyyJv9r.CG8wOp4p(11723), false);
        }

        // Without a type nothing can run, so the activity finishes and returns before any layout
        // is inflated or views bound.
        if (onBoardingType != null) {
            new OnBoardingPresenter(this, this, onBoardingType, firstTime);
        } else {
            finish();
            return;
        }

        getLayoutInflater().inflate(R.layout.activity_onboarding,
                (ViewGroup) findViewById(R.id.main_container),
                true);
        setBackgroundResourceId(getHomeBackgroundRes());
        bindViews();
        // Must come after bindViews, because view callbacks such as showWalkthrough dereference
        // the bound view fields.
        presenter.onContinue();
    }

    public boolean isOnboardingScreen() {
        return true;
    }

    @Override
    public boolean allowBack() {
        return false;
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return presenter;
    }

    @Override
    public void setPresenter(OnBoardingContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.vpOnboarding);
        phoneView = (OnBoardingPhoneView) findViewById(R.id.phoneView);
        nextButton = (BaseButton) findViewById(R.id.btnNext);
        titleView = (TextView) findViewById(R.id.tvTitle);
        subTitleView = (TextView) findViewById(R.id.tvSubTitle);
        bottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
        initViewPager();
    }

    private void initViewPager() {
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(viewPager).setBlankText().attach();
    }

    @Override
    public void startIntent(Intent intent) {
        // Only records the intent as this activity's RESULT_OK result; the caller receives it once
        // the activity finishes.
        setResult(RESULT_OK, intent);
    }

    @Override
    public void showLoading() {
        // Finishing here closes onboarding and delivers any result set earlier through
        // startIntent.
        finish();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showWalkthrough(
            List<WalkthroughPage> pages,
            List<Integer> imageResIds,
            boolean canDismiss) {
        configureActionBar(null);

        // one extra page when the walkthrough can be dismissed
        int numPages = pages.size() + (canDismiss ? 1 : 0);
        pagerAdapter = new PlaceholderPagerAdapter(numPages);
        // The off-screen limit equals the page count, so every placeholder page stays attached
        // while swiping.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);

        phoneView.setImages(imageResIds, canDismiss);
        phoneView.setParentViewPager(viewPager);

        if (canDismiss) {
            phoneView.setOnDismissListener(new OnBoardingPhoneView.DismissListener() {
                @Override
                public void onDismiss() {
                    presenter.setWalkthroughEnabled(false);
                }
            });
        }

        // Example: three pages with canDismiss true gives the pager four pages, but pageCount is
        // 3.
        pageCount = pages.size();

        // Reports the starting page before the listener is attached, because the listener only
        // reports changes.
        presenter.selectPage(viewPager.getCurrentItem());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // lastPage is the page most recently sent to selectPage; settledPage is the page at
            // the last idle announcement.
            private int lastPage = viewPager.getCurrentItem();
            private int settledPage = viewPager.getCurrentItem();

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Offsets within 0.03 of either end are ignored, so tiny jitter at rest changes
                // neither the alpha nor the selection.
                if (positionOffset < 0.03f || positionOffset > 0.97f) {
                    return;
                }

                updateTitleAlpha(positionOffset);

                // Rounds to the nearer page: position is the left-hand page, so at offset 0.6 from
                // page 1 the presenter is told page 2 before the swipe settles.
                if (positionOffset >= 0.5f) {
                    position++;
                }

                if (lastPage != position) {
                    lastPage = position;
                    presenter.selectPage(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                presenter.onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The hint is announced only when the pager comes to rest on a different page, so
                // a swipe that snaps back stays silent.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (hasPageChanged()) {
                        settledPage = viewPager.getCurrentItem();
                        showPageHint(false);
                    }
                }
            }

            private boolean hasPageChanged() {
                return settledPage != viewPager.getCurrentItem();
            }
        });

        // The Next button ends the walkthrough through the presenter, the same way dismissing the
        // phone view does.
        i.a(nextButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.setWalkthroughEnabled(false);
            }
        });

        // Posted so the height is read after the container has been measured; reading it here
        // directly could give zero.
        bottomContainer.post(new Runnable() {
            @Override
            public void run() {
                phoneView.setBottomContainerHeight(bottomContainer.getMeasuredHeight());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-announces the current page hint in the focus-taking form.
        showPageHint(true);
    }

    private void announceTitle() {
        // The one-second delay gives the new title text time to be set before the focus events are
        // sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        }, 1000L);
    }

    private String formatPageHint(int index, int count) {
        // Returns null for out-of-range indexes, including the dismiss page and any page while
        // pageCount is 0. Example: index 0 with count 3 fills the string with "1" and "3".
        if (count > index && index >= 0) {
            return String.format(getString(R.string.hint_common_view_pager), String.valueOf(index + 1), String.valueOf(count));
        }
        return null;
    }

    private void showPageHint(boolean isAccessibilityFocus) {
        int currentIndex = viewPager.getCurrentItem();
        String message = formatPageHint(currentIndex, pageCount);

        if (!TextUtils.isEmpty(message)) {
            if (isAccessibilityFocus) {
                AccessibilityAnnouncer.announceTitle(this, phoneView, message);
            } else {
                AccessibilityAnnouncer.getInstance(this).announce((Context) this, (View) phoneView, message);
            }
        }
    }

    private void updateTitleAlpha(float offset) {
        // Alpha falls to 0 at the halfway point and rises toward 1 at either end: offset 0.25
        // gives 0.5, and offset 0.03 gives 0.94.
        float alpha = Math.abs(offset - 0.5f) * 2f;
        titleView.setAlpha(alpha);
        subTitleView.setAlpha(alpha);
    }

    @Override
    public void buildErrorMessage(String title, String subTitle) {
        titleView.setText(title);
        subTitleView.setText(subTitle);
        announceTitle();
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(titleView)
                .setHeadingText(this, titleView.getText().toString())
                .attach();
    }

    @Override
    public void showMessage(String message) {
        nextButton.setText(message);
    }

    public int getHomeBackgroundRes() {
        // Periods 0 and 1 from GreetingHelper select the day artwork; any other value selects the
        // night artwork.
        switch (GreetingHelper.getCurrentPeriod()) {
            case 0:
            case 1:
                return R.drawable.day_home;
            default:
                return R.drawable.night_home;
        }
    }
}
