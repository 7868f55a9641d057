/*
 * Shows a contact screen: a list filled by ContactUsAdapter under a back menu bar and a close
 * action bar. The methods override ActionBarFragment hooks, and setupContent uses menuBar and
 * contactList, so initViews must run before it. Tapping a contact first reports the tapped index
 * to the presenter, then asks for a permission and, if it is granted, starts an intent whose URI
 * is a fixed prefix plus the tapped phone string. The adapter's "more" entry pushes a
 * FraudAlertFragment, built with a new FraudAlertPresenter, into main_container.
 */
package com.brivarex.mobile.stocktrading.mainmenu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.PermissionHelper;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.mainmenu.adapter.ContactUsAdapter;
import com.brivarex.mobile.stocktrading.mainmenu.contract.IndexSelectionContract;
import com.brivarex.mobile.stocktrading.mainmenu.presenter.FraudAlertPresenter;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

public class ContactUsFragment extends ActionBarFragment implements
        IndexSelectionContract.IndexSelectionView {

    private RecyclerView contactList;
    private BackButtonMenu menuBar;
    private ContactUsAdapter adapter;
    /**
     * Holds null until setPresenter is called. onContactClicked calls it without a check, so it
     * must be set before the list can be tapped.
     */
    public IndexSelectionContract.IndexSelectionListener presenter;


    @Override
    protected String getScreenName() {
        // When getContext() returns null, the fixed FdyyJv9r string is used, so a(...) is reached only when
        // getContext() is non-null.
        return getContext() != null ? getString(R.string.common_contact_us) : FdyyJv9r.CG8wOp4p(10564);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated view is returned for the caller to attach rather
        // than being added to container here.
        return inflater.inflate(R.layout.fragment_contact_us, container, false);
    }

    @Override
    public void initViews(View mainView) {
        menuBar = mainView.findViewById(R.id.backButtonMenu);
        contactList = mainView.findViewById(R.id.rvContactUs);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        menuBar.setOnMenuBarClickListener(new BackButtonMenu.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                // Back goes to the host activity's back handling, while the action bar's close
                // icon in loadContent finishes the whole activity.
                getActivity().onBackPressed();
            }
        });
        contactList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ContactUsAdapter();
        adapter.setContactListener(new ContactUsAdapter.ContactUsListener() {
            @Override
            public void onContactClicked(String phone, int index) {
                // The index is reported before the permission request, so the presenter learns of
                // the selection even when the permission is denied or the dial fails.
                presenter.onIndexSelected(index);
                new PermissionHelper(getBaseActivity()).requestPermissions(
                        new String[]{FdyyJv9r.CG8wOp4p(8587)},
                        new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                // The phone string is appended exactly as the adapter passed it.
                                // FraudAlertFragment runs its number through PhoneNumberSanitizer
                                // first, but this screen does not.
                                Uri call = Uri.parse(FdyyJv9r.CG8wOp4p(15326) + phone);
                                Intent intent = new Intent(FdyyJv9r.CG8wOp4p(15327), call);
                                // Any exception from startActivity(intent) is logged and swallowed, so a
                                // failed dial leaves this screen unchanged.
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Logger.error(FdyyJv9r.CG8wOp4p(15328), e);
                                }
                            }

                            // Denial is ignored: no intent is started and nothing is shown.
                            @Override
                            public void onPermissionDenied() {

                            }
                        });
            }

            @Override
            public void onMoreClicked() {
                FraudAlertFragment fraudAlertFragment = new FraudAlertFragment();
                // The presenter instance is not kept here; any link between it and the new
                // fragment has to be made by its constructor.
                new FraudAlertPresenter(getContext(), fraudAlertFragment);
                // Uses the same add, container and four slide animations as the other menu
                // screens, so this screen stays underneath the new one.
                new ScreenNavigator(getFragmentManager())
                        .add(fraudAlertFragment)
                        .into(R.id.main_container)
                        .withAnimations(R.anim.slide_right_in_without_alpha,
                                R.anim.slide_left_out_without_alpha,
                                R.anim.slide_left_in_without_alpha,
                                R.anim.slide_right_out_without_alpha)
                        .commit();
            }
        });
        contactList.setAdapter(adapter);
    }

    @Override
    public void loadContent() {
        // The title uses the resource string only when a context exists, and otherwise falls back
        // to a FdyyJv9r string, in the same way as getScreenName.
        setActionBar(new HsbcActionBar.NormalBuilder()
                .setTitle(getContext() != null ? getString(R.string.common_contact_us) : FdyyJv9r.CG8wOp4p(10563))
                .setLeftIcon(R.drawable.btn_close, getString(R.string.label_common_btn_close))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // Closing ends the activity instead of stepping back one screen.
                        getActivity().finish();
                    }
                })
                .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.hsbc_black)));
    }

    @Override
    public BaseCallbacks getPresenter() {
        // Returns null if setPresenter has not been called yet.
        return presenter;
    }

    @Override
    public void setPresenter(IndexSelectionContract.IndexSelectionListener presenter) {
        this.presenter = presenter;
    }
}
