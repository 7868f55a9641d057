/*
 * Shows a scrolling list of special announcement banners that arrive as a serialized list in the
 * fragment arguments. onCreate reads the list, and initViews looks up the list, back button and
 * empty-state views. setupContent wires the adapter and its click handling, and onDataReady
 * chooses between showing the list and showing the empty message. Tapping an announcement opens a
 * detail fragment for that banner in the main container. The back button goes through the
 * activity's back handling, while the action bar's close icon finishes the whole activity.
 */
package com.brivarex.mobile.stocktrading.mainmenu.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.mainmenu.adapter.SpecialAnnouncementAdapter;
import com.brivarex.mobile.stocktrading.mainmenu.entity.SpecialAnnouncementReponse;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class SpecialAnnouncementFragment extends ActionBarFragment {

    private BackButtonMenu backButtonMenu;
    private TextView emptyView;
    /**
     * Filled once in onCreate from the arguments and not replaced afterwards; onDataReady reads it
     * to decide what to show.
     */
    private List<SpecialAnnouncementReponse.SpecialAnnouncementBanner> banners;
    private SpecialAnnouncementAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    @SuppressWarnings({"unchecked"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments that carry a serializable list under the decoded key. The cast is
        // unchecked, so a wrong element type only shows up later, when an element is used as a
        // banner.
        banners = (List<SpecialAnnouncementReponse.SpecialAnnouncementBanner>) getArguments().getSerializable(StringDecoder.decode(11226));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_special_announcement, container, false);
    }

    @Override
    public void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvSpecialAnnouncement);
        backButtonMenu = (BackButtonMenu) rootView.findViewById(R.id.backButtonMenu);
        emptyView = (TextView) rootView.findViewById(R.id.tvNoData);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // Uses the views looked up in initViews, so initViews must have run before this.
        backButtonMenu.setOnMenuBarClickListener(new BackButtonMenu.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                getActivity().onBackPressed();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SpecialAnnouncementAdapter();
        recyclerView.setAdapter(adapter);
        // Each tap builds a new navigator and adds a MessageDetailFragment for the tapped banner
        // into the main container, using four slide animations.
        adapter.setOnAnnouncementClickListener(new SpecialAnnouncementAdapter.OnAnnouncementClickListener() {
            @Override
            public void onAnnouncementClick(SpecialAnnouncementReponse.SpecialAnnouncementBanner banner) {
                new ScreenNavigator(getFragmentManager()).add(new MessageDetailFragment(banner)).into(R.id.main_container)
                        .withAnimations(R.anim.slide_right_in_without_alpha,
                                R.anim.slide_left_out_without_alpha,
                                R.anim.slide_left_in_without_alpha,
                                R.anim.slide_right_out_without_alpha).commit();
            }
        });
    }

    @Override
    public BaseCallbacks getPresenter() {
        // No presenter backs this screen; the list comes entirely from the fragment arguments.
        return null;
    }

    @Override
    protected String getScreenName() {
        // Falls back to a decoded constant when the fragment has no context, because getString
        // needs one.
        return getContext() != null ? this.getString(R.string.more_landing_special_announcement) : StringDecoder.decode(11228);
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // An empty list hides the RecyclerView and shows the no-data text. Otherwise the reverse
        // happens, and the whole list is handed to the adapter in one call.
        if (banners.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.addAnnouncements(banners, true);
        }
    }

    @Override
    public void loadContent() {
        HsbcActionBar.NormalBuilder actionBarData = new HsbcActionBar
                .NormalBuilder()
                .setTitle(getContext() != null ? this.getString(R.string.more_landing_special_announcement) : StringDecoder.decode(11227))
                .setLeftIcon(R.drawable.btn_close, this.getString(R.string.label_common_btn_close))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {

                    @Override
                    public void onLeftClick(View targetView) {
                        // Closing finishes the activity outright, unlike the back button menu,
                        // which goes through onBackPressed.
                        SpecialAnnouncementFragment.this.getActivity().finish();
                    }
                })
                .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.hsbc_black));
        setActionBar(actionBarData);
    }
}
