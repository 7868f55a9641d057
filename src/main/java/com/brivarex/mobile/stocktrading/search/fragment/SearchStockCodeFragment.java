/*
 * Runs a trade-oriented search on top of the base fragment. It adds a stock-code entry view whose
 * buy and sell buttons call presenter.onStockCodeEntered, and a SearchResultAdapter whose row taps
 * and menu items go to the presenter. The presenter calls back into the show* methods to navigate;
 * trade screens open only when UserManager allows the Trade page for the market, and switchMarket
 * runs otherwise. The account selection screen is opened for a result, and onActivityResult hands
 * the chosen account back to the presenter.
 */
package com.brivarex.mobile.stocktrading.search.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.activity.MainActivity;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.ActivityTransitionLauncher;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.DropdownPicker;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BubbleLayout;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.search.a.BaseSearchAdapter;
import com.brivarex.mobile.stocktrading.search.a.SearchResultAdapter;
import com.brivarex.mobile.stocktrading.search.contract.TradeSearchContract;
import com.brivarex.mobile.stocktrading.search.ui.SearchEnterStockCodeView;
import com.brivarex.mobile.stocktrading.trade.activity.QuickTradeActivity;
import com.brivarex.mobile.stocktrading.trade.activity.SellAccountSelectionActivity;
import com.brivarex.mobile.stocktrading.trade.activity.TradeActivity;
import com.brivarex.mobile.stocktrading.watchlist.helper.WatchListNavigator;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

public class SearchStockCodeFragment extends BaseSearchFragment<TradeSearchContract.TradeSearchPresenter, BaseSearchAdapter> implements TradeSearchContract.TradeSearchView {
    private SearchEnterStockCodeView stockCodeView;

