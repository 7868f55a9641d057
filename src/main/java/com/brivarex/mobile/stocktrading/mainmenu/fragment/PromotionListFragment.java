/*
 * Lists promotion banners passed in through the fragment arguments and opens a detail screen for
 * the one tapped. onCreate takes the list out of the arguments, and setupContent wires the back
 * button and attaches an empty adapter. onDataReady then fills the adapter or shows the empty
 * message. Tapping a banner adds a PromotionDetailFragment built from that banner into the main
 * container with slide animations.
 */
package com.brivarex.mobile.stocktrading.mainmenu.fragment;

import android.os.Bundle;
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
import com.brivarex.mobile.stocktrading.mainmenu.adapter.PromotionAdapter;
import com.brivarex.mobile.stocktrading.mainmenu.entity.PromotionReponse;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class PromotionListFragment extends ActionBarFragment {

    /**
     * Read once in onCreate and not reassigned afterwards. onDataReady needs it to be non-null.
     */
    private List<PromotionReponse.PromotionBanner> banners;

    private RecyclerView bannerList;
    private PromotionAdapter bannerAdapter;

    private TextView emptyView;

    private BackButtonMenu backButtonMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must store a non-null Serializable list of PromotionBanner under this key.
        // The generic cast is unchecked, and onDataReady calls isEmpty on the result.
        banners = (List<PromotionReponse.PromotionBanner>) getArguments().getSerializable(StringDecoder.decode(11179));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promotion, container, false);
    }

    @Override
    public void initViews(View mainView) {
        bannerList = (RecyclerView) mainView.findViewById(R.id.rvSpecialAnnouncement);
        backButtonMenu = (BackButtonMenu) mainView.findViewById(R.id.backButtonMenu);
        emptyView = (TextView) mainView.findViewById(R.id.tvNoData);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        backButtonMenu.setOnMenuBarClickListener(new BackButtonMenu.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                getActivity().onBackPressed();
            }
        });
        bannerList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty and banners are added only in onDataReady, which therefore must
        // run after setupContent has created the adapter.
        bannerAdapter = new PromotionAdapter();
        bannerList.setAdapter(bannerAdapter);
        bannerAdapter.setOnBannerClickListener(new PromotionAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(PromotionReponse.PromotionBanner banner) {
                // Each tap builds a new detail fragment through its banner constructor, which
                // copies the banner's texts into arguments, and adds it into R.id.main_container.
                new ScreenNavigator(getFragmentManager()).add(new PromotionDetailFragment(banner))
                        .into(R.id.main_container)
                        .withAnimations(R.anim.slide_right_in_without_alpha, R.anim.slide_left_out_without_alpha, R.anim.slide_left_in_without_alpha, R.anim.slide_right_out_without_alpha).commit();
            }
        });
    }

    @Override
    protected String getScreenName() {
        // When getContext() is null, the screen name falls back to a decoded string.
        return getContext() != null ? getString(R.string.more_landing_promotion) : StringDecoder.decode(11181);
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // An empty list hides the RecyclerView and shows the no-data text; otherwise the list is
        // shown and the banners are handed to the adapter. Both branches set both visibilities, so
        // the result does not depend on the layout's initial state.
        if (banners.isEmpty()) {
            bannerList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            bannerList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            bannerAdapter.addBanners(banners, true);
        }
    }

    @Override
    public void loadContent() {
        HsbcActionBar.NormalBuilder normalBuilder = new HsbcActionBar.NormalBuilder();
        normalBuilder
                .setTitle(getContext() != null ? getString(
                        R.string.more_landing_promotion) : StringDecoder.decode(11180))
                .setLeftIcon(R.drawable.btn_close,
                        getString(R.string.label_common_btn_close))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // Closing finishes the host activity.
                        getActivity().finish();
                    }
                }).setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.hsbc_black));
        setActionBar(normalBuilder);
    }

    @Override
    public BaseCallbacks getPresenter() {
        return null;
    }

}
