/*
 * Shows a market heat map screen: a RecyclerView of tiles, market data or items, a tab strip of
 * sorting options, a period selector, a coloured category bar and a 17-step colour legend. It is
 * the passive view of MarketInfoContract, so the presenter calls the show/set methods and every
 * user action is passed back to the presenter. setupListeners wires the views and then starts
 * loading; it runs from onPageShown and again after the coach mark screen returns. showMarket
 * dereferences refreshListener, so it needs setupListeners to have run first. Most other callbacks
 * dereference heatMapAdapter, so they need showMarket to have run.
 */
package com.brivarex.mobile.stocktrading.marketinfo.heatmap;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.coachmark.activity.CoachMarkActivity;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.RecyclerViewLayoutManagerType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.LoadMoreSupport;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.AutoResizeSelectionBox;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTabIndicator;
import com.brivarex.mobile.stocktrading.general.ui.widget.FilterContracts;
import com.brivarex.mobile.stocktrading.general.ui.widget.TabIndicator;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.marketinfo.adapter.ExchangeTypeAdapter;
import com.brivarex.mobile.stocktrading.marketinfo.adapter.HeatMapAdapter;
import com.brivarex.mobile.stocktrading.marketinfo.contract.MarketInfoContract;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapItem;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapPeriodType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapSortingType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketDataList;
import com.brivarex.mobile.stocktrading.marketinfo.entity.TypeStringProvider;
import com.brivarex.mobile.stocktrading.quote.fragment.QuoteFragment;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;
import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;

import java.util.ArrayList;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * Holds the presenter it is given and never creates one. Every view field is assigned in
 * initViews, so any callback that touches a view assumes initViews has already run on the inflated
 * layout.
 */
public class HeatMapFragment extends BaseFragment implements MarketInfoContract.MarketInfoView {
    private static final String LOG_TAG = null;

    /**
     * Assigned only through setPresenter. setupContent, setupListeners and handleBackPressed
     * dereference it without a null check.
     */
    private MarketInfoContract.MarketInfoPresenter presenter;
    private TabIndicator heatMapIndicator;
    private RecyclerView recyclerView;
    private ImageView layoutToggle;

    /**
     * A selection updates both the presenter and the adapter, so the period used to fetch data and
     * the period used to draw stay in step.
     */
    private AutoResizeSelectionBox<HeatMapPeriodType> periodTypeSelector;

    /**
     * Replaced by a new instance on every showMarket call and null before the first one. Only
     * setRefreshing and hideLoading guard against null; setLayoutType, showItems, showMarketData
     * and showHeatMapTiles do not.
     */
    private HeatMapAdapter heatMapAdapter;

    /**
     * Recreated on every setupListeners call. The previous instance is first removed from the
     * recycler, so showing the page again does not stack scroll listeners.
     */
    private LoadMoreSupport.LoadMoreScrollListener<HeatMapAdapter> refreshListener;

    /**
     * Tapping this bar asks the presenter to navigate up. setTileColor shows it, hides it and
     * colours it.
     */
    private View trbcBar;
    private TextView trbcText;
    private View widgetsContainer;
    private ImageView parentTrbcIcon;
    private View legendView;

    /**
     * Seventeen colour resources, from the strongest decrease at index 0, through unchanged at
     * index 8, to the strongest increase at index 16. Because unchanged sits in the middle,
     * reading the array backwards (index 16 - i) keeps unchanged at the centre and swaps each
     * decrease step with the matching increase step.
     */
    private int[] colorIds =
            {
                    R.color.hsbc_heatmap_decrease8,
                    R.color.hsbc_heatmap_decrease7,
                    R.color.hsbc_heatmap_decrease6,
                    R.color.hsbc_heatmap_decrease5,
                    R.color.hsbc_heatmap_decrease4,
                    R.color.hsbc_heatmap_decrease3,
                    R.color.hsbc_heatmap_decrease2,
                    R.color.hsbc_heatmap_decrease1,
                    R.color.hsbc_heatmap_unchanged,
                    R.color.hsbc_heatmap_increase1,
                    R.color.hsbc_heatmap_increase2,
                    R.color.hsbc_heatmap_increase3,
                    R.color.hsbc_heatmap_increase4,
                    R.color.hsbc_heatmap_increase5,
                    R.color.hsbc_heatmap_increase6,
                    R.color.hsbc_heatmap_increase7,
                    R.color.hsbc_heatmap_increase8
            };
    /**
     * Parallel to colorIds by position; setColorScheme pairs entry i here with a colour taken from
     * colorIds.
     */
    private List<View> legendViews = new ArrayList<>();
    /**
     * The two end labels of the legend; setColorScheme swaps their text colours together with the
     * swatches.
     */
    private TextView legendMinusSevenText;
    private TextView legendPlusSevenText;

