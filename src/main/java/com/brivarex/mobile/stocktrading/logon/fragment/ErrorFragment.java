/*
 * Shows a logon error page with a title, description, underlined text and one action button, all
 * filled in by a ButtonsContract.Presenter. setPresenter must come before setupContent, which
 * hides the second button, shows the underlined text and then calls presenter.setupView. Through
 * setTexts, setButtons and showDialog the presenter sets the wording, the click handler and any
 * fragment to open over the page. Going back marks the host activity's result as cancelled.
 */
package com.brivarex.mobile.stocktrading.logon.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.logon.interfaces.ButtonsContract;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * This is the fragment which show error screen with a textView on the top and
 * two Buttons below.
 *
 */
public class ErrorFragment extends BaseLogonFragment implements ButtonsContract.View2 {

    BaseButton firstButton;
    BaseButton secondButton;
    BaseTextView titleView;
    BaseTextView descriptionView;
    BaseTextView underlineView;
    ButtonsContract.Presenter presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logon_error, container, false);
    }

    @Override
    public void initViews(View view) {
        // These five views are used by setupContent and setTexts; the casts assume the error
        // layout holds matching widget types at these ids.
        firstButton = (BaseButton) view.findViewById(R.id.btnOne);
        secondButton = (BaseButton) view.findViewById(R.id.btnTwo);
        titleView = (BaseTextView) view.findViewById(R.id.tvTitle);
        descriptionView = (BaseTextView) view.findViewById(R.id.tvDesc);
        underlineView = (BaseTextView) view.findViewById(R.id.tvUnderLineText);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // Only one button stays on screen, so the second button is hidden before the presenter
        // runs.
        secondButton.setVisibility(View.GONE);
        underlineView.setVisibility(View.VISIBLE);
        // presenter must be set through setPresenter before this runs, or this throws
        // NullPointerException.
        presenter.setupView();
    }

    @Override
    public void setTexts(String title, String description, String underlineTitle, String btnTitle) {
        titleView.setText(title);
        descriptionView.setText(description);
        underlineView.setText(underlineTitle);
        firstButton.setText(btnTitle);
    }

    @Override
    public void setButtons(View.OnClickListener event, View.OnClickListener event1) {
        // event1 is attached to firstButton, the one button left visible after setupContent.
        com.appdynamics.eumagent.runtime.i.a(firstButton, event1);
    }

    @Override
    public void showDialog(BaseFragment fragment) {
        // getFragmentManager() is used, so the given fragment goes into R.id.main_container of the
        // host activity's layout, not into a container inside this page.
        new ScreenNavigator(getFragmentManager())
                .add(fragment)
                .into(R.id.main_container)
                .withAnimations(R.anim.fragment_slide_up_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_down_out)
                .commit();
    }

    @Override
    public void setPresenter(ButtonsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The result is set after super.goBack(), and only while getActivity() is non-null.
     */
    @Override
    public void goBack() {
        super.goBack();
        if (getActivity() == null) {
            return;
        }
        // RESULT_CANCELED reaches the caller only if the host activity was started for a result.
        getActivity().setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public HsbcActionBar.BaseBuilder getActionBarOptions() {
        return null;
    }

    @Override
    protected String getScreenName() {
        return null;
    }
}
