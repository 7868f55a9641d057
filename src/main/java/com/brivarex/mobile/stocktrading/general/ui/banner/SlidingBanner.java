/*
 * Shows a banner that slides in after a 500 ms delay, stays 5 seconds, then slides out and
 * detaches itself from its parent. Subclasses supply the content through inflateContent and
 * bindViews, which run from the constructor. Touch handling tracks one pointer: a horizontal drag
 * past the touch slop moves the content sideways by margins, and on release it is thrown off
 * screen if moved more than half the screen width; otherwise it returns and the 5 second stay
 * restarts. A quick upward fling, seen through a GestureDetector while no drag is active, slides
 * the banner out at once.
 */
package com.brivarex.mobile.stocktrading.general.ui.banner;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.util.UiUtils;

import security.threat.StringDecoder;

public abstract class SlidingBanner extends LinearLayout implements Animator.AnimatorListener, View.OnTouchListener {

    /**
     * The inflated content; swipes move it by changing its left and right margins, while the slide
     * animators act on this layout itself.
     */
    protected View bannerView;

    /**
     * Rebuilt by each showBanner from the current measured height, so they start without listeners
     * until slideIn or slideOut adds this.
     */
    protected Animator slideInAnimator;
    protected Animator slideOutAnimator;

    private float downX;
    private float downY;
    private int touchSlop;
    private SwipeGestureListener gestureListener;
    /**
     * -1 means no pointer is tracked; only the pointer recorded on the first down counts until the
     * touch state is reset.
     */
    private int activePointerId = -1;
    /**
     * True once a drag has passed the touch slop horizontally; while true the gesture detector is
     * not fed and any pending slide-out is cancelled.
     */
    private boolean isUserInteracting;

    /**
     * The only constructor, so each subclass must chain to it; init runs inside it.
     */
    public SlidingBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        //we do not respond to any event if it's already in animation
        if (slideOutAnimator.isRunning()) {
            // Touches during a running slide-out are refused and any half-tracked gesture is
            // dropped; during the 5 s start delay isRunning is false, so swipes still work.
            resetTouchState();
            return false;
        }

        boolean onSwipeEnd = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (activePointerId == -1) {
                    activePointerId = event.getPointerId(event.getActionIndex());

                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    float dx = event.getRawX() - downX;
                    if (!isUserInteracting()) {
                        // Example: with a touch slop of 24 px, a move of dx = 30 and dy = 10
                        // starts a drag, while dx = 30 and dy = 40 counts as vertical and does
                        // not.
                        boolean isOverDistancePerceptron = Math.abs(dx) > touchSlop;
                        boolean isTurningParallelMove = !isVerticalMove(downX, event.getRawX(), downY, event.getRawY());
                        if (isOverDistancePerceptron && isTurningParallelMove) {
                            setIsUserInteracting(true);
                        }
                    }
                    if (isUserInteracting()) {
                        // Duration 0 applies the new margins on the first frame, and post action 0
                        // does nothing at the end.
                        moveBanner(dx, 0, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                //only the pointer recorded on down is handled, other fingers are ignored
            case MotionEvent.ACTION_CANCEL:
                // Only the tracked pointer ends a swipe, and its lift also ends the tracking, so
                // the next down is recorded.
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    //if user is swiping up and down, then nothing is gonna happen.
                    if (isUserInteracting()) {
                        onSwipeEnd();
                    }
                    // Set for the tracked pointer even without a drag, so its lift always clears
                    // the state below.
                    onSwipeEnd = true;
                }
                break;
            default:
                break;
        }

        if (!isUserInteracting()) {
            gestureListener.onTouchEvent(event);
        }

        if (onSwipeEnd) {
            // The reset comes after the detector has seen the up event, so fling detection still
            // gets the whole gesture.
            resetTouchState();
        }
        return true;
    }

    protected void init() {
        setVisibility(GONE);

        bannerView = inflateContent(LayoutInflater.from(getContext()), this);
        bindViews(bannerView);
        prepareAnimators();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        gestureListener = new SwipeGestureListener(getContext());

        setOnTouchListener(this);
    }

