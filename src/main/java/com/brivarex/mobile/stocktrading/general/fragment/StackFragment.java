/*
 * Container fragment that hosts a stack of child fragments in a FrameLayout, built in code, with
 * id main_container. setupContent creates the root child through createRootFragment and adds it
 * with this fragment's arguments. Later screens open through openFragment on top of the current
 * child, with slide animations. Back presses go first to the top child and then pop the child back
 * stack.
 */
package com.brivarex.mobile.stocktrading.general.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

/**
 * The fragment where content fragment is added in a stackable fragment
 */
public abstract class StackFragment extends BaseFragment {


    public static interface StackClearedListener {
        void onFinished();
    }


    /**
     * The root child from createRootFragment. It is set only in addRootFragment, so onPageShown
     * needs setupContent to have run.
     */
    BaseFragment contentFragment = null;

    @Override
    public void initViews(View rootView) {
    }


    @Override
    protected String getScreenName() {
        return FdyyJv9r.CG8wOp4p(10095);
    }

    public abstract TrackingValueList.SourcePage getSourcePage();


    /**
     * Initialize the body content fragment
     */
    protected abstract BaseFragment createRootFragment();


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setId(R.id.main_container);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        return layout;
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        Bundle args = getArguments();


        addRootFragment(args);
    }

    @Override
    public boolean handleBackPressed() {
        // If the top child handles back, the result is true. Otherwise, with two entries on the
        // child back stack, one is popped at once and true is returned; with none, false lets the
        // caller handle the press.
        BaseFragment topFragment = getTopFragment();
        if(topFragment!=null && topFragment.handleBackPressed()){
            return true;
        }
        if (getBackStackCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
            return true;
        } else {
            return false;
        }
    }

    public int getBackStackCount() {
        return getChildFragmentManager().getBackStackEntryCount();
    }

    public void addRootFragment(Bundle extras) {
        contentFragment = createRootFragment();

        new ScreenNavigator(getChildFragmentManager()).add(contentFragment)
                .setArguments(extras)
                .intoContainerOf(this)
                .commitPopTo();
    }

    public void clearBackStack(final StackClearedListener listener) {

        final boolean callBack = (getChildFragmentManager().getBackStackEntryCount() > 0);

        if (callBack) {
            // popBackStack is asynchronous, so the entry count does not change while the loop
            // runs. With three entries, it queues three pops.
            for (int i = 0; i < getChildFragmentManager().getBackStackEntryCount(); i++) {
                getChildFragmentManager().popBackStack();
            }
        }

        // The listener fires 300 ms later on the current thread's Looper whether or not anything
        // was popped. It is not tied to the queued pops finishing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onFinished();
                }
            }

        }, 300);
    }

    @Override
    public void openFragment(BaseFragment fragment) {
        // Navigation runs from the top child, whose getFragmentManager is this fragment's child
        // manager, so the new fragment joins the child stack. With no child yet, nothing opens.
        if (getTopFragment() != null) {
            getTopFragment().navigateTo(fragment, this,
                    R.anim.slide_right_in, R.anim.slide_left_out,
                    R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    public void openFragment(Class<? extends BaseFragment> fragmentClass, Bundle args) {
        if (getTopFragment() != null) {
            getTopFragment().navigateTo(fragmentClass, args, this,
                    R.anim.slide_right_in, R.anim.slide_left_out,
                    R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // Forwards only to the root child, not to the current top child.
        contentFragment.onPageShown();
    }
}