    private View legendColorDecrease8;
    private View legendColorDecrease7;
    private View legendColorDecrease6;
    private View legendColorDecrease5;
    private View legendColorDecrease4;
    private View legendColorDecrease3;
    private View legendColorDecrease2;
    private View legendColorDecrease1;
    private View legendColorUnchanged;
    private View legendColorIncrease1;
    private View legendColorIncrease2;
    private View legendColorIncrease3;
    private View legendColorIncrease4;
    private View legendColorIncrease5;
    private View legendColorIncrease6;
    private View legendColorIncrease7;
    private View legendColorIncrease8;

    static {
        // Runs once when the class loads, so it happens before any instance code here calls
        // StringDecoder.decode.
        StringDecoder.register(HeatMapFragment.class);
    }

    @Override
    protected String getScreenName() {
        // getString needs an attached context and throws when the fragment is detached. In that
        // case the name comes from StringDecoder.decode(2983) instead.
        return getContext() != null ? getString(R.string.market_info_segment_control_heatmap) : StringDecoder.decode(2983);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_market_info_heatmap, container, false);
    }

    @Override
    public void initViews(View root) {
        // The casts assume each id exists in fragment_market_info_heatmap with the given widget
        // type. A wrong type throws ClassCastException, and a missing id leaves the field null
        // until its first use.
        periodTypeSelector = (AutoResizeSelectionBox) root.findViewById(R.id.tvPeriodType);
        trbcText = (TextView) root.findViewById(R.id.tvTRBCBar);
        trbcBar = root.findViewById(R.id.rlTRBCBar);
        heatMapIndicator = (TabIndicator) root.findViewById(R.id.tiHeatMapIndicator);
        layoutToggle = (ImageView) root.findViewById(R.id.cbLayoutToggle);
        recyclerView = (RecyclerView) root.findViewById(R.id.rvHeatMapList);
        widgetsContainer = root.findViewById(R.id.llHeatMapWidgetsContainer);
        parentTrbcIcon = (ImageView) root.findViewById(R.id.ivParentTRBCIcon);

        // The legend texts and swatches are looked up inside the legend view and not in the whole
        // root, so legendView must be found before initLegendViews runs.
        legendView = root.findViewById(R.id.view_market_info_heatmap_legend);
        legendMinusSevenText = (TextView) legendView.findViewById(R.id.tvHeatMapLegendMinusSeven);
        legendPlusSevenText = (TextView) legendView.findViewById(R.id.tvHeatMapLegendPlusSeven);
        initLegendViews();
    }

    /**
     * Appends in the same order as colorIds. setColorScheme indexes colorIds by list position, so
     * this list must hold exactly 17 views; it is cleared before it is filled.
     */
    private void initLegendViews() {
        legendColorDecrease8 = legendView.findViewById(R.id.legend_color_decrease8);
        legendColorDecrease7 = legendView.findViewById(R.id.legend_color_decrease7);
        legendColorDecrease6 = legendView.findViewById(R.id.legend_color_decrease6);
        legendColorDecrease5 = legendView.findViewById(R.id.legend_color_decrease5);
        legendColorDecrease4 = legendView.findViewById(R.id.legend_color_decrease4);
        legendColorDecrease3 = legendView.findViewById(R.id.legend_color_decrease3);
        legendColorDecrease2 = legendView.findViewById(R.id.legend_color_decrease2);
        legendColorDecrease1 = legendView.findViewById(R.id.legend_color_decrease1);
        legendColorUnchanged = legendView.findViewById(R.id.legend_color_unchanged);
        legendColorIncrease1 = legendView.findViewById(R.id.legend_color_increase1);
        legendColorIncrease2 = legendView.findViewById(R.id.legend_color_increase2);
        legendColorIncrease3 = legendView.findViewById(R.id.legend_color_increase3);
        legendColorIncrease4 = legendView.findViewById(R.id.legend_color_increase4);
        legendColorIncrease5 = legendView.findViewById(R.id.legend_color_increase5);
        legendColorIncrease6 = legendView.findViewById(R.id.legend_color_increase6);
        legendColorIncrease7 = legendView.findViewById(R.id.legend_color_increase7);
        legendColorIncrease8 = legendView.findViewById(R.id.legend_color_increase8);

        legendViews.clear();
        legendViews.add(legendColorDecrease8);
        legendViews.add(legendColorDecrease7);
        legendViews.add(legendColorDecrease6);
        legendViews.add(legendColorDecrease5);
        legendViews.add(legendColorDecrease4);
        legendViews.add(legendColorDecrease3);
        legendViews.add(legendColorDecrease2);
        legendViews.add(legendColorDecrease1);

        legendViews.add(legendColorUnchanged);
        legendViews.add(legendColorIncrease1);
        legendViews.add(legendColorIncrease2);
        legendViews.add(legendColorIncrease3);
        legendViews.add(legendColorIncrease4);
        legendViews.add(legendColorIncrease5);
        legendViews.add(legendColorIncrease6);
        legendViews.add(legendColorIncrease7);
        legendViews.add(legendColorIncrease8);
    }

    @Override
    public void setupContent(Bundle state) {
        presenter.onDismiss();
    }

    /**
     * Can run several times, from onPageShown and from hideCoachMark. The click and selection
     * listeners are set, so a new one replaces the old one, but the scroll listener has to be
     * removed by hand. Each call ends by asking the presenter to load data and to show the coach
     * mark again.
     */
    private void setupListeners() {
        heatMapIndicator.setSelectedStyle(BaseTabIndicator.SelectedStyle.BoldSize);
        heatMapIndicator.setEnableScrolling(false);

        i.a(trbcBar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.navigateUp();
            }
        });

        i.a(layoutToggle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.stop();
            }
        });

        // The title is read from resources only while a context is attached; otherwise it falls
        // back to StringDecoder.decode(2981).
        periodTypeSelector.setTitle(getContext() != null ? getString(R.string.dropdown_period_type): StringDecoder.decode(2981));
        // The presenter and the adapter are both told first. The selector's new text is then read
        // back for the accessibility announcement.
        periodTypeSelector.setOnSelectionListener(new AutoResizeSelectionBox.SelectionListener<HeatMapPeriodType>() {
            @Override
            public void onSelected(HeatMapPeriodType selected) {
                presenter.selectPeriod(selected);
                heatMapAdapter.setPeriod(selected);
                announceSelectedPeriod();
            }
        });

        // The tab is marked selected before the presenter hears of it. Returning true accepts the
        // click.
        heatMapIndicator.setOnIndicatorTabClickListener(new FilterContracts.IntFilter() {
            @Override
            public boolean accept(int value) {
                heatMapIndicator.setSelected(value);
                presenter.selectTab(value);
                return true;
            }
        });

        if (refreshListener != null) {
            recyclerView.removeOnScrollListener(refreshListener);
        }
        // This listener is added to the recycler only inside showMarket, after heatMapAdapter is
        // assigned, so the adapter is non-null here. The loading flag is set before the refresh is
        // requested.
        refreshListener = new LoadMoreSupport.LoadMoreScrollListener<HeatMapAdapter>() {
            @Override
            public void onLoadMore() {
                Logger.debug(StringDecoder.decode(7481), StringDecoder.decode(7482));
                heatMapAdapter.setLoading(true);
                presenter.refreshHeatMap();
            }
        };

        setupBackNavigation();
        setupRipple();

        // Lets the hosting fragment reach this list. Nothing happens unless the parent implements
        // HeatMapHostCallback.
        attachRecyclerView(recyclerView);

        // Loading starts only after every listener and refreshListener exist, because the
        // presenter's showMarket callback calls refreshListener.setAdapter.
        presenter.loadData();
        presenter.showCoachmark();
    }

    private void attachRecyclerView(RecyclerView recyclerView) {
        // The host is the markets page this fragment sits in, as for the top movers page.
        Fragment host = getParentFragment();
        // instanceof is false for a null parent, so a fragment with no parent skips this step.
        if (host instanceof HeatMapHostCallback) {
            HeatMapHostCallback hostCallback = (HeatMapHostCallback) host;
            hostCallback.attachRecyclerView(recyclerView);
        }
    }

    private void setupBackNavigation() {
        // Needed because the getString calls below throw while the fragment is detached.
        if (getContext() == null) {
            return;
        }

        AccessibilityAnnouncer
                .AccessibilityDelegateBuilder
                .forView(parentTrbcIcon)
                .setClassNameButton()
                .setText(getString(R.string.label_common_btn_back))
                .setContentDescription(getString(R.string.label_heatmap_navigation_back))
                .attach();
    }

    /**
     * Reads whatever text the selector shows at that moment, so it must run after the selection
     * has been applied, as both of its callers do.
     */
    private void announceSelectedPeriod() {
        AccessibilityAnnouncer
                .AccessibilityDelegateBuilder
                .forView(periodTypeSelector)
                .setPopupButtonText(getContext(), periodTypeSelector.getText().toString())
                .attach();
    }

    /**
     * Adds ripple feedback to the back icon and to the layout toggle. It is rebuilt on every
     * setupListeners call.
     */
    private void setupRipple() {
        new RippleBuilder(getContext())
                .add(parentTrbcIcon)
                .add(layoutToggle)
                .build();
    }

    @Override
    public void showMarket(MarketType marketType) {

        // Each market gets a fresh adapter that starts on the default period. Cell taps go to
        // presenter.applyFilter and exchange taps go to presenter.selectMarket.
        heatMapAdapter = new HeatMapAdapter(marketType);
        heatMapAdapter.setPeriod(HeatMapPeriodType.getDefault());

        heatMapAdapter.setCellClickListener(new HeatMapAdapter.OnHeatMapCellClickListener() {
            @Override
            public void onCellClick(HeatMapItem cell) {
                presenter.applyFilter(cell);
            }
        });

        heatMapAdapter.setOnExchangeTypeClickListener(new ExchangeTypeAdapter.OnExchangeTypeClickListener<MarketType>() {
            @Override
            public void onExchangeTypeClick(MarketType symbolType) {
                presenter.selectMarket(symbolType);
            }
        });

        // Throws if setupListeners has not yet created refreshListener.
        refreshListener.setAdapter(heatMapAdapter);

        // Removing before adding keeps exactly one copy of the listener on the recycler when
        // showMarket runs more than once.
        recyclerView.removeOnScrollListener(refreshListener);
        recyclerView.addOnScrollListener(refreshListener);
        recyclerView.setAdapter(heatMapAdapter);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setLayoutType(RecyclerViewLayoutManagerType layoutType) {
        // The icon shows the other layout: LINEAR picks btn_grid_view, and every other type picks
        // btn_list_view.
        @DrawableRes int res;
        switch (layoutType) {
            case LINEAR:
                res = R.drawable.btn_grid_view;
                break;
            default:
                res = R.drawable.btn_list_view;
        }

        updateToggleAccessibility(layoutType);
        if (getContext() != null) {
            layoutToggle.setImageDrawable(ContextCompat.getDrawable(getContext(), res));
        }

        // No null check, so this must come after showMarket.
        heatMapAdapter.setLayoutType(layoutType);
    }

    /**
     * LINEAR is announced with the unchecked state and every other type with the checked state.
     * The spoken text is the toggle description, then StringDecoder.decode(2982), then the state;
     * the content description is the state alone.
     */
    private void updateToggleAccessibility(RecyclerViewLayoutManagerType layoutType) {
        if (getContext() != null) {
            String currentState;
            switch (layoutType) {
                case LINEAR:
                    currentState = getString(R.string.accessibility_market_heatmap_toggle_view_unchecked);
                    break;
                default:
                    currentState = getString(R.string.accessibility_market_heatmap_toggle_view_checked);
            }

            if (isAdded()) {
                AccessibilityAnnouncer
                        .AccessibilityDelegateBuilder
                        .forView(layoutToggle)
                        .setText(getString(R.string.accessibility_market_heatmap_toggle_view_content_description) + StringDecoder.decode(2982) + currentState)
                        .setContentDescription(currentState)
                        .attach();
            }
        }
    }

    @Override
    public void scrollToTile(int position) {
        widgetsContainer.setVisibility(position);
    }

    @Override
    public void showPeriods(int defaultIndexPeriod, List<HeatMapPeriodType> data) {
        // The list has to be set before the index is selected, and defaultIndexPeriod has to fall
        // inside data.
        periodTypeSelector.setSelectionList(data);
        periodTypeSelector.setSelected(defaultIndexPeriod);
        announceSelectedPeriod();
    }

    @Override
    public void showItems(List<TypeStringProvider> symbolType) {
        // The item list always uses a vertical linear layout with bottom padding only. Passing a
        // null title to showTitle makes shouldShowBar false, so the host hides its bar.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        heatMapAdapter.setItems(symbolType);
        int marginBottom = getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
        recyclerView.setPadding(0, 0, 0, marginBottom);
        showTitle((String) null);
    }

    @Override
    public void showMarketData(MarketType marketType, MarketDataList stockQuotes) {
        // Market data and tiles both use side and top padding with no bottom padding, the opposite
        // of showItems.
        int marginLeft = getResources().getDimensionPixelSize(R.dimen.general_medium_margin_15px);
        int marginTop = getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
        recyclerView.setPadding(marginLeft, marginTop, marginLeft, 0);

        heatMapAdapter.setData(marketType, stockQuotes);
    }

    @Override
    public void showHeatMapTiles(List<HeatMapItem> cells) {
        int marginLeft = getResources().getDimensionPixelSize(R.dimen.general_medium_margin_15px);
        int marginTop = getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
        recyclerView.setPadding(marginLeft, marginTop, marginLeft, 0);

        heatMapAdapter.setCells(cells);
    }

    @Override
    public void hideLoading() {
        // Guarded because the presenter may call this before showMarket has built an adapter.
        if (heatMapAdapter != null) {
            heatMapAdapter.clearData();
        }
    }

    @Override
    public void showSortingOptions(final List<HeatMapSortingType> sortingTypes, final MarketType marketType, final int selectedIndex) {
        // One string resource id for each sorting type, kept in list order, so tab index i matches
        // sortingTypes.get(i).
        int index = 0;
        final int[] titles = new int[sortingTypes.size()];
        for (HeatMapSortingType type : sortingTypes) {
            titles[index++] = type.getSortingTypeString(marketType);
        }

        // INVISIBLE rather than GONE, so the strip still gets laid out and can be measured for
        // overflow without flashing titles that might be replaced. The layout listener removes
        // itself, so it runs once per call, after setTitles below triggers a layout.
        heatMapIndicator.setVisibility(View.INVISIBLE);
        heatMapIndicator.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        applySortingSelection(sortingTypes, marketType, selectedIndex);
                        heatMapIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );

        heatMapIndicator.setTitles(titles);
    }

    /**
     * When the full titles overflow, the short titles are set and the select-and-show step waits
     * for one more layout pass. Otherwise the tab is selected and shown at once. For example, four
     * types whose full titles overflow become four short titles, and selectedIndex is applied on
     * the following layout. The short titles are not checked for overflow again.
     */
    private void applySortingSelection(List<HeatMapSortingType> sortingTypes, MarketType marketType, final int selectedIndex) {
        boolean isOverflowing = heatMapIndicator.isOverflowing();
        if (isOverflowing) {
            // full titles do not fit, switch to the short ones and select after the next layout
            heatMapIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    heatMapIndicator.setSelected(selectedIndex);
                    heatMapIndicator.setVisibility(View.VISIBLE);
                    heatMapIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            int i = 0;
            final int[] shortTitles = new int[sortingTypes.size()];
            for (HeatMapSortingType type : sortingTypes) {
                shortTitles[i++] = type.getSortingTypeShortString(marketType);
            }
            heatMapIndicator.setTitles(shortTitles);
        } else {
            heatMapIndicator.setSelected(selectedIndex);
            heatMapIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTitle(String title) {
        // The host bar is visible only for a non-empty title, so both null and "" hide it. If the
        // parent is not a HeatMapHostCallback, nothing happens.
        Fragment activity = getParentFragment();

        boolean shouldShowBar = !TextUtils.isEmpty(title);
        if (activity instanceof HeatMapHostCallback) {
            HeatMapHostCallback callback = (HeatMapHostCallback) activity;

            callback.showTitle(title);
            callback.setBarVisible(shouldShowBar);
        }
    }

    @Override
    public void setTileColor(boolean shouldShowBar, String title, @ColorInt int background, @ColorInt int fontColor) {
        setBarVisible(shouldShowBar);
        if (shouldShowBar) {
            trbcBar.setBackgroundColor(background);
            trbcText.setText(title);
            parentTrbcIcon.setColorFilter(fontColor);
            trbcText.setTextColor(fontColor);
        }
        updateTrbcText();
    }

    /**
     * Skips the accessibility delegate when the bar text is empty.
     */
    private void updateTrbcText() {
        if (getContext() == null) {
            return;
        }

        String titleText = trbcText.getText().toString();
        if (!TextUtils.isEmpty(titleText)) {
            AccessibilityAnnouncer
                    .AccessibilityDelegateBuilder
                    .forView(trbcText)
                    .setText(titleText)
                    .attach();
        }
    }

    @Override
    public void setPresenter(@NonNull MarketInfoContract.MarketInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Null until showMarket has run.
        if (heatMapAdapter != null) {
            heatMapAdapter.setLoading(refreshing);
        }
    }

    @Override
    public void showError(String code, String message) {
        // Only the message is shown; the code is not used.
        showDialog(message);
    }

    @Override
    public void showError(HSBCRespond.ErrorResponse2 response) {
        // The base activity handles the structured error response.
        getBaseActivity().handleRespond(response);
    }

    @Override
    public void skipCoachMark() {
        // The coach mark was shown before: the page stays as it is.
    }

    @Override
    public void hideCoachMark() {
        setupListeners();
    }

    /**
     * Any result code for request 50011, including a cancel, wires the listeners and starts
     * loading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // returning from the coach mark screen
        if (50011 == requestCode) {
            hideCoachMark();
        }
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void showCoachMark(CoachMarkType coachMarkType) {
        // Uses request code 50011, the same code onActivityResult checks when the coach mark
        // screen returns.
        Intent intent = new Intent(getContext(), CoachMarkActivity.class);
        intent.putExtras(BundleFactory.coachMarkArgs(coachMarkType));
        startActivityForResult(intent, 50011);
    }

    @Override
    public void onViewNotReady(Bundle state) {
        super.onViewNotReady(state);
    }

    @Override
    public boolean handleBackPressed() {
        // The presenter decides whether back is consumed; this returns its answer unchanged.
        return presenter.navigateUp();
    }

    @Override
    public void showStockQuote(MarketType marketType, Stock stock, QuoteDetail quoteDetail) {
        // The quote opens on the markets tab's stack.
        QuoteFragment fragment = new QuoteFragment();
        // The quote page is opened with MARKETS as its default page.
        fragment.setArguments(BundleFactory.quoteDetailPageArgs(stock, quoteDetail, marketType, AppDefaultPage.MARKETS));
        navigateViaStack(fragment);
    }

    private void setBarVisible(boolean shouldShowBar) {
        // GONE rather than INVISIBLE, so a hidden bar takes no space.
        trbcBar.setVisibility(shouldShowBar ? View.VISIBLE : View.GONE);
    }

    /**
     * Wires the listeners and starts loading each time the page is shown.
     */
    @Override
    public void onPageShown() {
        super.onPageShown();
        setupListeners();
    }

    @Override
    public void setColorScheme(UpDownColorType colorScheme) {
        if (colorScheme == UpDownColorType.UP_AS_RED) {
            legendMinusSevenText.setTextColor(getResources().getColor(R.color.hsbc_heatmap_increase8));
            legendPlusSevenText.setTextColor(getResources().getColor(R.color.hsbc_heatmap_decrease8));
            for (int i = 0; i < legendViews.size(); i++) {
                legendViews.get(i).setBackgroundResource(colorIds[colorIds.length - i - 1]);
            }
        } else {
            legendMinusSevenText.setTextColor(getResources().getColor(R.color.hsbc_heatmap_decrease8));
            legendPlusSevenText.setTextColor(getResources().getColor(R.color.hsbc_heatmap_increase8));
            for (int i = 0; i < legendViews.size(); i++) {
                legendViews.get(i).setBackgroundResource(colorIds[i]);
            }
        }
    }
}