    private void prepareAnimators() {
        int selfHeight = getBannerHeight();
        // Animates a float property of this view, named by the decoded string, from minus the
        // banner height to 0; the slide-out runs the reverse.
        slideInAnimator = ObjectAnimator.ofFloat(this, StringDecoder.decode(7113), -selfHeight, 0f);
        slideInAnimator.setTarget(this);
        slideInAnimator.setInterpolator(new LinearInterpolator());

        slideOutAnimator = ObjectAnimator.ofFloat(this, StringDecoder.decode(7114), 0f, -selfHeight);
        slideOutAnimator.setTarget(this);
        slideOutAnimator.setInterpolator(new LinearInterpolator());
    }

    private void slideIn(long delay) {
        // Adds this only once, so a repeated slide-in does not deliver onAnimationEnd twice and
        // start two slide-outs.
        if (slideInAnimator.getListeners() == null || !slideInAnimator.getListeners().contains(this)) {
            slideInAnimator.addListener(this);
        }
        slideInAnimator.setStartDelay(delay);
        slideInAnimator.start();
    }

    private void slideOut(long delay) {
        if (slideOutAnimator.getListeners() == null || !slideOutAnimator.getListeners().contains(this)) {
            slideOutAnimator.addListener(this);
        }
        slideOutAnimator.setStartDelay(delay);
        slideOutAnimator.start();
    }

    protected int getBannerHeight() {
        // UNSPECIFIED lets the content take its full natural height, with no parent limit.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    public void showBanner() {
        // Rebuilds the animators so the slide distance matches the height after the new message is
        // set; margins come from the subclass hook, default 0, with no top margin.
        prepareAnimators();
        final int margin = getBannerViewOriginalMarginForLeftRight();
        final LayoutParams bannerViewLayoutParams = new LayoutParams(bannerView.getLayoutParams());
        bannerViewLayoutParams.setMargins(margin, 0, margin, margin);
        bannerView.setLayoutParams(bannerViewLayoutParams);
        slideIn(500);
    }

    private void setIsUserInteracting(boolean isUserInteracting) {
        this.isUserInteracting = isUserInteracting;
        if (isUserInteracting) {
            // isStarted is also true during the start delay, so a drag stops a slide-out that is
            // still waiting as well as one already moving.
            if (slideOutAnimator.isStarted()) {
                cancelSlideOut();
            }
        }
    }

    private void cancelSlideOut() {
        // The listener is removed first because cancel() also calls onAnimationEnd, which would
        // otherwise detach the banner.
        slideOutAnimator.removeListener(this);
        slideOutAnimator.cancel();
    }

