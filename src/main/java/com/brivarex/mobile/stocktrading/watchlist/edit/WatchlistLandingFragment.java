/*
 * Shows the stocks of one watchlist as a table of price quotes and links that table to a presenter
 * that loads data, sorts it, switches markets and opens other screens. initViews binds the views
 * and sets listeners that pass user actions to the presenter: market picks, sort order, row
 * actions and the realtime/delayed toggle. The presenter answers through the view methods such as
 * showQuotes and showMarketResult. Other screens are started for result with numeric request
 * codes, and onActivityResult sends each code back into presenter calls. setPresenter must run
 * before setupContent, because setupContent and nearly every handler use the presenter.
 */
package com.brivarex.mobile.stocktrading.watchlist.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivarex.mobile.stocktrading.coachmark.activity.CoachMarkActivity;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.general.activity.LandscapeActivity;
import com.brivarex.mobile.stocktrading.general.dialog.LandscapeReminderDialog;
import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.entity.LeftButtonType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.ActivityTransitionLauncher;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.OrientationHelper;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.helper.PopupPositioner;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseRTDSwitcher;
import com.brivarex.mobile.stocktrading.general.ui.widget.HorizontalImageTextButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.general.util.ErrorBannerManager;
import com.brivarex.mobile.stocktrading.general.util.FragmentLauncher;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.mainmenu.activity.MainMenuActivity;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.quote.fragment.QuoteFragment;
import com.brivarex.mobile.stocktrading.search.helper.SearchLauncher;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.activity.QuickTradeActivity;
import com.brivarex.mobile.stocktrading.watchlist.activity.WatchListActivity;
import com.brivarex.mobile.stocktrading.watchlist.activity.WatchlistSearchActivity;
import com.brivarex.mobile.stocktrading.watchlist.adapter.WatchListTableItemAdapter;
import com.brivarex.mobile.stocktrading.watchlist.contract.DetailContract.WatchListPresenterContract;
import com.brivarex.mobile.stocktrading.watchlist.contract.DetailContract.WatchListView;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchListItemOrderType;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchlistOrder;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.presenter.EditWatchListPresenter;
import com.brivarex.mobile.stocktrading.watchlist.ui.WatchlistCondenseView;
import com.brivarex.mobile.stocktrading.watchlist.ui.widget.WatchListTableHeader;

