/*
 * Builds and commits support-library fragment transactions through a fluent chain. Each add call
 * appends an entry to a list, and the configuring calls that follow change only the newest entry.
 * commit or commitPopTo then runs execute. execute first pops back-stack entries, then posts one
 * FragmentTransaction to the main looper that adds or replaces every listed fragment. The entry
 * list, the popping flag and the back-stack mode stay after a commit, so a second commit would
 * post every earlier entry again.
 */
package com.brivarex.mobile.stocktrading.general.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import security.threat.FdyyJv9r;

public class ScreenNavigator {

    public static final int BACK_STACK_NONE = 0x0;
    public static final int BACK_STACK_ADD = 0x1;

    private List<TransactionInfo> transactions = new ArrayList<>();
    /**
     * The manager is held weakly so the navigator does not keep it alive. execute and the posted
     * runnable both re-read it and stop if it has been collected.
     */
    private WeakReference<FragmentManager> fragmentManagerRef;
    private boolean popping = false;
    /**
     * -1 means no mode has been chosen yet. commitPopTo picks BACK_STACK_NONE, and execute
     * otherwise picks BACK_STACK_ADD. The first choice stays for later commits on this navigator.
     */
    private int backStackMode = -1;

    public ScreenNavigator(android.support.v4.app.FragmentActivity activity, FragmentManager fragmentManager) {
        fragmentManagerRef = new WeakReference<>(fragmentManager);
    }

    public ScreenNavigator(android.support.v4.app.FragmentActivity activity) {
        this(activity, activity.getSupportFragmentManager());
    }

    public ScreenNavigator(FragmentManager fragmentManager) {
        this((android.support.v4.app.FragmentActivity) null, fragmentManager);
    }

    /**
     * Every configuring call and execute read the newest entry through this method, so at least
     * one add must come first. On an empty list, get(-1) throws IndexOutOfBoundsException.
     */
    TransactionInfo lastTransaction() {
        return transactions.get(transactions.size() - 1);
    }

