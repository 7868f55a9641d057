/*
 * Keeps one shared wrapper around a NewsCategoryContract for the whole process. The first
 * getInstance call fixes the delegate, and later calls get that same wrapper. release frees the
 * delegate and clears the shared slot, so the next getInstance wraps its new argument.
 */
package com.brivarex.mobile.stocktrading.news.contract;

public class CachedNewsCategoryContract implements NewsCategoryContract {

    private final NewsCategoryContract delegate;

    private static CachedNewsCategoryContract instance;

    private CachedNewsCategoryContract(NewsCategoryContract delegate) {
        this.delegate = delegate;
    }

    /**
     * The argument counts only while no instance exists. getInstance(a) then getInstance(b) both
     * return the wrapper around a.
     */
    public static CachedNewsCategoryContract getInstance(NewsCategoryContract newsCategoryContractModel) {
        if (instance == null) {
            instance = new CachedNewsCategoryContract(newsCategoryContractModel);
        }
        return instance;
    }

    @Override
    public void release() {
        // The delegate is released before the slot is cleared, so a later getInstance never
        // returns a wrapper whose delegate is already released.
        delegate.release();
        instance = null;
    }

    /**
     * Does nothing when there is no instance, so it can be called more than once.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance.release();
        }
    }
}
