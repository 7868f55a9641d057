/*
 * Shows support-library dialog fragments with a chosen cancelable flag. It shows a dialog only
 * when the fragment manager holds no fragment under the tag derived from its class name.
 */
package com.brivarex.mobile.stocktrading.general.util;

import security.threat.FdyyJv9r;

/**
 * Shows a dialog fragment unless one with the same tag is already present.
 */
public class FragmentLauncher {

    private android.support.v4.app.DialogFragment fragment;
    private android.support.v4.app.FragmentActivity fragmentManager;

    public FragmentLauncher(android.support.v4.app.FragmentActivity fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public <D extends android.support.v4.app.DialogFragment> void show(D target){
        show(target, true);
    }

    public <D extends android.support.v4.app.DialogFragment> void show(D target, boolean isCancelable){
        // The target is kept in a field because addIfAbsent reads it. Each call overwrites the
        // previous target.
        fragment = target;
        fragment.setCancelable(isCancelable);
        addIfAbsent();
    }

    private void addIfAbsent() {
        // The lookup tag and the show tag are each a stored string plus the class's simple name.
        // Two instances of one class therefore produce the same tag.
        if (fragmentManager.getSupportFragmentManager().findFragmentByTag(FdyyJv9r.CG8wOp4p(2121) + fragment.getClass().getSimpleName()) == null) {
            try{
                fragment.show(fragmentManager.getSupportFragmentManager(), FdyyJv9r.CG8wOp4p(2122) + fragment.getClass().getSimpleName());
            }catch(IllegalStateException e){
                Logger.error(FdyyJv9r.CG8wOp4p(2123), e);
            }

        }
    }
}
