/*
 * Process-wide singleton that forwards every status query, save and release to the CoachMarkStatus
 * it was first created with.
 */
package com.brivarex.mobile.stocktrading.coachmark.data.status;

import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;

/**
 * The proxy for the CoachMarkStatus
 */

public class CoachMarkStatusProxy implements CoachMarkStatus {

    private static CoachMarkStatusProxy instance;
    private CoachMarkStatus delegate;

    /**
     * Only the first call's delegate is used. Later arguments are ignored until release clears the
     * instance.
     */
    public static CoachMarkStatusProxy getInstance(CoachMarkStatus trackable)
    {
        if (instance == null)
        {
            instance = new CoachMarkStatusProxy(trackable);
        }
        return instance;
    }

    private CoachMarkStatusProxy(CoachMarkStatus trackable) {
        this.delegate = trackable;
    }

    @Override
    public void queryStatus(CoachMarkType coachMarkType, Callback callback) {
        delegate.queryStatus(coachMarkType, callback);
    }

    @Override
    public void saveStatus(CoachMarkType coachMarkType, boolean isShown) {
        delegate.saveStatus(coachMarkType, isShown);
    }

    /**
     * Releases the delegate first, then clears the singleton so the next getInstance wraps
     * whatever delegate it is given.
     */
    @Override
    public void release() {
        delegate.release();
        instance = null;
    }

    /**
     * Does nothing when no instance exists, so repeated calls are harmless.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance.release();
        }
    }
}
