/*
 * Provides the shared screen for a plain menu list. Subclasses supply the layout, the title and a
 * filled MoreMenuAdapter, and this class wires the back button, the list and the action bar around
 * them. Subclasses must assign recyclerView and backButtonMenu in initViews, because setupContent
 * uses both without checks. setupContent then asks the subclass to build menuAdapter through
 * populateAdapter and attaches it to the list. getScreenName and the action bar title both come
 * from getMenuTitle, so one override sets both.
 */
package com.brivarex.mobile.stocktrading.mainmenu.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.mainmenu.adapter.MoreMenuAdapter;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * Super class for showing a list of help topics.
 *
 */

abstract public class BaseMenuListFragment extends ActionBarFragment {


    protected RecyclerView recyclerView;
    protected BackButtonMenu backButtonMenu;

    /**
     * Set by populateAdapter. setupContent attaches whatever this holds, so a subclass that leaves
     * it unset hands the list a null adapter.
     */
    protected MoreMenuAdapter menuAdapter;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated view is returned unattached and the container
        // only supplies layout parameters.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        backButtonMenu.setOnMenuBarClickListener(new BackButtonMenu.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                // The in-layout back button defers to the activity's back handling, whereas the
                // close icon in loadContent finishes the activity outright.
                getActivity().onBackPressed();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // This must run before setAdapter, since populateAdapter is what creates menuAdapter.
        populateAdapter();
        recyclerView.setAdapter(menuAdapter);
    }

    @Override
    public void loadContent() {
        HsbcActionBar.NormalBuilder actionBuilder = new HsbcActionBar.NormalBuilder();
        actionBuilder.setTitle(getScreenName())
                .setLeftIcon(R.drawable.btn_close,
                        getContext() != null ? getContext().getString(
                                R.string.label_common_btn_close) : StringDecoder.decode(10442))
                .setBackgroundColor(
                        android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.hsbc_black))
                .setClickListener(new HsbcActionBar.ActionClickListener() {

                    @Override
                    public void onLeftClick(View view) {
                        getActivity().finish();
                    }

                    @Override
                    public void onRightClick(View view) {
                        // Do nothing
                    }
                });
        setActionBar(actionBuilder);
    }

    @Override
    protected String getScreenName() {
        return getMenuTitle();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return null;
    }

    /**
     * @return The menu title.
     */
    abstract protected String getMenuTitle();

    /**
     * @return The layout R.layout.*.
     */
    abstract protected int getLayoutResId();

    /**
     * Populate the field adapter with MoreMenuAdapter.
     */
    abstract protected void populateAdapter();

}
