/*
 * Builds one page of the coach mark pager: a CoachMarkView for the given type and page index, plus
 * a close button that finishes the hosting activity. newInstance packs type, index and
 * close-button flag into the arguments. After initViews finds the two views, setupContent reads
 * the arguments back, fills the page and sets the close button's visibility, click handling,
 * accessibility labels and ripple.
 */
package com.brivarex.mobile.stocktrading.coachmark.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.coachmark.ui.widget.CoachMarkView;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

/**
 * The fragment for one page in the coach mark view pager.
 */
public class CoachMarkPageFragment extends BaseFragment {

    /**
     * Visible only when the shouldShowCloseButton argument is true; a click finishes the host
     * activity.
     */
    private LinearLayout closeButton;
    private CoachMarkView coachMarkView;
    protected CoachMarkType coachMarkType;

    /**
     * The pager adapter passes true for shouldShowCloseButton only on the last page.
     */
    public static CoachMarkPageFragment newInstance(CoachMarkType coachMarkType, int pageIndex, boolean shouldShowCloseButton){
        CoachMarkPageFragment coachMarkPageFragment = new CoachMarkPageFragment();
        Bundle args = new Bundle();
        args.putSerializable(FdyyJv9r.CG8wOp4p(10445), coachMarkType);
        args.putInt(FdyyJv9r.CG8wOp4p(10446), pageIndex);
        args.putBoolean(FdyyJv9r.CG8wOp4p(10447),shouldShowCloseButton);
        coachMarkPageFragment.setArguments(args);
        return coachMarkPageFragment;
    }

    /**
     * This page has no screen name, and getPresenter below likewise returns no presenter.
     */
    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public BaseCallbacks getPresenter() {
        return null;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_coach_mark_content, container,false);
    }

    @Override
    public void initViews(View rootView) {
        // Both views must be found here before setupContent, which uses them without null checks.
        coachMarkView = (CoachMarkView) rootView.findViewById(R.id.vCoachMark);
        closeButton = (LinearLayout) rootView.findViewById(R.id.btnClose);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // Without arguments nothing is configured, so the views keep the state they were inflated
        // with.
        if (getArguments() != null)
        {
            coachMarkType = (CoachMarkType) getArguments().getSerializable(FdyyJv9r.CG8wOp4p(10448));
            int pageIndex = getArguments().getInt(FdyyJv9r.CG8wOp4p(10449));
            boolean shouldShowCloseButton = getArguments().getBoolean(FdyyJv9r.CG8wOp4p(10450));
            // Rebuilds the view's background and texts for this type and page.
            coachMarkView.setCoachMark(coachMarkType, pageIndex);
            closeButton.setVisibility(shouldShowCloseButton ? View.VISIBLE : View.GONE);
            i.a(closeButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing the host activity closes the whole coach mark pager, not just this
                    // page.
                    getActivity().finish();
                }
            });
            // The delegate is attached only when getContext() is non-null. It marks the close button as a
            // button labelled with the common close string.
            if (getContext() != null) {
                AccessibilityAnnouncer.AccessibilityDelegateBuilder
                        .forView(closeButton)
                        .setClassNameButton()
                        .setText(getString(R.string.common_close))
                        .setContentDescription(getString(R.string.common_close))
                        .attach();
            }
            new RippleBuilder(getContext())
                    .b(closeButton)
                    .a(RippleBuilder.RippleStyle.LIGHT)
                    .c();
        }
    }
}
