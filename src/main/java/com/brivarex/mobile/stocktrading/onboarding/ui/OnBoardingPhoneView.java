/*
 * Shows a ViewPager of images inside a phone-case frame and keeps it in step with a separate
 * parent ViewPager. setImages records whether a dismiss gesture is enabled and, if so, appends a
 * black filler page. setParentViewPager attaches a listener that mirrors the parent's scroll onto
 * the inner pager, damping it near the end, and calls the DismissListener when the parent stops
 * being dragged at the end. A one-off layout listener sizes the inner pager from the first image,
 * then fits the parent pager's margins around it.
 */
package com.brivarex.mobile.stocktrading.onboarding.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;

public class OnBoardingPhoneView extends PercentRelativeLayout {
    private ViewPager contentPager;
    private ViewPager parentPager;
    /**
     * Latest scroll state from the parent pager; dismissal waits while it is
     * SCROLL_STATE_DRAGGING.
     */
    private int pageState;

    /**
     * Copied from the parent pager's current item and applied to the inner pager whenever images
     * or the parent are set.
     */
    private int currentIndex;
    private boolean enabled;
    /**
     * True while the parent sits in the dismiss zone moving forward; cleared on backward movement
     * or once the listener is called.
     */
    private boolean pendingDismiss;
    /**
     * Holds the caller's list, not a copy. Appending the filler page changes the caller's list,
     * and an unmodifiable list makes that add throw UnsupportedOperationException.
     */
    private List<Integer> imageResList;

    private DismissListener dismissListener;

    public OnBoardingPhoneView(Context context) {
        super(context);
        initView();
    }

    public OnBoardingPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void setImages(List<Integer> images, boolean hasDismissGesture) {
        // Must be set before setImageResList, which reads it to decide on the filler page.
        enabled = hasDismissGesture;
        setImageResList(images);
    }

    public void setImageResList(List<Integer> images) {
        imageResList = images;
        if (enabled && imageResList != null && !imageResList.isEmpty()) {
            // With images [a, b] the pager shows a, b, black, and the accessibility text counts
            // size() - 1 = 2 pages.
            this.imageResList.add(android.R.color.black);
        }
        contentPager.setAdapter(new ImagePagerAdapter(images));
        contentPager.setCurrentItem(currentIndex);
        // The offscreen limit equals the page count, so every page stays instantiated.
        contentPager.setOffscreenPageLimit(images.size());
        // Each call registers a new layout listener, which removes itself once the pager's size
        // stops changing.
        setupLayoutListener();
    }

    public void setParentViewPager(ViewPager viewPager) {
        this.parentPager = viewPager;
        // On this early return the pager is still stored, but no listener is attached and the
        // index is left as it was.
        if (this.parentPager == null
                || this.parentPager.getAdapter() == null
                || this.parentPager.getAdapter().getCount() == 0) {
            return;
        }

        this.currentIndex = parentPager.getCurrentItem();
        // Removing first keeps a repeated call from registering the listener twice.
        parentPager.removeOnPageChangeListener(parentPageListener);
        parentPager.addOnPageChangeListener(parentPageListener);
        contentPager.setCurrentItem(currentIndex);
    }

    private void maybeDismiss() {
        if (canDismiss()) {
            // Cleared before notifying, so one gesture calls the listener once.
            pendingDismiss = false;
            dismissListener.onDismiss();
        }
    }