    private boolean isUserInteracting() {
        return isUserInteracting;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (animator == slideInAnimator) {
            setVisibility(View.VISIBLE);
        } else if (animator == slideOutAnimator) {
            // Cancel slideOut immediately when slide is detected
            if (isUserInteracting()) {
                cancelSlideOut();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (animator == slideOutAnimator) {
            // After this the banner has no parent; showing it again needs it added back to one.
            removeBanner();
            setVisibility(GONE);
        } else if (animator == slideInAnimator) {
            // The end of the slide-in starts the 5 s stay before the automatic slide-out.
            slideOut(5000);
        }
    }

    private void removeBanner() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void resetTouchState() {
        downY = downX = 0;
        isUserInteracting = false;
        activePointerId = -1;
    }

    private boolean isFlingUp(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean processed = false;
        // Needs a mostly vertical move, upward speed over 200 px/s (velocityY below -200, since y
        // grows downward), a visible banner and no slide-out running; for example velocityY = -800
        // slides out at once. Uses view-relative coordinates, unlike onTouch.
        if (isVerticalMove(e1.getX(), e2.getX(), e1.getY(), e2.getY()) && velocityY < -200 && getVisibility() == VISIBLE && !slideOutAnimator.isRunning()) {
            processed = true;
            slideOut(0);
        }
        return processed;
    }

    private void onSwipeEnd() {
        if (!trySwipeOut()) {
            restoreIfNeeded();
        }
    }

    private boolean isVerticalMove(float startX, float endX, float startY, float endY) {
        float dx = Math.abs(endX - startX);
        float dy = Math.abs(endY - startY);
        // Ties count as vertical: dx = dy = 20 returns true.
        return dy >= dx;
    }

    private boolean isPastThreshold(float distance, float scope, boolean isAbsolute) {
        int screenWidth = UiUtils.getScreenWidth(getContext());
        float actualDistance = isAbsolute ? Math.abs(distance) : distance;
        // Example: screen width 1080 and scope 0.5 give a threshold of 540 px; the comparison is
        // strict, so exactly 540 fails.
        return actualDistance > screenWidth * scope;
    }

    private boolean trySwipeOut() {
        // leftMargin includes the subclass base margin, so the threshold is tested on base margin
        // plus drag distance.
        float currentMargin = ((LayoutParams) bannerView.getLayoutParams()).leftMargin;
        if (isPastThreshold(currentMargin, 0.5f, true)) {
            // Example: with width 1080 and leftMargin 600 it animates to 1080 over 500 ms and then
            // removes the banner; -600 goes to -1080.
            moveBanner(currentMargin > 0 ? UiUtils.getScreenWidth(getContext()) : -UiUtils.getScreenWidth(getContext()), 500, 1);
            return true;
        }
        return false;
    }

    private void restoreIfNeeded() {
        restoreBanner();
    }

    private void restoreBanner() {
        // Post action 2 restarts the 5 s slide-out once the content is back at its rest position.
        moveBanner(0, 500, 2);
    }

    private void moveBanner(float diffX, long duration, int postAction) {
        final int margin = getBannerViewOriginalMarginForLeftRight();
        // Left grows and right shrinks by the same amount so the width is unchanged; base margin 0
        // and dx 100 give left 100 and right -100.
        animateMargins(this.bannerView, margin + (int) diffX, 0, margin - (int) diffX, 0, duration, postAction);
    }

    private void animateMargins(final View view, final int leftTarget, final int topTarget, final int rightTarget,
                                final int bottomTarget, long duration, final int postAction) {
        // Start margins are captured once; each frame builds a fresh LayoutParams copy
        // interpolated from them toward the targets.
        final LayoutParams startParams = (LayoutParams) view.getLayoutParams();
        Animation mAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);

                int left = startParams.leftMargin + (int) ((leftTarget - startParams.leftMargin) * interpolatedTime);
                int top = startParams.topMargin + (int) ((topTarget - startParams.topMargin) * interpolatedTime);
                int right = startParams.rightMargin + (int) ((rightTarget - startParams.rightMargin) * interpolatedTime);
                int bottom = startParams.bottomMargin + (int) ((bottomTarget - startParams.bottomMargin) * interpolatedTime);
                LayoutParams params = new LayoutParams(view.getLayoutParams());
                params.setMargins(left, top, right, bottom);
                view.setLayoutParams(params);
            }
        };

        // With duration 0 the Animation keeps its default duration of 0 and jumps straight to the
        // targets.
        if (duration > 0) {
            mAnimation.setDuration(duration);
            mAnimation.setInterpolator(new LinearInterpolator());
        }

        mAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 1: banner swiped away, 2: banner moved back into place
                if (postAction == 1) {
                    removeBanner();
                    setVisibility(View.GONE);
                } else if (postAction == 2) {
                    slideOut(5000);
                }
            }
        });
        // Post action 0, used while dragging, has no end step.
        view.startAnimation(mAnimation);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    /**
     * Hook for the base horizontal margin of the content; showBanner and moveBanner both use it,
     * so an override shifts the rest position and the swipe math together.
     */
    protected int getBannerViewOriginalMarginForLeftRight() {
        return 0;
    }

    protected abstract View inflateContent(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bindViews(View view);

    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        private Context context;
        private GestureDetector detector;

        private SwipeGestureListener(Context context) {
            this(context, null);
        }

        private SwipeGestureListener(Context context, GestureDetector detector) {
            if (detector == null) {
                detector = new GestureDetector(context, this);
            }

            this.context = context;
            this.detector = detector;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling that is not upward is handed to onSwipeEnd, as if a drag had been released.
            if (!isFlingUp(e1, e2, velocityX, velocityY)) {
                onSwipeEnd();
            }

            return true;
        }

        private boolean onTouchEvent(MotionEvent event) {
            return detector.onTouchEvent(event);
        }
    }
}
