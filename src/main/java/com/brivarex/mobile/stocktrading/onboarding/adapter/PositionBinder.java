package com.brivarex.mobile.stocktrading.onboarding.adapter;

/**
 * A view holder of FirstLaunchAccountAdapter that binds itself from its adapter position.
 */
interface PositionBinder {

    void bind(int position);
}
