/*
 * Runs the news feed screen: a condensed filter header for market, news type, category and search,
 * a swipe-to-refresh news list, and a stock search dropdown. onCreate builds a NewsFeedPresenter
 * from the arguments, but the presenter field is set only through setPresenter. Taps and scrolls
 * in the header, list and dropdown are forwarded to that presenter, and contract methods such as
 * showNewsList, setRefreshing and setMarketFilter update the views. Category picking goes to
 * NewsSelectCategoryActivity and coach marks go to CoachMarkActivity, and both results come back
 * through onActivityResult. Opening an article caches a screenshot and then adds a
 * NewsDetailFragment in this fragment's container.
 */
package com.brivarex.mobile.stocktrading.news.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.coachmark.activity.CoachMarkActivity;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.ActivityTransitionLauncher;
import com.brivarex.mobile.stocktrading.general.helper.BitmapCache;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.DropdownPicker;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.mainmenu.activity.MainMenuActivity;
import com.brivarex.mobile.stocktrading.news.adapter.NewsAdapter;
import com.brivarex.mobile.stocktrading.news.activity.NewsSelectCategoryActivity;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList.NewsListItem;
import com.brivarex.mobile.stocktrading.news.contract2.NewsListContract.NewsListCoachMarkPresenter;
import com.brivarex.mobile.stocktrading.news.contract2.NewsListContract.NewsListCoachMarkView;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.news.entity.NewsSearchType;
import com.brivarex.mobile.stocktrading.news.entity.NewsType;
import com.brivarex.mobile.stocktrading.news.presenter.NewsDetailPresenter;
import com.brivarex.mobile.stocktrading.news.presenter.NewsFeedPresenter;
import com.brivarex.mobile.stocktrading.news.ui.NewsCondenseView;
import com.brivarex.mobile.stocktrading.news.ui.NewsSearchDropdownView;
import com.brivarex.mobile.stocktrading.search.helper.SearchLauncher;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