    private boolean canDismiss() {
        return enabled && pendingDismiss && pageState != ViewPager.SCROLL_STATE_DRAGGING
                && dismissListener != null;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_onboarding_phone, this, true);
        findContentPager();
    }

    private void findContentPager() {
        contentPager = (ViewPager) findViewById(R.id.vpPhoneContent);
    }

    private void setupLayoutListener() {
        contentPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastWidth;
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                // Keeps resizing until two layout passes in a row report the same pager size, then
                // unregisters and fits the parent. Starting from 0 by 0, any pager with a nonzero
                // size goes through applyLayout at least once.
                if (lastWidth == contentPager.getWidth() && lastHeight == contentPager.getHeight()) {
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        contentPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        contentPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    updateParentMargins();
                } else {
                    applyLayout(contentPager.getWidth(), contentPager.getHeight());
                }
                // Runs on every pass. The total subtracts one for the filler page appended when
                // the dismiss gesture is enabled.
                if (getContext() != null) {
                    AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(contentPager)
                            .setText(getContext().getString(R.string.onboarding_viewpager_content_description,
                                    1, imageResList.size() - 1)).attach();
                }
            }

            private void applyLayout(int width, int height) {
                PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) contentPager.getLayoutParams();

                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                // Percentages are of this layout. The height is the first image's intrinsic height
                // over the phone case's, so the screen image scales with the frame.
                layoutParams.getPercentLayoutInfo().topMarginPercent = 0.1083F;
                layoutParams.getPercentLayoutInfo().heightPercent = getPhoneImageHeightPercent();
                // The width follows from the height and the first image's ratio; for example, a
                // height of 1000 px and a ratio of 0.5 give 500 px.
                layoutParams.width = (int) (height * getPhoneImageWidthHeightRatio());
                contentPager.setLayoutParams(layoutParams);

                lastWidth = width;
                lastHeight = height;
            }

            private void updateParentMargins() {
                // Needs a parent pager with RelativeLayout.LayoutParams already stored by
                // setParentViewPager. For example, an inner pager at (100, 200), sized 400 by 800,
                // in a 1080 by 1920 parent gives margins 100, 200, 580 and 920.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parentPager.getLayoutParams();

                int[] position = new int[2];
                contentPager.getLocationOnScreen(position);
                params.setMargins(position[0], position[1],
                        parentPager.getWidth() - (position[0] + contentPager.getWidth()),
                        parentPager.getHeight() - (position[1] + contentPager.getHeight()));
                parentPager.setLayoutParams(params);
            }
        });
    }

    private float getPhoneImageHeightPercent() {
        // Int over float yields a fractional percent; it is 0 when there are no images.
        return getPhoneImageHeight() / getPhoneCaseImageHeight();
    }

    /**
     * Returns the height of the first provided image drawable in pixels.
     */
    private int getPhoneImageHeight() {
        if (imageResList == null || imageResList.isEmpty()) {
            return 0;
        }

        Drawable drawable = ContextCompat.getDrawable(getContext(), imageResList.get(0));
        return drawable.getIntrinsicHeight();
    }

    /**
     * Returns the height of the provided phoneCase drawable in pixels.
     */
    private float getPhoneCaseImageHeight() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.onboarding_phonecase);
        return drawable.getIntrinsicHeight();
    }

    /**
     * Returns the width/height ratio of the provided phoneCase drawable.
     */
    private float getPhoneCaseWidthHeightRatio() {
        Drawable phoneCaseImageRes = ContextCompat.getDrawable(getContext(), R.drawable.onboarding_phonecase);
        return (float) phoneCaseImageRes.getIntrinsicWidth() / phoneCaseImageRes.getIntrinsicHeight();
    }

    /**
     * Returns the width/height ratio of the first provided image drawable.
     */
    private float getPhoneImageWidthHeightRatio() {
        if (imageResList == null || imageResList.isEmpty()) {
            return 0;
        }

        Drawable phoneImageRes = ContextCompat.getDrawable(getContext(), imageResList.get(0));
        // The float cast avoids integer division; for example, 300 by 600 gives 0.5, not 0.
        return (float) phoneImageRes.getIntrinsicWidth() / phoneImageRes.getIntrinsicHeight();
    }

    public void setBottomContainerHeight(int height) {
        // Needs a measured view. For example, a height of 300 and a measured height of 1000 give
        // 300 - (int) 95.2 = 205.
        int bottomMargin = height - (int) (getMeasuredHeight() * 0.0952f);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin,
                bottomMargin);
        setLayoutParams(params);
    }

    /**
     * Maps the parent's scroll onto contentPager. lastPage and lastOffset keep the previous
     * callback's position for detecting backward motion.
     */
    private ViewPager.OnPageChangeListener parentPageListener = new ViewPager.OnPageChangeListener() {
        private int lastPage;
        private float lastOffset;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Must run before lastPage and lastOffset are overwritten below, since isMovingBack
            // compares against them.
            updateDismissState(position, positionOffset);

            float scrollPosition;
            // An offset of 1 makes this true on the last two pages, whatever the real offset.
            if (isAtDismissPosition(position, 1.f)) {
                if (isLastPage(position)) {
                    // Cannot scroll past last page, so hold at a fixed offset instead.
                    scrollPosition = position - 1 + 0.3f;
                } else {
                    // The square root damps the offset: 0.25 becomes 0.3 * 0.5 = 0.15, and a full
                    // 1.0 reaches 0.3, matching the last page's hold.
                    scrollPosition = position + dampenOffset(positionOffset);
                }
            } else {
                // Scroll normally
                scrollPosition = position + positionOffset;
            }
            // Pages become pixels through the inner pager's width; for example, 2.15 pages at 400
            // px scrolls to 860.
            contentPager.scrollTo((int) (scrollPosition * contentPager.getWidth()), 0);

            lastPage = position;
            lastOffset = positionOffset;
        }

        private boolean isLastPage(int position) {
            // The last page is based off the child view count
            return position == contentPager.getChildCount() - 1;
        }

        private void updateDismissState(int position, float positionOffset) {
            if (!enabled) {
                return;
            }

            if (isMovingBack(position, positionOffset)) {
                pendingDismiss = false;
            } else {
                // Pending only on the last page, or on the second-to-last page with an offset
                // above 0.3.
                pendingDismiss = isAtDismissPosition(position, positionOffset);
            }
        }

        private float dampenOffset(float positionOffset) {
            return (float) (.3f * Math.sqrt(positionOffset));
        }

        private boolean isMovingBack(int position, float positionOffset) {
            // For example, moving from 2.6 to 2.4 counts as backward.
            return lastPage + lastOffset > position + positionOffset;
        }

        private boolean isAtDismissPosition(int position, float positionOffset) {
            // The child count equals the page count only while every page is instantiated, which
            // the offscreen limit arranges.
            return position == contentPager.getChildCount() - 1
                    || (position == contentPager.getChildCount() - 2 && positionOffset > 0.3f);
        }

        @Override
        public void onPageSelected(int position) {

            if (getContext() != null) {
                // For example, position 0 with three images plus the filler reads as 1 of 3.
                AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(contentPager)
                        .setText(getContext().getString(R.string.onboarding_viewpager_content_description,
                                position + 1, imageResList.size() - 1)).attach();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The state is stored first because canDismiss reads it; settling or idle after a drag
            // lets a pending dismiss fire.
            pageState = state;
            maybeDismiss();
        }
    };

    /**
     * One ImageView per resource ID, hidden from accessibility since the pager carries the
     * announced description.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private List<Integer> images;

        private ImagePagerAdapter(List<Integer> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return images == null ? 0 : images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), images.get(position)));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
            imageView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
