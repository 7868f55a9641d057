package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A TextView that scrolls its text as a marquee.
 */
public class MarqueeTextView extends BaseTextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only passes focus gains on to the superclass.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Dropped focus losses, together with isFocused returning true, keep the marquee from
        // stopping when another view takes focus.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    /**
     * Only passes window focus gains on to the superclass.
     */
    @Override
    public void onWindowFocusChanged(boolean windowInFocus) {
        if (windowInFocus) {
            super.onWindowFocusChanged(windowInFocus);
        }
    }

    // always reports focus so the marquee keeps running
    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 scrolls the text indefinitely. This is set after super.init so
        // these settings win over the base setup.
        setMarqueeRepeatLimit(-1);
    }
}
