/*
 * ViewPager whose finger-driven paging is off by default and can be switched on or off with
 * setSwipable.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipableViewPager extends ViewPager
{
    private boolean swipable = false;

    public NonSwipableViewPager(Context context)
    {
        super (context);
    }

    public NonSwipableViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * When swiping is off, both touch hooks return false: the pager neither intercepts touches
     * from its pages nor consumes them itself, so drags do not change pages.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (swipable)
            return super.onInterceptTouchEvent(event);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (swipable)
            return super.onTouchEvent(event);
        else
            return false;
    }

    public void setSwipable(boolean isSwipable) {
        swipable = isSwipable;
    }
}
