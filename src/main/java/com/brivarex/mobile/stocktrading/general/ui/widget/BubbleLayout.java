/*
 * Builds a horizontally scrolling strip of icon-and-title buttons with an optional upward triangle
 * pointer, shown inside a caller's view group. BubbleLayoutBuilder collects items and styling. Its
 * show() creates the bubble, sends padding, background color and item views into an inner
 * HorizontalScrollView and its LinearLayout, adds the pointer at child index 0, then appends the
 * bubble to the reference group, optionally growing its height from 0. dismiss() removes the
 * bubble from its parent, either at once or after shrinking its height to 0. An item click finds
 * the button's index among its siblings and reports the matching BubbleItem.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

public class BubbleLayout extends LinearLayout {

    private HorizontalScrollView scrollView;
    private LinearLayout contentLayout;
    /**
     * Read by addPointer: when false, no pointer view is added. createBubble copies the builder's
     * flag here, and this must happen before show() calls addPointer.
     */
    public boolean showPointer = true;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setupLayout must run here because the overridden addView, setPadding and setBackgroundColor
     * dereference scrollView and contentLayout, which it creates.
     */
    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout();
    }

    protected void setupLayout() {
        setOrientation(LinearLayout.VERTICAL);
        // Clipping is off so the pointer stays visible; it sits above this layout's top edge
        // through a negative top margin.
        setClipChildren(false);
        setClipToPadding(false);
        initScrollView();
    }

    /**
     * Adds a triangle ImageView as child 0, above the scroll view in the vertical stack. Its top
     * margin equals minus its height, so it extends above the bubble. leftMargin moves centerX
     * into this layout's content space and centers the triangle on it: centerX 200, getX() 0, left
     * padding 0 and triangleW 20 give 190, so the triangle spans 190 to 210. The three-argument
     * addView is not overridden, so the pointer stays a direct child rather than going into
     * contentLayout.
     */
    protected void addPointer(int color, int centerX, int triangleW, int triangleH) {
        if (showPointer)
        {
            UpTriangleDrawable drawable = new UpTriangleDrawable();
            drawable.setFillColor(color);
            ImageView imagePointer = new ImageView(getContext());
            LayoutParams params = new LayoutParams(triangleW, triangleH);
            params.topMargin = -triangleH;
            params.leftMargin = centerX - (int) getX() - getPaddingLeft() - triangleW / 2;
            imagePointer.setImageDrawable(drawable);
            addView(imagePointer, 0, params);
        }

    }

    /**
     * The two-argument addView used here is not overridden, so the scroll view attaches to this
     * layout and contentLayout attaches to the scroll view. Only the one-argument addView is
     * redirected.
     */
    protected void initScrollView() {
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        scrollView.setClipToPadding(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(scrollView, params);
        contentLayout = new LinearLayout(getContext());
        // FrameLayout params are used because HorizontalScrollView is a FrameLayout subclass.
        FrameLayout.LayoutParams paramsContent = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.addView(contentLayout, paramsContent);
    }

    /**
     * Both paths remove this view through getParent(), so the bubble must be attached to a parent
     * ViewGroup when this runs.
     */
    public void dismiss(boolean animate) {
        if (!animate) {
            ((ViewGroup) getParent()).removeView(BubbleLayout.this);
        }
        else {
            // Animates the layout height from the current height down to 0 over 300 ms. Each frame
            // writes the new value into the layout params so the parent lays the bubble out again.
            // Removal waits until onAnimationEnd.
            ValueAnimator animator = ValueAnimator.ofInt(getHeight(), 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    lp.height = value;
                    BubbleLayout.this.setLayoutParams(lp);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ((ViewGroup) getParent()).removeView(BubbleLayout.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * Padding goes to the scroll view, not to this layout. The pointer, a direct child, is not
     * shifted by it, and getPaddingLeft() in addPointer does not see it.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        this.scrollView.setPadding(left, top, right, bottom);
    }

    /**
     * Only this one-argument overload is rerouted into contentLayout. Builder items arrive here,
     * while the pointer and scroll view use other overloads and stay direct children.
     */
    @Override
    public void addView(View view) {
        this.contentLayout.addView(view);
    }

    /**
     * The color is applied to the scroll view only. The builder passes the same color to
     * addPointer so the triangle matches the strip.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.scrollView.setBackgroundColor(color);
    }

    /**
     * Returns the horizontal center of the view's content box in window coordinates: the window x,
     * plus the left padding, plus half the width left after both paddings. For window x 100, width
     * 80, paddings 10 and 20, the result is 100 + 10 + 50/2 = 135. Odd widths are floored by
     * integer division.
     */
    public static int getCenterX(View view) {

        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[0] + view.getPaddingLeft() + (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 2;
    }

    /**
     * Draws an upward triangle: the base lies along the bottom edge of the bounds and the apex
     * sits at the top center. The same path is filled with fillColor and then stroked.
     */
    private class UpTriangleDrawable extends Drawable {

        private int alpha;
        private Paint paint;
        private float strokeWidth = 0f;
        private int strokeColor = 0;
        private int fillColor = 0;

        public UpTriangleDrawable() {
            paint = new Paint();
        }


        @Override
        public void draw(Canvas canvas) {
            Rect rect = getBounds();
            Path path = new Path();
            path.moveTo(rect.left, rect.bottom);
            path.lineTo(rect.right, rect.bottom);
            // The apex x is the integer midpoint of the bounds; for left 0 and right 21 it is 10.
            path.lineTo(rect.left + (rect.right - rect.left) / 2, rect.top);
            path.lineTo(rect.left, rect.bottom);
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        @Override
        public int getAlpha() {
            return this.alpha;
        }

        public void setFillColor(int color) {
            this.fillColor = color;
        }
    }

    /**
     * Holds an icon and a title resource id for one button. The constructor is package-private, so
     * code outside this package adds items through the builder's addItem.
     */
    public static class BubbleItem {
        int iconRes;
        int titleRes;

        BubbleItem(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        public int getTitleRes() {
            return titleRes;
        }
    }

    public static class BubbleLayoutBuilder {
        private int backgroundColor = Color.BLACK;
        private int paddingTop;
        private int paddingBottom;
        private int paddingLeft;
        private int paddingRight;
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Taken as the pointer's center x. show() subtracts every ancestor's left margin and
         * padding from this field in place, so each further show() call on the same builder
         * subtracts them again.
         */
        private int arrowOffset = 0;
        private int yOffset = 0;
        private Context context;
        private List<BubbleItem> items;
        private OnItemClickListener itemClickListener;
        private Dialog dialog;
        private boolean cancelOutside = false;
        private int buttonPadding = 0;
        private int buttonWidth = 0;
        private boolean animate = false;
        private boolean showPointer = true;

        private int pointerWidth;
        private int pointerHeight;

        /**
         * Dimension resources replace several field defaults. In particular, height becomes a
         * fixed pixel value in place of WRAP_CONTENT, and show() uses it as the end value of the
         * grow animation. Width stays MATCH_PARENT, and top and bottom padding stay 0.
         */
        public BubbleLayoutBuilder(Context context) {
            this.context = context;
            items = new ArrayList<>();
            buttonPadding = getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
            paddingTop = 0;
            paddingBottom = 0;
            paddingLeft = getContext().getResources().getDimensionPixelSize(R.dimen.general_small_margin_10px);
            paddingRight = getContext().getResources().getDimensionPixelSize(R.dimen.general_small_margin_10px);
            buttonWidth = getContext().getResources().getDimensionPixelSize(R.dimen.general_bubble_button_width);
            // Set Height
            height = getContext().getResources().getDimensionPixelSize(R.dimen.general_bubble_button_height);
            pointerWidth = getContext().getResources().getDimensionPixelSize(R.dimen.general_bubble_pointer_width);
            pointerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.general_bubble_pointer_height);
        }

        public int getHeight2() {
            return this.height;
        }

        private Context getContext() {
            return context;
        }

        /**
         * Items keep insertion order. That order becomes the left-to-right button order and the
         * index used to look up an item on click.
         */
        public BubbleLayoutBuilder addItem(int icon, int title) {
            items.add(new BubbleItem(icon, title));
            return this;
        }

        public BubbleLayoutBuilder setShowPointer(boolean shouldShow) {
            this.showPointer = shouldShow;
            return this;
        }

        public BubbleLayoutBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public BubbleLayoutBuilder setArrowOffset(int offset) {
            this.arrowOffset = offset;
            return this;
        }

        public BubbleLayoutBuilder setAnimate(boolean animate) {
            this.animate = animate;
            return this;
        }

        public BubbleLayoutBuilder setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        /**
         * The bubble is appended as the last child of reference, with the builder's width and
         * height. The method returns the bubble so callers can later call dismiss on it.
         */
        public BubbleLayout show(ViewGroup reference) {
            final int hideHeigh = 0;

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(this.width, this.height);
            final BubbleLayout bubble = createBubble(params);
            // Shift the arrow offset by the left margins and paddings of every ancestor
            View floor = reference;
            // The walk ends at the first parent that is not a View, such as the window root. For
            // example, arrowOffset 200, reference padding 16, and a parent with left margin 8 and
            // no padding give 176.
            while (floor != null) {
                if (floor.getLayoutParams() instanceof MarginLayoutParams) {
                    arrowOffset -= ((MarginLayoutParams) floor.getLayoutParams()).leftMargin;
                }
                arrowOffset -= floor.getPaddingLeft();
                if (floor.getParent() instanceof View) {
                    floor = (View) floor.getParent();
                }
                else {
                    floor = null;
                }
            }
            // This runs before the bubble is attached or laid out, so the getX() term inside
            // addPointer contributes nothing here.
            bubble.addPointer(backgroundColor, arrowOffset, pointerWidth, pointerHeight);
            // Clipping is turned off on reference so the pointer, which extends above the bubble
            // by its own height, is not cut off. Ancestors above reference are left unchanged.
            reference.setClipToPadding(false);
            reference.setClipChildren(false);
            reference.addView(bubble);

            // Without animation, the bubble appears at its full configured height at once.
            if (!this.animate) {
                return bubble;
            }

            final int height = this.height;
            // Grows the layout height from 0 to the configured height over 300 ms. This needs
            // height to be a pixel value, which the constructor guarantees.
            ValueAnimator animator = ValueAnimator.ofInt(hideHeigh, height);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = bubble.getLayoutParams();
                    lp.height = value;
                    bubble.setLayoutParams(lp);
                }
            });
            animator.setDuration(300);
            animator.start();
            return bubble;
        }

        /**
         * setBackgroundColor, setPadding and addView here go through BubbleLayout's overrides, so
         * they style the scroll view and fill contentLayout. Each item is built with its index in
         * items.
         */
        private BubbleLayout createBubble(ViewGroup.LayoutParams params) {
            BubbleLayout bubble = new BubbleLayout(getContext());
            bubble.showPointer = this.showPointer;
            bubble.setBackgroundColor(this.backgroundColor);
            bubble.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            bubble.setLayoutParams(params);
            for (int i = 0; i < items.size(); i++) {
                View itemView = createItemView(items.get(i), itemClickListener, i);
                bubble.addView(itemView);
            }
            return bubble;
        }

        /**
         * A null item yields a null view instead of a button.
         */
        View createItemView(BubbleItem item, OnItemClickListener listener, final int i) {
            if (item == null) {
                return null;
            }

            ImageTextButton button = new ImageTextButton(getContext());
            // LayoutParams resolves to LinearLayout's nested type, inherited by the enclosing
            // class. Each button has a fixed width and fills the strip's height. When their total
            // width exceeds the bubble, the scroll view lets the user scroll.
            LayoutParams params = new LayoutParams(this.buttonWidth, LayoutParams.MATCH_PARENT);
            button.setLayoutParams(params);
            button.setPadding(buttonPadding, 0, buttonPadding, 0);
            button.setDrawableRes(item.iconRes);
            button.setTitleRes(item.titleRes);

            new RippleBuilder(button.getContext())
                    .setView(button)
                    .setStyle(RippleBuilder.RippleStyle.LIGHT).apply();
            // A click handler is set only when a listener is given. The handler reads the
            // itemClickListener field rather than the parameter, so the listener last stored in
            // the builder is the one that receives clicks.
            if (listener != null) {
                this.itemClickListener = listener;
                com.appdynamics.eumagent.runtime.i.a(button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is computed at click time from the button's index inside
                        // contentLayout, not from the captured i. It matches items only while
                        // contentLayout holds exactly the item buttons in insertion order.
                        if (v.getParent() != null) {
                            int position = ((ViewGroup) v.getParent()).indexOfChild(v);
                            itemClickListener.onItemClick(v, items.get(position));
                        }

                        // A held dialog is dismissed after the click is reported. It is then
                        // cleared so a later click does not dismiss it again.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
            }
            return button;
        }
    }

    /**
     * Receives the clicked button view and the BubbleItem at its position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, BubbleItem item);
    }
}
