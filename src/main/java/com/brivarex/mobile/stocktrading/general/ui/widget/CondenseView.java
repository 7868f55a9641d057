/*
 * Condenses an app bar step by step, driven by one progress value from 0 (fully expanded) to 1
 * (fully condensed). That value can come from the AppBarLayout offset listener, from a
 * RecyclerView scroll listener set up by setScrollView, or from the nested-scroll handling and
 * animators in CondenseBehaviour. Every one of these paths ends in setNowRate. setNowRate slides
 * the registered margin views upward, fades the alpha views and interpolates the text sizes.
 * CondenseBehaviour maps 550 px of nested scroll onto the whole range and settles the value to 0
 * or 1 when a scroll stops. A view follows the rate only after it is registered through the add
 * methods.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.util.Logger;

import security.threat.FdyyJv9r;

/**
 * The three sets hold wrapper objects that do not override equals. Registering the same view twice
 * therefore keeps two entries, and both are updated on every rate change.
 */
public abstract class CondenseView extends AppBarLayout {
    private Set<ViewMargin> marginViews;
    private Set<ViewAlpha> alphaViews;
    private Set<TextSizeEntry> textSizeViews;
    /**
     * This is the current condense progress. setNowRate keeps it within 0..1, and it starts at 0,
     * which means expanded.
     */
    private float nowRate = 0;
    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // The offset i is 0 when the bar is expanded and negative as it collapses, and top
            // minus bottom is the negative bar height. For example, an offset of -150 on a 300 px
            // tall bar gives -150 / -300 = 0.5.
            float rate = i * 1.0f / (appBarLayout.getTop() - appBarLayout.getBottom());
            Logger.verbose(FdyyJv9r.CG8wOp4p(4474), FdyyJv9r.CG8wOp4p(4475), rate);
            if (refreshLayout != null) {
                {
                    // Past the halfway point, pull-to-refresh is switched off. Refresh gestures
                    // therefore only start while the bar is at least half expanded.
                    if (rate > 0.5) {
                        refreshLayout.setEnabled(false);
                    } else {
                        refreshLayout.setEnabled(true);
                    }
                }
            }
            setNowRate(rate);
        }
    };
    private int scrollRange = 0;
    /**
     * setScrollView creates this listener once and reuses it, so the same instance can be removed
     * before it is added again.
     */
    private RecyclerView.OnScrollListener scrollListener = null;
    private View.OnTouchListener touchListener = null;
    private RecyclerView.OnScrollListener scrollListenerNew = null;
    private RecyclerView.OnItemTouchListener recyclerTouchListener = null;
    /**
     * The touch listeners from setScrollViewNew set this flag. While a finger is down, scrolling
     * the list back to its start does not trigger the automatic expand.
     */
    private boolean userTouching = false;
    protected SwipeRefreshLayout refreshLayout;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * This is the sum of the margin view heights measured at registration. It feeds getScrollYCap,
     * so registering more views lengthens the scroll needed to reach a full condense.
     */
    private int childrenHeight = 0;

    public float getNowRate() {
        return nowRate;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public CondenseView(Context context) {
        this(context, null);
    }

    /**
     * defStyleAttr is ignored, and construction goes through the two-argument constructor.
     */
    public CondenseView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public CondenseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The constructor calls this, so the sets exist before any add method runs. It also registers
     * the offset listener, which means any AppBarLayout offset change reaches setNowRate.
     */
    protected void init() {
        setOrientation(LinearLayout.VERTICAL);
        alphaViews = new HashSet<>();
        marginViews = new HashSet<>();
        textSizeViews = new HashSet<>();
        addOnOffsetChangedListener(offsetListener);
        setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With no outline provider, the view has no outline, so no elevation shadow is drawn
            // under the bar.
            setOutlineProvider(null);
        }
    }

    /**
     * ViewMargin records the view's current top margin as its expanded position, so the view must
     * already carry MarginLayoutParams. The method returns this so calls can be chained.
     */
    public CondenseView addMarginView(View view) {
        marginViews.add(new ViewMargin(view));
        childrenHeight += getViewHeight(view);
        return this;
    }

    /**
     * A positive maxAlpha makes the view fade out as the rate grows, and a negative value makes it
     * fade in. The exact formula is in setNowRate.
     */
    public CondenseView addAlphaView(View view, float maxAlpha) {
        alphaViews.add(new ViewAlpha(view, maxAlpha));
        return this;
    }

    public void addTextSizeView(TextSizeEntry entry) {
        textSizeViews.add(entry);
    }

    /**
     * The rate is clamped to 0..1. Calls are ignored while the rate is already pinned at the same
     * end, and any step under 0.005 is dropped, except a step that reaches 0 or 1.
     */
    public void setNowRate(float rate) {
        if (rate > 1) {
            rate = 1;
        }
        if (rate < 0) {
            rate = 0;
        }
        if ((rate >= 1 && nowRate >= 1) || (rate <= 0 && nowRate <= 0)) {
            return;
        }
        // For example, moving from 0.300 to 0.303 is dropped. Moving from 0.998 to 1.0 still
        // applies, because it reaches an end.
        if (Math.abs(nowRate - rate) < 0.005f && rate > 0 && rate < 1) {
            return;
        }
        nowRate = rate;
        scrollRange = (int) (getScrollRange() * rate);
        for (ViewMargin viewMargin : marginViews) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewMargin.view.getLayoutParams();
            // The top margin moves linearly from its original value at rate 0 to minus the view's
            // full height at rate 1, which pulls the view up out of its slot. For example, with
            // height 100, original margin 20 and rate 0.5, the margin is -50 + 10 = -40.
            params.topMargin = (int) (-getViewHeight(viewMargin.view) * rate + viewMargin.originalMargin * (1 - rate));
            viewMargin.view.setLayoutParams(params);
        }


        for (ViewAlpha viewAlpha : alphaViews) {
            float alpha;
            // Positive factor: alpha = 1 - factor × rate, so a factor of 2 reaches 0 at rate 0.5.
            // Negative factor: alpha = -rate × factor, so a factor of -1 goes from 0 to 1 over the
            // range. The result is then clamped to 0..1.
            if (viewAlpha.alpha >= 0) {
                alpha = 1 - (viewAlpha.alpha * rate);
            } else {
                alpha = -rate * viewAlpha.alpha;
            }
            if (alpha > 1) {
                alpha = 1;
            }
            if (alpha < 0) {
                alpha = 0;
            }
            viewAlpha.view.setAlpha(alpha);
            // Views below half opacity are disabled, so a mostly faded view does not respond to
            // clicks.
            if (alpha < 0.5f) {
                viewAlpha.view.setEnabled(false);
            } else {
                viewAlpha.view.setEnabled(true);
            }
            // Accessibility
            if (alpha <= 0) {
                // Views that are GONE stay GONE, so views hidden by their owner are never revealed
                // here. A view that is fully transparent becomes INVISIBLE and drops out of
                // accessibility, and it comes back once any opacity returns.
                if (viewAlpha.view.getVisibility() != GONE) {
                    viewAlpha.view.setVisibility(INVISIBLE);
                    viewAlpha.view.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                }

            } else {
                if (viewAlpha.view.getVisibility() != GONE) {
                    viewAlpha.view.setVisibility(VISIBLE);
                    viewAlpha.view.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }
        }

        for (TextSizeEntry textSizeEntry : textSizeViews) {
            // The text size, in pixels, is interpolated linearly from startSize at rate 0 to
            // endSize at rate 1. For example, going from 40 to 20 at rate 0.25 gives 35.
            float textSize = (textSizeEntry.endSize - textSizeEntry.startSize) * rate + textSizeEntry.startSize;
            textSizeEntry.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }


    /**
     * This CoordinatorLayout behaviour changes the CondenseView's rate from the nested scroll of
     * its sibling list. The constructor taking Context and AttributeSet is the one
     * CoordinatorLayout uses when a behaviour is declared in layout XML.
     */
    public static class CondenseBehaviour extends CoordinatorLayout.Behavior<CondenseView> {
        final int snapDuration = 1000;
        private ValueAnimator snapAnimator;
        private ValueAnimator flingAnimator;
        boolean snapped = false;
        /**
         * This flag belongs to the behaviour and is separate from the outer view's flag of the
         * same name. Only the touchListener below sets it.
         */
        boolean userTouching = false;

        /**
         * The listener returns false, so it only observes touches. The list still receives them
         * and scrolls.
         */
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        userTouching = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        userTouching = false;
                        break;
                }
                return false;
            }
        };
        RecyclerView.OnScrollListener scrollListener;

        /**
         * Each call replaces the field with a new animator that runs from 1 down to 0 over
         * snapDuration milliseconds.
         */
        public ValueAnimator createSnapAnimator() {
            snapAnimator = ValueAnimator.ofFloat(1f, 0);
            snapAnimator.setDuration(snapDuration);
            return snapAnimator;
        }

        public CondenseBehaviour(Context context, AttributeSet attrs) {
            super(context, attrs);
        }


        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, final CondenseView child, View directTargetChild) {
            return super.layoutDependsOn(parent, child, directTargetChild);
        }

        /**
         * Running animators are cancelled first so the new drag takes over from any settle or snap
         * still in progress. The method returns true for every nested scroll, so the behaviour
         * claims all of them.
         */
        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, final CondenseView condenseView, View view, View view1, int i) {
            if (flingAnimator != null && flingAnimator.isStarted()) {
                flingAnimator.cancel();
            }
            if (snapAnimator != null && snapAnimator.isStarted()) {
                snapAnimator.cancel();
            }
            if (view1 instanceof RecyclerView) {
                // A fresh snap animator is built for each scroll that starts on a list. The scroll
                // listener is created only once, but it reads the snapAnimator field when it runs,
                // so it always starts the latest animator.
                snapAnimator = createSnapAnimator();
                snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        condenseView.setNowRate((Float) animation.getAnimatedValue());
                    }
                });
                if (scrollListener == null) {
                    scrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            if (layoutManager != null) {
                                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                                RecyclerView.ViewHolder firstItemView = recyclerView.findViewHolderForAdapterPosition(0);


                                // This condition means the list is at its very top: adapter item 0
                                // is the first visible item and is drawn at or below the top edge.
                                // If the bar is fully condensed at that moment and no finger is
                                // down, for example when a fling reaches the top, the snap
                                // animator expands the bar.
                                if (firstItemPosition == 0 && firstItemView != null && getVisualTop(firstItemView.itemView) >= 0) {
                                    if (condenseView.getNowRate() == 1 && !userTouching) {
                                        if (!snapAnimator.isRunning()) {
                                            snapAnimator.start();
                                        }
                                    }
                                }
                            }
                        }


                    };
                }

            }
            // snapped limits the listener hookup to the first nested scroll target that is a list;
            // later targets get no listeners.
            if (!snapped && view1 instanceof RecyclerView) {
                RecyclerView recyclerView1 = (RecyclerView) view1;
                recyclerView1.addOnScrollListener(scrollListener);
                // setOnTouchListener replaces any touch listener that was already set on the list.
                recyclerView1.setOnTouchListener(touchListener);
                snapped = true;
            }
            return true;
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, CondenseView condenseView, View view, int dx, int dy, int[] consumed) {
            float nowRate = condenseView.getNowRate();
            float consumedY = dy;
            // 550 px of scroll covers the whole 0..1 range. For example, from nowRate 0.9 a dy of
            // 110 gives newRate 1.1. The bar then consumes only (1 - 0.9) × 550 = 55 px, and the
            // rest of the scroll reaches the list.
            float maxScroll = 1f * dy / (550);
            float newRate = nowRate + maxScroll;
            Logger.debug(FdyyJv9r.CG8wOp4p(13816), FdyyJv9r.CG8wOp4p(13817) + nowRate + FdyyJv9r.CG8wOp4p(13818) + newRate);
            if (nowRate < 1 && newRate >= 1) {
                consumedY = (1 - nowRate) * 550;
            } else if (nowRate >= 1) {
                consumedY = 0;
            }
            // The expanded end works the same way. From 0.1, a dy of -110 gives -0.1, so -55 px is
            // consumed. Once the bar sits at either end, it consumes nothing in that direction.
            if (nowRate > 0 && newRate <= 0) {
                consumedY = -nowRate * (550);
            } else if (nowRate <= 0) {
                consumedY = 0;
            }
            // When the bar is fully condensed, scrolling back down (dy < 0) expands it only if the
            // list is already at its top. Otherwise the list content scrolls first.
            if (dy < 0 && nowRate >= 1) {
                if (view instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) view;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                        RecyclerView.ViewHolder firstItemView = recyclerView.findViewHolderForAdapterPosition(0);

                        if (firstItemPosition == 0 && firstItemView != null && getVisualTop(firstItemView.itemView) >= 0) {
                            condenseView.setNowRate(newRate);
                        }
                    }
                }
            } else {
                condenseView.setNowRate(newRate);
            }

            // This tells the scrolling child how much of dy the bar took. The float is truncated
            // toward zero.
            consumed[1] = (int) (consumedY);
            super.onNestedPreScroll(coordinatorLayout, condenseView, view, dx, dy, consumed);
        }

        @Override
        public boolean onNestedFling(CoordinatorLayout coordinatorLayout, CondenseView condenseView, View view, float velocityX, float velocityY, boolean consumed) {
            return super.onNestedFling(coordinatorLayout, condenseView, view, velocityX, velocityY, consumed);

        }

        @Override
        public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, final CondenseView condenseView, View target) {
            super.onStopNestedScroll(coordinatorLayout, condenseView, target);
            // The animation settles to the nearest end, because rounding gives 0 or 1 and 0.5
            // rounds up to 1. For example, a stop at 0.4 animates to 0 over 300 ms.
            flingAnimator = ValueAnimator.ofFloat(condenseView.getNowRate(), Math.round(condenseView.getNowRate()));
            flingAnimator.setDuration(300);
            flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    condenseView.setNowRate((Float) animation.getAnimatedValue());
                }
            });
            if (!flingAnimator.isRunning()) {
                flingAnimator.start();
            }
        }


    }

    /**
     * Returns the layout top plus the translation, which is where the view is drawn during item
     * animations.
     */
    public static float getVisualTop(View view) {
        return view.getTop() + view.getTranslationY();
    }

    /**
     * This drives the rate directly from a list's scroll position instead of through nested
     * scrolling. The listener is removed before it is added, so repeated calls on the same list do
     * not register it twice.
     */
    public void setScrollView(RecyclerView scrollView) {
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                float previous = 0;
                int prevId = 0;
                float total = 0;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    float maxScroll;
                    // The list's first child is tracked across callbacks, and its identity hash
                    // tells whether it is the same view instance as last time. For the same view,
                    // the distance is how far its drawn top moved. After recycling or a change of
                    // first child, the distance falls back to dy.
                    View topView = recyclerView.getChildAt(0);
                    if (topView != null) {
                        int id = System.identityHashCode(topView);
                        float top = getVisualTop(topView);
                        if (id != prevId) {
                            maxScroll = dy;
                        } else {
                            maxScroll = -(top - previous);
                        }
                        total += maxScroll;
                        previous = top;
                        prevId = id;
                        Logger.verbose(FdyyJv9r.CG8wOp4p(4487), FdyyJv9r.CG8wOp4p(4488), maxScroll);
                        Logger.verbose(FdyyJv9r.CG8wOp4p(4489), FdyyJv9r.CG8wOp4p(4490), total);
                        if (recyclerView.getChildAdapterPosition(topView)==0 && topView.getTop() == 0) {
                            // 到達頂端
                            total = 0;
                            Logger.verbose(FdyyJv9r.CG8wOp4p(4491), FdyyJv9r.CG8wOp4p(4492), total);
                        }
                    }

                    if (total < 0) {
                        total = 0;
                    }
                    int moveRange = getScrollYCap();
                    // The progress is the accumulated distance divided by the cap. For example,
                    // 275 px against a cap of 550 gives 0.5.
                    float rate = (1f * total) / moveRange;

                    setNowRate(rate);
                }


            };
        }
        scrollView.removeOnScrollListener(scrollListener);
        scrollView.addOnScrollListener(scrollListener);
    }

    /**
     * Does nothing by default.
     */
    public void release() {
    }

    /**
     * The cap is the registered margin-view height plus 150 px, or 550 when that height sum is 0.
     * For example, views of 100 and 80 px give 330.
     */
    protected int getScrollYCap() {
        if (childrenHeight > 0) {
            return childrenHeight + 150;
        }
        return 550;
    }

    /**
     * In this mode the rate is not driven directly. Instead, once the list's summed scroll returns
     * to 0 while no finger is down, the bar is expanded with the AppBarLayout animation.
     */
    public void setScrollViewNew(RecyclerView scrollView) {
        if (scrollListenerNew == null) {
            scrollListenerNew = new RecyclerView.OnScrollListener() {
                float maxScrollNew = 0;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // The summed dy is kept at or above 0, so a value of 0 means the list is back
                    // at or before where tracking began.
                    maxScrollNew += dy;
                    if (maxScrollNew < 0) {
                        maxScrollNew = 0;
                    }
                    if (maxScrollNew == 0 && !userTouching) {
                        CondenseView.this.setExpanded(true, true);
                    }
                }
            };
        }
        if (touchListener == null) {
            touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            userTouching = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            userTouching = false;
                            break;
                    }
                    return false;
                }
            };
        }
        if (recyclerTouchListener == null) {
            recyclerTouchListener = new RecyclerView.OnItemTouchListener() {
                // Returning false means the list keeps handling every touch itself; this listener
                // only updates the flag.
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            userTouching = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            userTouching = false;
                            break;
                    }
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            userTouching = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            userTouching = false;
                            break;
                    }
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            };
        }
        scrollView.addOnItemTouchListener(recyclerTouchListener);
        scrollView.setOnTouchListener(touchListener);
        scrollView.removeOnScrollListener(scrollListenerNew);
        scrollView.addOnScrollListener(scrollListenerNew);
    }

    public void removeItemDecoration(RecyclerView scrollView) {
        if (itemDecoration != null) {
            scrollView.removeItemDecoration(itemDecoration);
            itemDecoration = null;
        }
    }

    /**
     * A fixed positive layout height is preferred. Without one, the current height is used, and a
     * view that is not laid out yet (height 0) is measured at its wrap size within a 10000 px
     * bound.
     */
    private int getViewHeight(View view) {
        int height = view.getHeight();
        if (view.getLayoutParams() != null && view.getLayoutParams().height > 0) {
            height = view.getLayoutParams().height;
        } else if (height == 0) {

            view.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
            height = view.getMeasuredHeight();
        } else {
            height = view.getHeight();
        }
        return height;
    }

    // Returns the distance from the highest top to the lowest bottom of the margin views.
    private int getScrollRange() {
        Integer largestBottom = null;
        Integer smallestTop = null;

        List<GenericPair<Integer, Integer>> ranges = new ArrayList<>();

        for (ViewMargin viewMargin : marginViews) {
            View view = viewMargin.view;

            int bottom = view.getBottom();
            int top = view.getTop();

            if (largestBottom != null && smallestTop != null) {
                if (top > largestBottom) {
                    ranges.add(new GenericPair<>(largestBottom, top));
                } else if (bottom < smallestTop) {
                    ranges.add(new GenericPair<>(bottom, smallestTop));
                } else {
                    List<GenericPair<Integer, Integer>> newRanges = new ArrayList<>();
                    for (GenericPair<Integer, Integer> range : ranges) {
                        int rangeTop = range.first;
                        int rangeBottom = range.second;
                        if (top < rangeBottom && bottom > rangeTop) {
                            newRanges.add(new GenericPair<>(rangeTop, top));
                            newRanges.add(new GenericPair<>(bottom, rangeBottom));
                        } else if (top < rangeBottom) {
                            newRanges.add(new GenericPair<>(rangeTop, top));
                        } else if (bottom > rangeTop) {
                            newRanges.add(new GenericPair<>(bottom, rangeBottom));
                        } else if (top > rangeBottom || bottom < rangeTop) {
                            newRanges.add(new GenericPair<>(rangeTop, rangeBottom));
                        }
                    }
                    ranges = newRanges;
                }
            }

            // These are running extremes over all margin views. For example, views spanning 0..100
            // and 120..200 give a range of 200 px.
            if (largestBottom == null || bottom > largestBottom) {
                largestBottom = bottom;
            }
            if (smallestTop == null || top < smallestTop) {
                smallestTop = top;
            }
        }

        // With no margin views registered, both bounds stay null and the range is 0.
        if (largestBottom != null && smallestTop != null) {
            return largestBottom - smallestTop;
        }
        return 0;
    }

    /**
     * Pairs a view with the fade factor that setNowRate reads. As a non-static inner class, it is
     * tied to one CondenseView instance.
     */
    public class ViewAlpha {
        View view;
        float alpha;

        public ViewAlpha(View view, float alpha) {
            this.view = view;
            this.alpha = alpha;
        }
    }

    public class ViewMargin {
        View view;
        int originalMargin;

        public ViewMargin(View view) {
            this.view = view;
            // The margin is captured once, at registration, and setNowRate returns to it at rate
            // 0. The cast needs MarginLayoutParams.
            originalMargin = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
        }
    }

    /**
     * The sizes are in pixels, because setNowRate applies them with COMPLEX_UNIT_PX. Since this is
     * a non-static inner class, callers build an entry as condenseView.new TextSizeEntry(...).
     */
    public class TextSizeEntry {
        TextView textView;
        int startSize;
        int endSize;

        public TextSizeEntry(TextView textView, int startSize, int endSize) {
            this.textView = textView;
            this.startSize = startSize;
            this.endSize = endSize;
        }
    }
}
