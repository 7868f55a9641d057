/*
 * Shows one news item in a full-size overlay added to a parent view group, optionally animating it
 * in from a given rectangle, and later fades it out and removes it. show stores the item and
 * callback, reads the top and bottom insets, adds a FrameLayout holding a NewsListCell, and starts
 * the entry animation, which reports completion through Callback.onFinished. animateOut fades the
 * whole container and detaches it from the parent when the fade ends or is cancelled. The
 * container, the cell and the insets are shared between these steps, so animateOut does nothing
 * until show has added a panel.
 */
package com.brivarex.mobile.stocktrading.news.panel;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;
import com.brivarex.mobile.stocktrading.news.ui.NewsListCell;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

public class NewsPanelAnimator {
    private Context context;
    private ViewGroup parent;
    private FrameLayout container;
    private NewsListCell newsView;

    private MarketType marketType;
    private NewsList.NewsListItem listener;
    private Callback callback;
    /**
     * hasInsets decides whether show animates. topInset and bottomInset are written only for a
     * non-null rectangle, so a later show with null reuses the margins from the previous call, or
     * 0 on the first call.
     */
    private boolean hasInsets = false;
    private int topInset;
    private int bottomInset;

    public NewsPanelAnimator(Context mContext, ViewGroup mParent, MarketType marketType) {
        context = mContext;
        parent = mParent;
        this.marketType = marketType;
    }

    /**
     * The order is required: insets must be read before addPanel uses them as margins, and the
     * container must exist before animateIn changes it. Each call adds a new container, and
     * animateOut removes only the most recent one.
     */
    public void show(Rect rect, NewsList.NewsListItem listener, Callback callback) {
        this.listener = listener;
        this.callback = callback;
        readInsets(rect);
        addPanel();
        animateIn();
    }

    /**
     * Only the rectangle's top and bottom are used, as margins. For example, new Rect(0, 120, 0,
     * 80) starts the panel with a 120 px top margin and an 80 px bottom margin.
     */
    private void readInsets(Rect rect) {
        hasInsets = rect != null;
        if (hasInsets == true) {
            topInset = rect.top;
            bottomInset = rect.bottom;
        }
    }

    private void addPanel() {
        // setup view
        container = new FrameLayout(context);

        // These params assume the parent is a RelativeLayout; the update listener in animateIn
        // casts the container's params back to RelativeLayout.LayoutParams and would throw
        // ClassCastException if the parent replaced them.
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        param1.topMargin = topInset;
        param1.bottomMargin = bottomInset;

        container.setLayoutParams(param1);
        container.setBackgroundColor(ContextCompat.getColor(context, R.color.hsbc_lightbg));
        parent.addView(container);

        // add item
        NewsListCell view = new NewsListCell(context);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The cell is bound to the item passed to show before it is added to the container.
        view.bind(marketType, listener);
        newsView = view;
        container.addView(newsView, param);
    }

    private void animateIn() {
        // Without a rectangle the panel appears at once at its current margins, and onFinished
        // runs synchronously, before show returns.
        if (hasInsets == false) {
            // skip animation if insets are not given
            notifyFinished();

            return;
        }

        if (container == null) {
            return;
        }

        // define animated values
        PropertyValuesHolder propertyTop = PropertyValuesHolder.ofInt(FdyyJv9r.CG8wOp4p(9342),
                topInset, 0);
        // Together with the holder above, the margins shrink from the insets to 0 while padding
        // grows from 0 to the small margin dimension and alpha falls from 1 to 0 over one
        // duration. For example, a 120 px top inset gives a 60 px top margin at animated fraction
        // 0.5.
        PropertyValuesHolder propertyBottom = PropertyValuesHolder.ofInt(
                FdyyJv9r.CG8wOp4p(9343), bottomInset, 0);
        PropertyValuesHolder propertyPadding = PropertyValuesHolder.ofInt(
                FdyyJv9r.CG8wOp4p(9344), 0,
                context.getResources().
                        getDimensionPixelSize(R.dimen.general_small_margin_10px));
        PropertyValuesHolder propertyAlpha = PropertyValuesHolder.ofFloat(
                FdyyJv9r.CG8wOp4p(9345), 1.0f, 0.0f);

        // create animation
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                propertyTop,
                propertyBottom,
                propertyPadding,
                propertyAlpha);
        animator.setDuration(context.getResources().getInteger(
                R.integer.animation_medium));
        // Both end and cancel report completion. A cancelled ValueAnimator also calls
        // onAnimationEnd, so a cancel makes onFinished run twice.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                notifyFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                notifyFinished();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Each key read here has to match the name given to one of the holders above.
                // Otherwise getAnimatedValue returns null and the cast to a primitive throws.
                int marginTop = (int) animation.getAnimatedValue(FdyyJv9r.CG8wOp4p(10292));
                int marginBottom = (int) animation.getAnimatedValue(FdyyJv9r.CG8wOp4p(10293));
                int padding = (int) animation.getAnimatedValue(FdyyJv9r.CG8wOp4p(10294));
                float alpha = (float) animation.getAnimatedValue(FdyyJv9r.CG8wOp4p(10295));
                // Margins are changed on the existing params object, and setLayoutParams is then
                // called so the parent lays the container out again on each frame.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container
                        .getLayoutParams();

                params.topMargin = marginTop;
                params.bottomMargin = marginBottom;
                container.setLayoutParams(params);
                container.setPadding(padding, padding, padding, padding);
                // The cell receives the falling alpha through setTextAlpha on every frame; the
                // container's own alpha is not changed here.
                newsView.setTextAlpha(alpha);
            }
        });
        animator.start();
    }

    /**
     * callback comes from the latest show call and may be null, in which case completion is
     * silent.
     */
    private void notifyFinished() {
        if (callback != null) {
            callback.onFinished();
        }
    }

    /**
     * Does nothing before show. Otherwise it fades the whole container from 1 to 0 over the short
     * duration and then detaches it. The container field still points at the removed view
     * afterwards.
     */
    public void animateOut() {
        if (container == null) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);

        animator.setDuration(context.getResources().getInteger(R.integer.animation_short));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removePanel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                removePanel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // ValueAnimator.ofFloat yields Float values, so this cast always holds.
                Float f = (Float) animation.getAnimatedValue();

                container.setAlpha(f);
            }
        });
        animator.start();
    }

    private void removePanel() {
        parent.removeView(container);
    }

    /**
     * Receives onFinished once the entry animation ends or is cancelled, or immediately when show
     * had no rectangle.
     */
    public interface Callback {
        void onFinished();
    }
}