    @Override
    protected BaseSearchAdapter createAdapter() {
        return createSearchAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Runs after the base onCreate but reads a different argument key, so this value
            // replaces the base one whenever arguments exist. If this key is missing, getBoolean
            // gives false even when the base key was true.
            isEmbedded = getArguments().getBoolean(FdyyJv9r.CG8wOp4p(7600));
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_pager, container, false);
    }

    @Override
    public void initViews(View view) {
        // The base lookups run first; the buy and sell buttons then both reach onStockCodeEntered,
        // differing only in TradeType.
        super.initViews(view);
        stockCodeView = (SearchEnterStockCodeView) view.findViewById(R.id.enterStockCodeView);
        stockCodeView.setEventListener(new SearchEnterStockCodeView.StockCodeListener() {
            @Override
            public void onBuyClicked(String input) {
                presenter.onStockCodeEntered(input, TradeType.Buy);
            }

            @Override
            public void onSellClicked(String input) {
                presenter.onStockCodeEntered(input, TradeType.Sell);
            }
        });
    }

    protected SearchResultAdapter createSearchAdapter() {
        // isEmbedded is read at construction, so it must already hold the argument value; onCreate
        // sets it before setupContent calls createAdapter.
        final SearchResultAdapter adapter = new SearchResultAdapter(getContext(), isEmbedded);

        adapter.setListener(new SearchResultAdapter.MoreMenuListener() {
            @Override
            public void onStockClick(Stock stock) {
                // Taps on rows without a stock are ignored, as are menu selections that lack
                // either the stock or the item.
                if (stock != null) {
                    presenter.onStockPicked(stock);
                }
            }

            @Override
            public void onMoreButtonClicked(View anchorView) {
                UiUtils.hideKeyboard(SearchStockCodeFragment.this.getActivity(), anchorView);
            }

            @Override
            public void onMenuItemSelected(Stock stock, BubbleLayout.BubbleItem item) {
                if (stock == null || item == null) {
                    return;
                }
                handleMenuItem(stock, item);
            }
        });

        return adapter;
    }

    protected void handleMenuItem(Stock stock, BubbleLayout.BubbleItem item) {
        // Dispatches by the item's title resource id. Quick buy calls onStockBuyRequested, add to
        // watchlist calls onStockSellRequested, and news calls onStockQuoteRequested; any other id
        // does nothing.
        switch (item.getTitleRes()) {
            case R.string.common_quickbuy:
                presenter.onStockBuyRequested(stock);
                break;
            case R.string.menu_add_to_watchlist:
                presenter.onStockSellRequested(stock);
                break;
            case R.string.common_news:
                presenter.onStockQuoteRequested(stock);
                break;
        }
    }

    @Override
    public void showStockDetail(MarketType marketType, Stock stock) {
        // When the Trade page is accessible for the market, QuickTradeActivity opens with Buy
        // trade arguments for the stock; otherwise switchMarket moves to that market instead.
        if (UserManager.getInstance().isPageAccessible(UserManager.PageType.Trade, marketType, true)) {
            ActivityTransitionLauncher.startActivityFromView(this, null,
                    QuickTradeActivity.class, BundleFactory.tradeArgs(stock, marketType, TradeType.Buy));
        } else {
            switchMarket(marketType);
        }
    }

    @Override
    public void showBuyOptions(MarketType marketType, Stock stock) {
        WatchListNavigator.launchAddToWatchlist(this, marketType, stock);
    }


    @Override
    public void showSellOptions(MarketType marketType, Stock stock) {
        final Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtras(BundleFactory.marketStockFlagArgs(marketType, stock));
        startActivity(intent);
    }

    @Override
    public void showError(String code, String message) {
        // Only the message is shown; the error code is not used.
        showDialog(message);
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            noResultView.setVisibility(View.GONE);
        }
        stockCodeView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showStockCodeInput(SearchEnterStockCodeView.StockCodeInputConfig hintTextBuilder) {
        stockCodeView.setEditTextBuilder(hintTextBuilder);
    }

    @Override
    public void showChinaStockCodeInput() {
        // The picker lists marketTypes, and the chosen position indexes
        // MarketType.getChinaMarket(), so both lists must share order and length. Row 0 is
        // preselected; picking row 1 sends getChinaMarket().get(1) to onMarketChanged.
        new DropdownPicker(getContext()).marketTypes().setOnSelectedListener(new DropdownPicker.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position) {
                final MarketType selectedMarket = MarketType.getChinaMarket().get(position);
                presenter.onMarketChanged(selectedMarket);
            }
        })
                .setTitle(getContext() != null ? getString(R.string.watchlist_create_watchlist_market_select_title) : FdyyJv9r.CG8wOp4p(7601))
                .setSelectedPosition(0)
                .show();
    }

    @Override
    public void showQuoteOptions(MarketType marketType, Stock stock) {
        // The account selection screen gets market and stock extras and is started for a result,
        // which onActivityResult reads back.
        final Intent intent = new Intent(getActivity(), SellAccountSelectionActivity.class);
        intent.putExtras(BundleFactory.marketStockArgs(marketType, stock));
        // 50009: request code of the account selection screen
        startActivityForResult(intent, 50009);
    }

    @Override
    public void showTradeScreen(MarketType marketType, Stock stock, QuoteDetail quoteDetail, TradeType type, AccountList.Account preferSelectedAccount) {
        // Uses the same access check as showStockDetail, but opens the full TradeActivity with the
        // requested TradeType and the preferred account.
        if (UserManager.getInstance().isPageAccessible(UserManager.PageType.Trade, marketType, true)) {
            startActivity(new Intent(getActivity(), TradeActivity.class)
                    .putExtras(BundleFactory.tradeAccountArgs(stock, marketType, type, preferSelectedAccount)));
        } else {
            switchMarket(marketType);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code that carries extras is handled; cancelled
        // returns and other requests change nothing. getParcelable gives null when the key is
        // absent, and that null still reaches onAccountSelected.
        if (requestCode == 50009 && resultCode == Activity.RESULT_OK
                && data != null && data.getExtras() != null) {
            final AccountList.Account selectedAccount = data.getExtras().getParcelable(FdyyJv9r.CG8wOp4p(7599));
            presenter.onAccountSelected(selectedAccount);
        }
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    protected boolean onMarketSelected(MarketType marketType) {
        ((SearchResultAdapter) adapter).setMarketType(marketType);
        presenter.onMarketSwitched(marketType);
        return true;
    }
}
