/*
 * Shows or hides itself by animating its own layout height over one second, starting 150 ms after
 * the call. show() measures the content, then on the next loop pass animates the height from 0 to
 * the measured value; hide() animates from that stored value back to 0 and ends GONE. A
 * BannerListener hears the start and end of each animation. Subclasses supply the content through
 * inflateContent and bindViews, which run from the constructor.
 */
package com.brivarex.mobile.stocktrading.general.ui.banner;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.util.Logger;

import security.threat.StringDecoder;

public abstract class AnimatedBanner extends LinearLayout {

    /**
     * Height read after the last measure; hide() animates from it down to 0, so it stays 0 until a
     * show has measured.
     */
    private int measuredHeight;

    private BannerListener bannerListener;

    /**
     * Non-null while an animation is pending or running; cleared on end so the next animateHeight
     * can build a new one.
     */
    private ValueAnimator animator;

    public AnimatedBanner(Context context) {
        this(context, null);
    }

    public AnimatedBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Init the view.
     */
    protected void initView() {
        // Runs from the constructor, before subclass field initializers, so subclass fields set in
        // bindViews must have no initializer.
        final View bannerView = inflateContent(LayoutInflater.from(getContext()), this);
        bindViews(bannerView);
    }

    /**
     * Animate the height for show or hide the banner.
     *
     * @param visible    Visibility of the banner.
     * @param vertBegin  Start height of the banner.
     * @param vertTarget End height of the banner.
     */
    public void animateHeight(final boolean visible, int vertBegin, int vertTarget) {
        // A call made while another animation is pending or running is ignored, including its
        // visible flag.
        if (animator == null) {
            animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt(StringDecoder.decode(6611), vertBegin, vertTarget));
            animator.setDuration(1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final int heightValue = (int) animation.getAnimatedValue(StringDecoder.decode(7293));
                    final LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                    if (visible) {
                        layoutParams.height = heightValue;
                    } else {
                        layoutParams.height = heightValue - 1;
                    }
                    setLayoutParams(layoutParams);
                    Logger.verbose(StringDecoder.decode(7294), StringDecoder.decode(7295) + layoutParams.height);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    if (bannerListener != null) {
                        bannerListener.onAnimationStart(visible);
                    }
                    // Becomes visible at the start of a show so the growing height is seen; a hide
                    // keeps visibility until the end, then goes GONE.
                    if (visible) {
                        setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (bannerListener != null) {
                        bannerListener.onAnimationEnd(visible);
                    }
                    if (!visible) {
                        setVisibility(View.GONE);
                    }
                    animator = null;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // Starts 150 ms later; new Handler() binds to the calling thread's looper, so this
            // must be called on a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animator.start();
                }
            }, 150);
        }
    }

    public void show() {
        showOrHide(true);
    }

    public void setVisible(boolean visible) {
        showOrHide(visible);
    }

    public void showOrHide(boolean visible) {
        measureAndAnimate(visible, MeasureSpec.AT_MOST);
    }

    public void measureAndAnimate(final boolean visible, int measureSpec) {
        // With AT_MOST, as showOrHide passes, both width and height are capped at 2000 px.
        measure(MeasureSpec.makeMeasureSpec(2000, measureSpec), MeasureSpec.makeMeasureSpec(2000, measureSpec));
        // Reads the height on a later loop pass, after the measure, then grows from 0 to that
        // height; for visible false it goes GONE at once, with no animation.
        post(new Runnable() {
            @Override
            public void run() {
                measuredHeight = getMeasuredHeight();
                if (visible) {
                    animateHeight(true, 0, measuredHeight);
                } else {
                    setVisibility(View.GONE);
                }
            }
        });
    }

    public void hide() {
        hideOrShow(true);
    }

    public void hideOrShow(boolean showAnimation) {
        if (showAnimation) {
            animateHeight(false, measuredHeight, 0);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    protected abstract View inflateContent(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bindViews(View view);

    public interface BannerListener {

        void onAnimationStart(boolean visible);

        void onAnimationEnd(boolean visible);
    }
}
