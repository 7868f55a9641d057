/*
 * Gives a ViewPager a fixed number of empty full-size views, so it supplies paging and scroll
 * events with no content of its own. Each page is a new View added to the container and removed
 * again in destroyItem. Because the key returned for a page is that view itself, isViewFromObject
 * compares by identity.
 */
package com.brivarex.mobile.stocktrading.onboarding.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class PlaceholderPagerAdapter extends PagerAdapter {

    /**
     * Fixed at construction; the adapter has no way to change it afterwards.
     */
    private int count;

    public PlaceholderPagerAdapter(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = new View(container.getContext());
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        container.addView(view, params);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