public class NewsLandingFragment extends ActionBarFragment implements NewsListCoachMarkPresenter {
    protected NewsAdapter adapter;
    protected ViewGroup contentContainer;
    protected BaseTextView errorText;
    protected RecyclerView newsList;
    protected SwipeRefreshLayout refreshLayout;
    private NewsCondenseView condenseView;
    protected NewsListCoachMarkView presenter;
    private NewsSearchDropdownView searchDropdown;
    /**
     * This list's order sets the header's market labels in setupMarketTypes. The same order turns
     * positions back into markets in onMarketTypeClick and markets into positions in changeMarket,
     * so the indexes match.
     */
    private List<MarketType> marketTypes = MarketType.getPredictiveSearchTypes();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        loadArguments();
    }

    protected void loadArguments() {
        Stock stock = null;
        MarketType selectMarketType = null;
        // Both values stay null when there are no arguments or when the checked key is missing.
        if (getArguments() != null) {
            stock = getArguments().containsKey(FdyyJv9r.CG8wOp4p(13881)) ? (Stock) getArguments().getParcelable(FdyyJv9r.CG8wOp4p(13882)) : null;
            selectMarketType = getArguments().containsKey(FdyyJv9r.CG8wOp4p(13883)) ? (MarketType) getArguments().getSerializable(FdyyJv9r.CG8wOp4p(13884)) : null;
        }
        // A presenter is built only when a market type was passed or a user is logged in.
        // Otherwise this method creates none.
        if (selectMarketType != null || UserManager.getInstance().getCurrentUser() != null) {
            new NewsFeedPresenter(getActivity(), this, selectMarketType, stock);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_landing, container, false);
    }

    @Override
    public void initViews(View layout) {
        searchDropdown = (NewsSearchDropdownView) layout.findViewById(R.id.ddNewsSearchDropdown);
        condenseView = (NewsCondenseView) layout.findViewById(R.id.cvNewsCondenseView);
        refreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.rlRefreshLayout);
        newsList = (RecyclerView) layout.findViewById(R.id.rvNewsListView);
        errorText = (BaseTextView) layout.findViewById(R.id.tvNoResultError);
        contentContainer = (ViewGroup) layout.findViewById(R.id.contentContainer);
        // These setup calls run after every view is found, because setupCondenseView wires in
        // newsList, refreshLayout and errorText.
        setupNewsList();
        setupCondenseView();
        setupSearchDropdown();
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        presenter.onDismiss();
    }

    private void setupMarketTypes() {
        // Builds one label resource per market in marketTypes order. For example, three markets
        // give ids at positions 0 to 2, and a tap at position 1 maps back to marketTypes.get(1).
        int[] resIds = new int[marketTypes.size()];
        for (int i = 0; i < marketTypes.size(); i++) {
            resIds[i] = marketTypes.get(i).getNameRes(true);
        }
        condenseView.setupMarketType(resIds);
        // Called from hideCoachMark, so the market labels are filled and loading is hidden only
        // after the coach mark closes.
        presenter.hideLoading();
    }

    private void setupNewsList() {
        newsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NewsAdapter();
        adapter.setListener(new NewsAdapter.NewsItemListener() {
            @Override
            public void onItemClick(View view, NewsListItem item) {
                // The tapped row's on-screen rectangle goes to the presenter together with the
                // item. This is how a later showNewsTour can receive the row's position.
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                presenter.showNewsCoachMark(item, outRect);
            }

            @Override
            public void onLoadMore() {
                // Reaching the load-more row is reported to the presenter through showEmpty.
                presenter.showEmpty();
            }
        });
        this.newsList.setAdapter(this.adapter);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refreshList();
            }
        });
        newsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll clears the search dropdown, but only while it is visible.
                if (searchDropdown.getVisibility() == View.VISIBLE) {
                    searchDropdown.clear();
                }
            }
        });
    }

    private void setupCondenseView() {
        this.condenseView.setEventListener(new NewsCondenseView.NewsCondenseViewListener() {
            @Override
            public void onMarketTypeClick(int position) {
                presenter.showMarket(marketTypes.get(position));
            }

            @Override
            public void onFilterTypeClick() {
                presenter.showError();
            }

            @Override
            public void onNewsTypeClick(NewsType type) {
                presenter.showNewsType(type);
            }

            @Override
            public void onSearchTextChanged(View view, String text) {
                presenter.showKeyword(text);
                searchDropdown.setFromView(view);
            }

            @Override
            public void onSearchSubmit() {
                // Moves focus off the list onto the header and shows loading. The dropdown is
                // cleared in a posted runnable so that it runs after the current event has been
                // handled.
                newsList.clearFocus();
                condenseView.requestFocus();
                presenter.showLoading();
                newsList.post(new Runnable() {
                    @Override
                    public void run() {
                        searchDropdown.clear();
                    }
                });
            }

            @Override
            public void onSearchFocus(View view) {
                // Focusing the search field collapses the header.
                condenseView.setExpanded(false, true);
            }

            @Override
            public void onSearchTypeClick(View view) {
                presenter.openSearch();
            }
        });
        this.condenseView.setScrollViewNew(this.newsList);
        this.condenseView.setRefreshLayout(this.refreshLayout);
        // errorText may be absent from the layout. When present, tapping it expands the header
        // again.
        if (errorText != null) {
            errorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    condenseView.setExpanded(true, true);
                }
            });
        }
    }

    private void setupSearchDropdown() {
        searchDropdown.setOnStockClickListener(new NewsSearchDropdownView.OnStockClickListener() {
            @Override
            public void onStockClick(Stock stock) {
                // The chosen stock's product code becomes the header's search text, then the stock
                // itself goes to the presenter.
                openNewsDetailById(stock.getProductCode());
                presenter.showStock(stock);
            }
        });
    }

    @Override
    public void openNewsDetailById(String id) {
        // Only writes the id into the header's search field. Nothing is opened here.
        condenseView.setSearchText(id);
    }

    @Override
    public void openNewsUrl(String url) {
        // The url is shown as the header's filter-type label.
        condenseView.setNewsFilterType(url);
    }

    @Override
    public void setSelectedIndexes(int[] indexes, int marketsPosition) {
        condenseView.setNewsTypes(indexes, marketsPosition);
    }

    @Override
    public void selectNewsType(int position, NewsType type) {
        condenseView.selectNewsType(position, type);
    }

    @Override
    public void showStocks(List<Stock> stocks) {
        searchDropdown.setStockList(stocks);
        // The dropdown always gets the list. A null or empty result also hides the keyboard.
        if (stocks == null || stocks.size() == 0) {
            UiUtils.hideKeyboard(getActivity());
        }
    }

    @Override
    public void showErrorMessage(String code, String message) {
        showDialog(message);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Every call empties the adapter, and the load-more row shows only while refreshing is
        // true. Refreshing also calls setMarketFilter(null, false), which shows the list and hides
        // the error text.
        adapter.clearNews();
        adapter.setShowLoadMore(refreshing);
        adapter.notifyDataSetChanged();
        if (refreshing) {
            setMarketFilter(null, false);
        }
    }

    @Override
    public void searchNews(String newsTypeAlias, NewsSearchType searchType) {
        condenseView.setSearchTextAndType(newsTypeAlias, searchType);
    }

    @Override
    public void selectMarketCategory(MarketType marketType, NewsCategory category) {
        // Request code 101 matches the category branch of onActivityResult.
        ActivityTransitionLauncher.startActivityForResultFromView(this, null, NewsSelectCategoryActivity.class, BundleFactory.newsCategoryArgs(marketType, category), 101);
    }

    @Override
    public void filterByCategory(NewsCategory category) {
        // The category's string resource needs an attached context. Otherwise the FdyyJv9r
        // fallback is shown.
        condenseView.setNewsFilterType(getContext() != null ? getString(category.getName()) : FdyyJv9r.CG8wOp4p(13879));
    }

    @Override
    public void changeMarket(MarketType market) {
        // indexOf gives -1 for a market that is not in marketTypes.
        condenseView.setMarketType(market, marketTypes.indexOf(market));
    }

    @Override
    public void showNewsList(List<? extends NewsListItem> newsItemList, MarketType market) {
        // The swipe spinner stops in both branches. An empty or null page adds nothing and hides
        // the load-more row, which marks the end of the list. A non-empty page is appended and
        // keeps the load-more row. Posting notifyDataSetChanged defers it past the current layout
        // or scroll pass, where RecyclerView rejects data changes.
        refreshLayout.setRefreshing(false);
        if (newsItemList == null || newsItemList.size() == 0) {
            this.adapter.setShowLoadMore(false);
            this.newsList.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
            return;
        }
        this.adapter.addNews(newsItemList, market);
        this.adapter.setShowLoadMore(true);
        this.newsList.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showNewsTour(NewsListItem newsItem, MarketType filterMarket, NewsCategory category, NewsType newsType, Rect outRect) {
        openNewsTour(newsItem, filterMarket, category, newsType, outRect);
    }

    private void openNewsTour(NewsListItem newsItem, MarketType filterMarket, NewsCategory category, NewsType newsType, Rect outRect) {
        // The screenshot is taken before the detail fragment is added, so it shows this list
        // rather than the detail page.
        captureScreenshot();
        NewsDetailFragment fragment = new NewsDetailFragment();
        new NewsDetailPresenter(getActivity(), fragment, newsItem, category, filterMarket, newsType, outRect);
        // The detail fragment is added on top in the same container rather than replacing this
        // one, so this fragment's views stay in place beneath it.
        new ScreenNavigator(getFragmentManager()).add(fragment).intoContainerOf(this).commit();
    }

    // Caches a snapshot of this screen's view
    private void captureScreenshot() {
        View rootView = getView();
        if (rootView != null) {
            // The drawing cache is enabled only long enough to read a bitmap. The bitmap is copied
            // because disabling the cache on the next step releases it. RGB_565 uses 2 bytes per
            // pixel, so a 1080 by 1920 view copies to about 4.1 MB instead of about 8.3 MB in
            // ARGB_8888, and transparency is dropped.
            rootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = rootView.getDrawingCache();
            BitmapCache.getInstance().put(FdyyJv9r.CG8wOp4p(13877), bitmap.copy(Bitmap.Config.RGB_565, true));
            rootView.setDrawingCacheEnabled(false);
        }
    }

    @Override
    public void trackNewsEvent(String eventName) {
        // The event name is stored as the adapter's disclaimer text, and the whole list is
        // redrawn.
        adapter.setDisclaimerText(eventName);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void attachSearchView(View view) {
        startActivity(new Intent(getActivity(), MainMenuActivity.class));
        // Passing 0, 0 turns off the transition animation into MainMenuActivity.
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void detachSearchView(View view) {
        // Opens search with NEWS recorded as the page it was launched from.
        SearchLauncher.launchSearchFromPage(this, AppDefaultPage.NEWS);
    }

    @Override
    public void setPresenter(NewsListCoachMarkView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadContent() {
        this.presenter.openFilter();
    }

    // 101: category selection result, 50011: coach mark closed
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            // -1 is Activity.RESULT_OK. A cancelled pick or missing data leaves the category
            // unchanged.
            if (resultCode == -1 && data != null) {
                this.presenter.showCategory((NewsCategory) data.getSerializableExtra(FdyyJv9r.CG8wOp4p(13878)));
            }
        } else if (requestCode == 50011) {
            hideCoachMark();
        }
    }

    @Override
    public BaseCallbacks getPresenter() {
        return this.presenter;
    }

    @Override
    public void hideCoachMark() {
        // Closing the coach mark is what fills the market labels, through setupMarketTypes.
        setupMarketTypes();
    }

    @Override
    public void showCoachMark(CoachMarkType type) {
        Intent intent = new Intent(getContext(), CoachMarkActivity.class);
        intent.putExtras(BundleFactory.coachMarkArgs(type));
        // Request code 50011 leads back to hideCoachMark in onActivityResult.
        startActivityForResult(intent, 50011);
    }

    @Override
    public void setMarketFilter(MarketType market, boolean customised) {
        // When customised is true, the error text replaces the list and the header is expanded.
        // When it is false, the list is shown again and the error text is hidden.
        if (customised) {
            errorText.setVisibility(View.VISIBLE);
            newsList.setVisibility(View.GONE);
            setCondenseVisible(true);
            return;
        }
        errorText.setVisibility(View.GONE);
        newsList.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSearchType(NewsSearchType searchType) {
        DropdownPicker dropdownPicker = new DropdownPicker(getContext());
        dropdownPicker.newsSearchTypes().setOnSelectedListener(new DropdownPicker.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int index) {
                // The picked index goes straight into NewsSearchType.values(), and
                // setSelectedPosition below uses the ordinal, so the picker options must follow
                // enum order. For example, ordinal 2 preselects the third option, and picking it
                // sends values()[2].
                Logger.debug(FdyyJv9r.CG8wOp4p(12061), FdyyJv9r.CG8wOp4p(12062) + index + FdyyJv9r.CG8wOp4p(12063) + NewsSearchType.values()[index]);
                presenter.showSearchType(NewsSearchType.values()[index]);
            }
        });
        if (searchType != null) {
            dropdownPicker.setSelectedPosition(searchType.ordinal());
        }
        dropdownPicker.show();
    }

    @Override
    public void selectNewsSource(String search) {
        // The text is written into the error view, which may be absent from the layout.
        if (errorText != null) {
            errorText.setText(search);
        }
    }

    public void setCondenseVisible(boolean isVisible) {
        condenseView.setExpanded(isVisible, true);
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // The base onDataReady runs first, then the presenter closes the filter.
        presenter.closeFilter();
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.news_header) : FdyyJv9r.CG8wOp4p(13880);
    }
}