    /**
     * The class needs a public no-argument constructor. If reflection fails, the error is logged
     * and nothing is appended. A chained setArguments then lands on the previous entry, or throws
     * if the list is empty.
     */
    public <F extends BaseFragment> ScreenNavigator add(Class<F> clazz) {
        try {
            F fragment = clazz.getConstructor().newInstance();
            return add(fragment);
        } catch (InstantiationException e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2092), e);
        } catch (IllegalAccessException e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2091), e);
        } catch (NoSuchMethodException e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2090), e);
        } catch (InvocationTargetException e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2089), e);
        }
        return this;
    }

    /**
     * The popUp flag on the newest entry later chooses commitAllowingStateLoss instead of commit
     * for the whole batch.
     */
    public ScreenNavigator add(BaseFragment fragment, boolean popUp) {
        TransactionInfo info = new TransactionInfo();
        info.fragment = fragment;
        info.popUp = popUp;
        transactions.add(info);

        return this;
    }

    /**
     * popUp stays false, so this entry commits with plain commit if it ends the chain.
     */
    public ScreenNavigator add(BaseFragment fragment) {
        TransactionInfo info = new TransactionInfo();
        info.fragment = fragment;
        transactions.add(info);

        return this;
    }

    /**
     * The bundle is stored on the entry and applied to the fragment only inside the posted
     * runnable, just before the fragment is added.
     */
    public ScreenNavigator setArguments(Bundle bundle) {
        lastTransaction().arguments = bundle;

        return this;
    }

    public ScreenNavigator withSlideAnimation() {
        return withAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public ScreenNavigator withSlideUpAnimation() {
        return withAnimations(R.anim.slide_up_in_with_delay, R.anim.slide_left_out, R.anim.slide_up_in_with_delay, R.anim.slide_right_out);
    }

    /**
     * A -1 in any field means unset. execute skips animations when both enter and exit are -1, and
     * uses the two-argument form when both pop values are -1.
     */
    public ScreenNavigator withAnimations(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        lastTransaction().enterAnim = enterAnim;
        lastTransaction().exitAnim = exitAnim;
        lastTransaction().popEnterAnim = popEnterAnim;
        lastTransaction().popExitAnim = popExitAnim;
        lastTransaction().hasAnimations = true;

        return this;
    }

    public ScreenNavigator into(int containerId) {
        lastTransaction().containerId = containerId;
        return this;
    }

    public ScreenNavigator intoContainerOf(android.support.v4.app.Fragment fragment) {
        // The fragment must have a view whose parent is a ViewGroup. That parent's id becomes the
        // container of the newest entry.
        return into(((ViewGroup) fragment.getView().getParent()).getId());
    }

    /**
     * This pops instead of pushing. It defaults the back-stack mode to none, so the posted
     * transaction gets no back-stack entry unless an earlier commit already chose add.
     */
    public void commitPopTo() {
        lastTransaction().replace = false;
        popping = true;
        if (backStackMode == -1) backStackMode = BACK_STACK_NONE;
        execute();
    }

    /**
     * replace is also false by default, so every entry is added with transaction.add rather than
     * replaced.
     */
    public void commit() {
        lastTransaction().replace = false;
        execute();
    }

    private void execute() {
        // A plain commit reaches this line with no mode set, so it pushes a back-stack entry.
        if (backStackMode == -1) backStackMode = BACK_STACK_ADD;
        final FragmentManager fragmentManager = fragmentManagerRef.get();
        if (fragmentManager == null) {
            return;
        }
        // The newest entry names the back-stack entry and decides commit versus
        // commitAllowingStateLoss for the whole batch.
        final String fragmentName = lastTransaction().fragment.getClass().getName();
        final boolean popUp = lastTransaction().popUp;

        if (popping) {
            if (lastTransaction().clearOthers) {
                // When clearOthers is set, this walks the fragments newest first. For each class
                // other than rootClass, it immediately pops that class's back-stack entry,
                // inclusive because the flag is 1.
                for (int i = fragmentManager.getFragments().size() - 1; i >= 0; i--) {
                    BaseFragment fragment = (BaseFragment) fragmentManager.getFragments().get(i);
                    if (fragment != null) {
                        String fragmentTag = fragment.getClass().getName();
                        if (!fragmentTag.equals(lastTransaction().rootClass.getName())) {
                            fragmentManager.popBackStackImmediate(fragmentTag, 1);
                        }
                    }
                }
            } else {
                try {
                    // A null name with the inclusive flag asks to pop the entire back stack. Any
                    // exception from the request is swallowed.
                    fragmentManager.popBackStack(null, 1);
                } catch (Exception ex) {
                }
            }
        } else {
            for (TransactionInfo f : transactions) {
                String fragmentTag = f.fragment.getClass().getName();
                // For an entry marked addToBackStack, this walks the fragments newest first and
                // pops each one of another class until it finds one of the same class. That match
                // is kept as previousFragment on the newest entry.
                if (f.addToBackStack) {
                    if (fragmentManager.getFragments() != null) {
                        for (int i = fragmentManager.getFragments().size() - 1; i >= 0; i--) {
                            BaseFragment fragment = (BaseFragment) fragmentManager.getFragments().get(i);
                            if (fragment != null) {
                                String existingTag = fragment.getClass().getName();
                                if (existingTag.equals(fragmentTag)) {
                                    lastTransaction().previousFragment = fragment;
                                    break;
                                } else {
                                    fragmentManager.popBackStack(existingTag, 1);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Posting runs the transaction in a later main-looper message, after the current one
        // finishes. The manager is read again because it may have been collected by then.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final FragmentManager fragmentManager = fragmentManagerRef.get();
                if (fragmentManager == null) {
                    return;
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // In pop mode, every current fragment is removed in this same transaction, or
                // every one except rootClass when clearOthers is set.
                if (popping) {
                    List<android.support.v4.app.Fragment> fragments = fragmentManager.getFragments();
                    if (fragments != null) {
                        for (android.support.v4.app.Fragment fragment : fragments) {
                            if (fragment != null) {
                                if (lastTransaction().clearOthers) {
                                    String fragmentTag = fragment.getClass().getName();
                                    if (!fragmentTag.equals(lastTransaction().rootClass.getName()))
                                        transaction.remove(fragment);
                                } else {
                                    transaction.remove(fragment);
                                }
                            }
                        }
                    }
                }
                // When the newest entry is marked addToBackStack, nothing is added, so only the
                // removals above are committed.
                if (!lastTransaction().addToBackStack) {
                    for (TransactionInfo f : transactions) {
                        String fragmentTag = f.fragment.getClass().getName();
                        // Worked case: add(A).withSlideAnimation().add(B).into(id).commit(). A is
                        // added to main_container after the slide animations are set, and B is
                        // added to id. One back-stack entry named after B's class is pushed.
                        if (f.containerId == 0) f.containerId = R.id.main_container;
                        if (f.arguments != null) {
                            f.fragment.setArguments(f.arguments);
                        }
                        if (f.hasAnimations && (f.enterAnim != -1 || f.exitAnim != -1)) {
                            if (f.popEnterAnim == -1 && f.popExitAnim == -1) {
                                transaction.setCustomAnimations(f.enterAnim, f.exitAnim);
                            } else {
                                transaction.setCustomAnimations(f.enterAnim, f.exitAnim, f.popEnterAnim, f.popExitAnim);
                            }
                        }
                        if (f.replace) {
                            transaction.replace(f.containerId, f.fragment, fragmentTag);
                        } else {
                            transaction.add(f.containerId, f.fragment, fragmentTag);
                        }
                    }
                    // Only BACK_STACK_ADD pushes an entry, and it is named after the newest
                    // entry's class.
                    if (backStackMode == BACK_STACK_ADD) transaction.addToBackStack(fragmentName);
                }
                try {
                    // If the commit throws IllegalStateException, for example after the activity's
                    // state is saved, the exception is swallowed and the transaction is dropped.
                    if (!popUp) {
                        transaction.commit();
                    } else {
                        transaction.commitAllowingStateLoss();
                    }
                } catch (IllegalStateException ex) {
                    // ignored
                }
            }
        });
    }

    /**
     * One queued fragment operation. Animation values of -1 and a containerId of 0 mean unset, and
     * a 0 container becomes main_container when the transaction runs.
     */
    static class TransactionInfo {
        BaseFragment fragment;
        BaseFragment previousFragment;
        boolean addToBackStack;
        boolean replace;
        int containerId = 0;
        Bundle arguments = null;
        int enterAnim = -1;
        int exitAnim = -1;
        int popEnterAnim = -1;
        int popExitAnim = -1;
        Class rootClass;
        boolean clearOthers;
        boolean popUp = false;
        boolean hasAnimations = false;
    }
}