import java.lang.reflect.Type;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class WatchlistLandingFragment extends ActionBarFragment implements
        View.OnClickListener, WatchListView<WatchListPresenterContract> {

    private HorizontalImageTextButton addSymbolButton;
    private ImageView refreshImage;
    private HorizontalImageTextButton editButton;

    private TextView currentWatchListText;

    private WatchlistCondenseView condenseView;

    private WatchListTableItemAdapter stockAdapter;
    /**
     * Last orientation handled by the listener set up in onDataReady. It starts null, so the first
     * non-null orientation reported is always processed.
     */
    private OrientationHelper.ScreenOrientation screenOrientation;

    private TextView delayMsgText;
    private View delayMsgContainer;
    private BaseRTDSwitcher rtdSwitcher;

    private LinearLayout currentWatchListLayout;

    private RecyclerView watchListRecycler;

    private WatchListTableHeader tableHeader;

    /**
     * Assigned only through setPresenter and null until then. Every listener and lifecycle
     * callback below uses it without a null check.
     */
    private WatchListPresenterContract presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watchlist_landing, container, false);
    }

    @Override
    public void initViews(View rootView) {
        this.condenseView = rootView.findViewById(R.id.mWatchlistCondenseView);
        this.refreshImage = rootView.findViewById(R.id.imgRefresh);
        this.addSymbolButton = rootView.findViewById(R.id.tvAddSymbol);
        this.currentWatchListText = rootView.findViewById(R.id.tvCurrentWatchList);
        this.currentWatchListLayout = rootView.findViewById(R.id.llCurrentWatchList);
        this.editButton = rootView.findViewById(R.id.tvEditWatchList);
        this.watchListRecycler = rootView.findViewById(R.id.rvWatchListTable);
        this.delayMsgText = rootView.findViewById(R.id.tvDelayMsg);
        this.rtdSwitcher = rootView.findViewById(R.id.rtdSwitcher);
        this.delayMsgContainer = rootView.findViewById(R.id.tvDelayMsgContainer);
        this.tableHeader = rootView.findViewById(R.id.thWatchList);

        com.appdynamics.eumagent.runtime.i.a(currentWatchListLayout, this);
        com.appdynamics.eumagent.runtime.i.a(editButton, this);
        com.appdynamics.eumagent.runtime.i.a(addSymbolButton, this);
        com.appdynamics.eumagent.runtime.i.a(refreshImage, this);

        // The boolean returned depends on page access. If the market's default page is accessible,
        // the presenter shows that market and false is returned. If not, switchMarket runs, the
        // presenter shows the market tab, and true is returned.
        condenseView.setWatchlistCondenseViewListener(new WatchlistCondenseView.Listener() {
            @Override
            public boolean onMarketSelected(MarketType marketType) {
                if (UserManager.getInstance().isPageAccessible(UserManager.PageType.Default, marketType, false)) {
                    presenter.showMarket(marketType);
                    return false;
                } else {
                    switchMarket(marketType);
                    presenter.showMarketTab(marketType);
                    return true;
                }
            }

            @Override
            public void onMarketDialogDismissed() {
                presenter.onCancel();
            }
        });
        condenseView.setScrollViewNew(watchListRecycler);

        //Recycle view - data list
        watchListRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built around the same header instance that handleRespond and showQuotes
        // update, so header and rows share one object.
        stockAdapter = new WatchListTableItemAdapter(tableHeader);
        stockAdapter.setListener(new WatchListTableItemAdapter.StockActionListener() {
            @Override
            public void onNews(Stock object, MarketType marketType) {
                openNews(object, marketType);
            }

            @Override
            public void onDetails(Stock object, MarketType marketType) {
                openQuote(object, marketType);
            }

            @Override
            public void onQuickBuy(View view, Stock stock, MarketType marketType) {
                quickBuy(stock, marketType);
            }

            @Override
            public void onOrderChanged(WatchListItemOrderType orderType, boolean isAscending) {
                presenter.sortBy(orderType, isAscending);
            }

            @Override
            public void onMenuOpened(View anchor, int menuX, int menuY, int popupHeight) {
                // A coordinate of -1 means no menu position was given. With no anchor, no position
                // or no delay text view there is nothing to measure against, so the callback does
                // nothing.
                if (anchor == null || menuX == -1 || menuY == -1
                        || delayMsgText == null) return;

                // Only a positive offset moves the layout. For example, an offset of 120 scrolls
                // the list 120 pixels up and collapses the condense view. Zero or a negative
                // offset leaves the list and the condense view as they are.
                int offset = PopupPositioner.calculateAnchorOffset(anchor, delayMsgText, menuX, menuY, popupHeight);
                if (offset > 0) {
                    watchListRecycler.smoothScrollBy(0, offset);
                    condenseView.setExpanded(false);
                }
            }
        });
        watchListRecycler.setAdapter(stockAdapter);
        condenseView.setScrollViewNew(watchListRecycler);
        rtdSwitcher.setMarketValueListener(new BaseRTDSwitcher.MarketValueListener() {
            @Override
            public void onDelayedSelected() {
                presenter.onDelayedSelected();
            }

            @Override
            public void onRealtimeSelected() {
                presenter.onRealtimeSelected();
            }
        });
        new RippleBuilder(getContext()).setView(currentWatchListLayout).setStyle(RippleBuilder.RippleStyle.LIGHT).build();

        // Posting waits until the condense view has been laid out, so getHeight returns its
        // measured size rather than 0. The add-symbol button's top margin is set to that height,
        // e.g. 240 pixels tall places the button 240 pixels down. The cast requires the button's
        // parent to be a RelativeLayout.
        condenseView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addSymbolButton.getLayoutParams();
                layoutParams.topMargin = condenseView.getHeight();
                addSymbolButton.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // Starts the presenter, which drives the first data load through the view methods below.
        presenter.start();
    }

    /**
     * Also reached from hideCoachMark, so closing the coach mark screen reloads the data.
     */
    private void reloadData() {
        presenter.onRefresh();
    }

    @Override
    public void loadContent() {
        // Each label comes from string resources while a context is attached; otherwise a decoded
        // fallback string is used. The background is the black color at 30 percent alpha.
        setActionBar(new HsbcActionBar.NormalBuilder()
                .setTitle(getScreenName())
                .setLeftIcon(R.drawable.btn_sidemenu, getContext() != null ? getString(R.string.label_common_btn_more_menu) : StringDecoder.decode(6505))
                .setRightIcon(R.drawable.btn_general_search, getContext() != null ? getString(R.string.label_common_btn_search) : StringDecoder.decode(6506))
                .setSecondRightButton(R.drawable.ico_help, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        showHelp();
                    }
                }, getContext() != null ? getString(R.string.label_common_btn_help) : StringDecoder.decode(6507))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                        Intent intent = new Intent(getContext(), MainMenuActivity.class);
                        startActivity(intent);
                        // Passing 0 for both animations opens the main menu with no transition.
                        getActivity().overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onRightClick(View v) {
                        SearchLauncher.launchSearchFromPage(WatchlistLandingFragment.this, AppDefaultPage.WATCHLIST);
                    }
                })
                .setBackgroundColor(ColorAlpha.withAlpha(ContextCompat.getColor(getContext(), R.color.hsbc_black), 0.3f)));
    }


    @Override
    public void setPresenter(WatchListPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleRespond(WatchlistOrder order) {
        tableHeader.setOrder(order);
    }

    @Override
    public void showError(String watchListName) {
        // Besides setting the visible text, this attaches an accessibility description built from
        // the watchlist name and the selection hint. Screen readers then announce the name
        // together with the hint.
        currentWatchListText.setText(watchListName);
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(currentWatchListText)
                .setText(getContext() != null ? getString(R.string.label_watchlist_select_watchlist_format, watchListName, getString(R.string.hint_common_selection_watchlist)) : StringDecoder.decode(6508))
                .attach();
    }

    @Override
    public void showQuotes(final MarketType marketType,
                           final List<GenericPair<Stock, QuoteDetail.PriceQuote>> quotes) {
        // quotes must be non-null, because its size is read. An empty list shows the add-symbol
        // button and expands the condense view so it can be reached. A non-empty list hides the
        // button and leaves the condense view as it was.
        stockAdapter.setData(marketType, quotes);
        tableHeader.setMarketType(marketType);
        boolean isEmpty = quotes.size() == 0;
        addSymbolButton.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) condenseView.setExpanded(true);
        stockAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String message) {
        stockAdapter.setDisclaimerText(message);
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public void showMarketResult(MarketType marketType, boolean isDelayedPrice, Boolean realtimeSelected, String delayMessage) {
        // For delayed prices the message is shown and the switcher receives the full market data,
        // including realtimeSelected, which may be null. For realtime prices the message row is
        // hidden and only the market type is passed.
        if (isDelayedPrice) {
            delayMsgContainer.setVisibility(View.VISIBLE);
            delayMsgText.setText(delayMessage);
            rtdSwitcher.setMarketData(marketType, isDelayedPrice, realtimeSelected);
        } else {
            delayMsgContainer.setVisibility(View.GONE);
            rtdSwitcher.setMarketType(marketType);
        }
    }

    @Override
    public void showMarketLoading(MarketType marketType) {
        // Opens the manage-watchlist screen for result. Request code 50002 is matched in
        // onActivityResult, where an OK result carries the chosen watchlist back to the presenter.
        ActivityTransitionLauncher.startActivityForResultFromView(this, null, WatchListActivity.class, BundleFactory.watchListArgs(WatchListActivity.FragmentType.WatchListManage, marketType), 50002);
    }

    @Override
    public void onItemCountChanged(MarketType marketType, int itemCount) {
        WatchlistEditFragment fragment = new WatchlistEditFragment();
        // Setting this fragment as target with code 50006 sends the edit screen's result back
        // through onActivityResult, which on OK posts showEmptyView.
        fragment.setTargetFragment(this, 50006);

        new ScreenNavigator(getFragmentManager())
                .add(fragment)
                .withSlideAnimation()
                .commit();
        // The edit screen's presenter gets the pushed fragment, the market, the item count and a
        // back-style left button. No reference to it is kept here.
        new EditWatchListPresenter(getActivity(), fragment, marketType, itemCount, LeftButtonType.BACK);
    }

    @Override
    public void setMarketCount(MarketType marketType, int itemCount) {
        Intent intent = new Intent(getActivity(), WatchlistSearchActivity.class);
        // The item count is passed to the search screen as its page index argument. Its result
        // returns under code 50007.
        intent.putExtras(BundleFactory.pageIndexArgs(itemCount));
        startActivityForResult(intent, 50007);
    }

    @Override
    public void showMarketEmpty(MarketType marketType) {
        condenseView.selectMarket(marketType);
    }

    @Override
    public void selectDelayedPrice() {
        rtdSwitcher.setButtonDelayedSelected(true);
    }

    @Override
    public void showDisclaimer() {
        new FragmentLauncher(getActivity()).show(new LandscapeReminderDialog());
    }

    @Override
    public void refreshQuotes() {
        // Asks for confirmation. Yes calls presenter.onSelectAll and no only closes the dialog.
        new DialogBuilder(getBaseActivity(), getContext())
                .setTitle(getContext() != null ? getString(R.string.user_portfolio_realtime_alert_title) : StringDecoder.decode(6501))
                .setMessage(getContext() != null ? getString(R.string.user_portfolio_realtime_alert_msg) : StringDecoder.decode(6502))
                .setOkButton(getContext() != null ? getString(R.string.common_yes) : StringDecoder.decode(6503), new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        presenter.onSelectAll();
                    }
                })
                .setCancelButton(getContext() != null ? getString(R.string.common_no) : StringDecoder.decode(6504), new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                    }
                })
                .createSimpleDialog();
    }

    @Override
    public void refreshAll() {
        rtdSwitcher.setButtonRealtimeSelected(true);
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.common_watchlist) : StringDecoder.decode(6509);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound fields. Clicks on any other view are
        // ignored.
        if (v == currentWatchListLayout) {
            presenter.onEditClicked();
        } else if (v == editButton) {
            presenter.onAddClicked();
        } else if (v == addSymbolButton) {
            addSymbol();
        } else if (v == refreshImage) {
            presenter.onRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //Manage watchList
            case 50002:
                // The chosen watchlist is read only on an OK result with a non-null intent. A
                // cancelled result or missing data leaves the current watchlist unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    //Select watchlist
                    if (data == null)
                        return;
                    SelectWatchListData selectWatchListData = data.getExtras()
                            .getParcelable(StringDecoder.decode(6500));
                    presenter.showSelectedWatchList(selectWatchListData);
                }
                break;
            case 50007:
                // The search result always triggers onSortClicked, whatever the result code, then
                // continues into the edit-result handling below.
                presenter.onSortClicked();
                // falls through
            case 50006:
                if (resultCode == Activity.RESULT_OK) {
                    // Posting to the main looper runs showEmptyView as a later message, after the
                    // current result callback has returned.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.showEmptyView();
                        }
                    });
                }
                break;
            case 50011:
                hideCoachMark();
                break;
            case 60001:
                // Result from the landscape screen started in saveState.
                handleTradeResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void hideCoachMark() {
        reloadData();
    }

    @Override
    public void showCoachMark(CoachMarkType type) {
        Intent intent = new Intent(getContext(), CoachMarkActivity.class);
        intent.putExtras(BundleFactory.coachMarkArgs(type));
        startActivityForResult(intent, 50011);
    }

    @Override
    public void showTitle(final String msg) {
        new ErrorBannerManager(getBaseActivity()).show(msg);
    }

    @Override
    public void saveState(Bundle state) {
        // Opens the landscape table with the given state bundle. Request code 60001 routes its
        // result to handleTradeResult, which restores that state.
        this.startActivityForResult(LandscapeActivity.createIntent(
                this.getActivity(), WatchListLandingLandscapeFragment.class, state),
                60001);
    }

    @Override
    public void restoreState(int requestCode, Bundle state) {
    }

    public void showHelp() {
        // Nothing is shown when the fragment has no context. The dialog cannot be dismissed by
        // cancelling, only by its close button, and its content is loaded from the given URL.
        if (getContext() != null) {
            String helpText = getContext().getString(R.string.more_landing_help);
            new DialogBuilder(getBaseActivity(), getContext())
                    .setTitle(helpText)
                    .setUrl(UrlFactory.getStagingUrl())
                    .setShowClose(true)
                    .setCancelable(false)
                    .createCustomContentDialog();
        }
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // The presenter is confirmed only when the result is not OK and the host activity is not
        // loading.
        if (!isResultOk() && !getBaseActivity().isLoading()) presenter.onConfirm();
        getBaseActivity().startOrientationListener(new OrientationHelper.OrientationListener() {
            @Override
            public void onOrientationChanged(OrientationHelper.ScreenOrientation orientation) {
                // The listener can report the same orientation repeatedly; repeats are ignored.
                // Only a change into either landscape orientation tells the presenter whether
                // delayed prices are selected. Portrait and other orientations only update the
                // stored value.
                if (orientation == screenOrientation) return;
                screenOrientation = orientation;
                switch (orientation) {
                    case REVERSED_LANDSCAPE:
                    case LANDSCAPE:
                        presenter.setRefreshing(rtdSwitcher.getIsDelay());
                        break;
                    default:
                }
            }
        });
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // Rebinds all rows each time the page becomes visible.
        stockAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // Stops the listener started in onDataReady, so orientation changes do not reach the
        // presenter while the fragment is paused.
        getBaseActivity().stopOrientationListener();
        super.onPause();
    }


    //region Table item action
    private void openQuote(Stock stock, MarketType type) {
        // Opens the quote page for the row with slide animations for enter, exit and back. The
        // presenter is then told that the Details action was used.
        navigateTo(QuoteFragment.class,
                BundleFactory.quoteDetailPageArgs(stock, null, type, AppDefaultPage.WATCHLIST),
                R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        presenter.showContextMenu(TrackingValueList.ContextualMenuType.Details);
    }

    private void quickBuy(Stock stock, MarketType type) {
        // The trade page must be accessible for the row's market. If it is, quick trade opens as a
        // buy and the QuickBuy action is reported. If not, the market is switched instead and
        // nothing is reported.
        if (UserManager.getInstance().isPageAccessible(UserManager.PageType.Trade, type, true)) {
            ActivityTransitionLauncher.startActivityFromView(this, null, QuickTradeActivity.class,
                    BundleFactory.tradeArgs(stock, type, TradeType.Buy));
            presenter.showContextMenu(TrackingValueList.ContextualMenuType.QuickBuy);
        } else {
            switchMarket(type);
        }
    }

    private void openNews(Stock stock, MarketType type) {
        // The request goes out as a local broadcast carrying market and stock, so only receivers
        // in this app process get it. The News action is then reported.
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(StringDecoder.decode(6499))
                .putExtras(BundleFactory.marketStockFlagArgs(type, stock)));

        presenter.showContextMenu(TrackingValueList.ContextualMenuType.News);
    }

    private void addSymbol() {
        // Forwards to presenter.onDeleteClicked. This runs both from the add-symbol button and
        // when the landscape screen returns code 60008.
        presenter.onDeleteClicked();
    }

    // Restores the state returned by the landscape screen and repeats the action picked there
    private void handleTradeResult(int resultCode, Intent data) {
        // A missing extra gives isEditMode true. The TypeToken keeps the full generic type at
        // runtime, so Gson builds GenericPair<Stock, PriceQuote> elements instead of plain maps.
        // The restored list goes through showQuotes, which needs it to be non-null.
        if (data != null) {
            MarketType marketType = (MarketType) data.getSerializableExtra(StringDecoder.decode(6494));
            Stock stock = data.getParcelableExtra(StringDecoder.decode(6495));
            Boolean isEditMode = data.getBooleanExtra(StringDecoder.decode(6496), true);
            String errorMessage = data.getStringExtra(StringDecoder.decode(6497));
            String stockListJsonString = data.getStringExtra(StringDecoder.decode(6498));
            TypeToken<List<GenericPair<Stock, QuoteDetail.PriceQuote>>> typeToken = new TypeToken<List<GenericPair<Stock, QuoteDetail.PriceQuote>>>() {
            };
            Type type = typeToken.getType();
            List<GenericPair<Stock, QuoteDetail.PriceQuote>> stockList =
                    new Gson().fromJson(stockListJsonString, type);

            presenter.setEditMode(isEditMode);
            presenter.showPrompt(isEditMode, errorMessage);
            showQuotes(marketType, stockList);

            // The result code replays the action picked in landscape: 60002 opens the quote, 60005
            // quick-buys, 60007 opens news and 60008 runs addSymbol. Any other code only restores
            // edit mode, the prompt and the list.
            if (resultCode == 60002) openQuote(stock, marketType);
            else if (resultCode == 60005) quickBuy(stock, marketType);
            else if (resultCode == 60007) openNews(stock, marketType);
            else if (resultCode == 60008) addSymbol();
        }

        // Runs for every landscape result, including one with no data, so the selection is always
        // cleared.
        presenter.onClearSelection();
    }
    //endregion
}
