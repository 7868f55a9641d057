/*
 * Base adapter for a horizontally scrollable watch-list table: it holds a list of (item, price
 * quote) pairs and shows one row per pair plus a trailing disclaimer row, while subclasses supply
 * the row holder through createItemHolder. The header's and each row's horizontal scroll views
 * share one scroll offset, so the columns stay aligned. Tapping a row's column view opens a bubble
 * action menu; expandedPosition names the single open row, and rebinding closes the menu on any
 * other row. Order events from the header sort the pairs with a product-code or change-percent
 * comparator, and onOrderChanged also reports the new order to the listener.
 */
package com.brivarex.mobile.stocktrading.watchlist.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.interfaces.IWatchListTableColumnBasicInfo;
import com.brivarex.mobile.stocktrading.general.ui.widget.BubbleLayout;
import com.brivarex.mobile.stocktrading.general.ui.widget.DisclaimerView;
import com.brivarex.mobile.stocktrading.general.ui.widget.WatchListHorizontalScrollView;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchListItemOrderType;
import com.brivarex.mobile.stocktrading.watchlist.ui.widget.WatchListRowView;
import com.brivarex.mobile.stocktrading.watchlist.ui.widget.WatchListStockPriceView;
import com.brivarex.mobile.stocktrading.watchlist.ui.widget.WatchListTableColumnView;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * T is the row item, H the header row view, IVH the holder type that subclasses create, and L the
 * callback type that receives menu and order events.
 */
public abstract class WatchListTableAdapter<T extends IWatchListTableColumnBasicInfo, H extends WatchListRowView,
        IVH extends WatchListTableAdapter.WatchListRowHolder, L extends WatchListTableAdapter.WatchListActionCallback<T>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected MarketType marketType;
    protected L listener;

    /**
     * View type ids, kept as compile-time constants so they can be switch case labels.
     */
    private final int itemType = 0;
    private final int disclaimerType = 1;

    /**
     * Each pair is (item, quote), and the quote may be null. sortItems sorts this list in place,
     * so after setData it is the caller's list that gets reordered.
     */
    private List<GenericPair<T, QuoteDetail.PriceQuote>> quotes = new ArrayList<>();
    private List<WatchListHorizontalScrollView> scrollViews = new ArrayList<>();
    /**
     * The last horizontal offset seen by scrollListener; each new row holder scrolls to it so a
     * freshly created row lines up with the others.
     */
    private int scrollX = 0;
    /**
     * The bubble menu's arrow offset. It is measured on the first menu open while still 0 and then
     * shared by every row's menu.
     */
    private int menuWidth = 0;
    /**
     * Adapter position of the row whose menu is open, or NO_POSITION.
     */
    private int expandedPosition = RecyclerView.NO_POSITION;
    /**
     * The row whose menu was open just before expandedPosition moved to another row; it goes to
     * onMenuOpened together with the new position.
     */
    private int previousExpandedPosition = RecyclerView.NO_POSITION;
    /**
     * Null or empty text hides the disclaimer view but keeps its row.
     */
    private String disclaimerText;

    /**
     * The header may be null. Otherwise onOrderChanged goes through handleOrderChange, which sorts
     * and notifies the listener, onOrderSorted only re-sorts, and the header's scroll view joins
     * the synchronized group.
     */
    public WatchListTableAdapter(H headerView) {
        if (headerView != null) {
            headerView.setEventListener(new WatchListRowView.OrderEventListener() {
                @Override
                public void onOrderChanged(WatchListItemOrderType orderType, boolean isAscending) {
                    handleOrderChange(orderType, isAscending);
                }

                @Override
                public void onOrderSorted(WatchListItemOrderType orderType, boolean isAscending) {
                    sortItems(orderType, isAscending);
                }
            });

            addScrollView(headerView.getWatchListHorizontalScrollView());
        }
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void setData(MarketType marketType, List<GenericPair<T, QuoteDetail.PriceQuote>> quotes) {
        // No notify is sent here, so the RecyclerView shows the new rows only after a later
        // notify, such as the one in sortItems or setDisclaimerText.
        this.marketType = marketType;
        this.quotes = quotes;
    }

    public void setDisclaimerText(String disclaimerText) {
        this.disclaimerText = disclaimerText;
        notifyDataSetChanged();
    }

    /**
     * Positions map straight to list indexes, so the disclaimer position, which is always the
     * last, has no pair here.
     */
    protected T getItem(int position) {
        return quotes.get(position).first;
    }

    protected QuoteDetail.PriceQuote getQuote(int position) {
        return quotes.get(position).second;
    }

    public void handleOrderChange(WatchListItemOrderType orderType, boolean isAscending) {
        sortItems(orderType, isAscending);
        if (listener != null) {
            listener.onOrderChanged(orderType, isAscending);
        }
    }

    /**
     * PRICE sorts by change percent, and every other order type falls back to product code;
     * subclasses may override this to map more orders.
     */
    protected Comparator<GenericPair<T, QuoteDetail.PriceQuote>> createComparator(WatchListItemOrderType orderType, boolean isAscending) {
        switch (orderType) {
            case PRICE:
                return new ChangePercentComparator(isAscending);
            default:
                return new ProductCodeComparator(isAscending);
        }
    }

    public void sortItems(WatchListItemOrderType orderType, boolean isAscending) {
        // Cleared before sorting because the open row is about to move; the full refresh then
        // rebinds every row with its menu closed.
        expandedPosition = RecyclerView.NO_POSITION;
        Collections.sort(quotes, createComparator(orderType, isAscending));
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Clears the list in place; getItemCount then returns 0, so the disclaimer row goes away
        // too.
        quotes.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            // Any view type other than the disclaimer gets an item row.
            case disclaimerType:
                return new DisclaimerHolder(inflater.inflate(R.layout.watchlist_table_disclaimer_list_item, parent, false));
            case itemType:
            default:
                return createItemHolder(inflater, parent);
        }
    }

    protected abstract IVH createItemHolder(LayoutInflater inflater, ViewGroup parent);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case itemType:
                WatchListRowHolder stockItemHolder = (WatchListRowHolder) holder;
                stockItemHolder.bindPosition(position);

                // The menu state follows expandedPosition without animation, so a recycled holder
                // never keeps a menu open from the row it showed before.
                if (expandedPosition == position) {
                    stockItemHolder.openMenu(false);
                } else {
                    stockItemHolder.closeMenu(false);
                }
                break;

            case disclaimerType:
                ((DisclaimerHolder) holder).bindDisclaimer(disclaimerText);
                break;

            default:
        }

    }

    @Override
    public int getItemCount() {
        // No disclaimer without rows: 0 pairs give a count of 0, while 3 pairs give 4 (positions 0
        // to 2 are rows and 3 is the disclaimer).
        if (quotes.isEmpty()) {
            return 0;
        }
        return quotes.size() + 1; // plus disclaimer
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the disclaimer; with an empty list this compares against -1,
        // which matches no bound position.
        if (position == getItemCount() - 1) {
            return disclaimerType;
        }
        return itemType;
    }

    private class DisclaimerHolder extends RecyclerView.ViewHolder {
        private DisclaimerView disclaimerView;

        private DisclaimerHolder(View v) {
            super(v);
            disclaimerView = (DisclaimerView) v.findViewById(R.id.llContainer);
        }

        private void bindDisclaimer(String text) {
            disclaimerView.setDisclaimerText(text);
            // The text is set first, then the whole view is hidden for null or empty text so it
            // takes no space.
            if (TextUtils.isEmpty(text)) {
                disclaimerView.setVisibility(View.GONE);
            } else {
                disclaimerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each row holder has its own price and column views, registers its scroll view with the
     * adapter's synchronized group, and owns its bubble menu; menuOpen and actionMenu record
     * whether this holder's menu is showing.
     */
    public abstract class WatchListRowHolder extends RecyclerView.ViewHolder {
        private WatchListStockPriceView priceView;
        private WatchListTableColumnView columnView;
        private WatchListHorizontalScrollView scrollView;
        private BubbleLayout actionMenu;
        private boolean menuOpen = false;

        protected WatchListRowHolder(View itemView) {
            super(itemView);
            // Every row gets the light background colour at half alpha.
            itemView.setBackgroundColor(ColorAlpha.withAlpha(ContextCompat.getColor(itemView.getContext(), R.color.hsbc_lightbg), 0.5f));

            columnView = (WatchListTableColumnView) itemView.findViewById(R.id.cvWatchList);
            priceView = (WatchListStockPriceView) itemView.findViewById(R.id.spWatchList);
            scrollView = (WatchListHorizontalScrollView) itemView.findViewById(R.id.svWatchListTableColumn);

            // Layouts without this scroll view are not registered with the synchronized group.
            if (scrollView != null) {
                addScrollView(scrollView);
            }

            // A tap on an open row closes its menu and clears both positions. A tap on a closed
            // row while another row is open makes that other row previous, makes this row expanded
            // and refreshes the other row, whose rebind then closes its menu; with no row open,
            // this row is simply recorded. In both cases the menu then opens with animation.
            i.a(columnView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuOpen) {
                        closeMenu(true);
                        expandedPosition = RecyclerView.NO_POSITION;
                        previousExpandedPosition = RecyclerView.NO_POSITION;
                    } else {
                        if (expandedPosition != RecyclerView.NO_POSITION) {
                            previousExpandedPosition = expandedPosition;
                            expandedPosition = getAdapterPosition();
                            WatchListTableAdapter.this.notifyItemChanged(previousExpandedPosition);
                        } else {
                            expandedPosition = getAdapterPosition();
                        }
                        openMenu(true);
                    }
                }
            });

            // A new holder starts at offset 0, so it catches up with the shared offset. Posting
            // lets scrollTo run after the view is laid out, and the check skips a scroll when the
            // view is already there.
            if (scrollX > 0) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollX != scrollView.getScrollX()) {
                            scrollView.scrollTo(scrollX, 0);
                        }
                    }
                });
            }
        }

        protected void bindInfo(T data) {
            // Both setters are skipped for a null item.
            if (data != null) {
                bindProductCode(data.getProductCode());
                bindName(data.getWatchListDisplayName());
            }
        }

        protected void bindQuote(QuoteDetail.PriceQuote quote) {
            priceView.bind(quote, marketType);
        }

        private void bindPosition(int position) {
            // The quote is bound after the info, so a subclass's bindQuote can replace the name
            // that bindInfo set.
            bindInfo(getItem(position));
            bindQuote(getQuote(position));
        }

        protected void bindName(String data) {
            columnView.setName(data);
        }

        protected void bindProductCode(String data) {
            columnView.setProductCode(data);
        }

        private void openMenu(boolean animate) {
            showMenu(animate);
        }

        protected void closeMenu(boolean animate) {
            hideMenu(animate);
        }

        /**
         * Subclasses call super to get this styled builder and then add their own items and click
         * handling.
         */
        protected BubbleLayout.BubbleLayoutBuilder createActionMenu(boolean animate) {
            BubbleLayout.BubbleLayoutBuilder builder = new BubbleLayout.BubbleLayoutBuilder(itemView.getContext());
            builder.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.hsbc_light_slate))
                    .setAnimate(animate)
                    .setArrowOffset(menuWidth);
            return builder;
        }

        private void showMenu(boolean animate) {
            // Returns early if this holder already has a bubble, so a second one is never shown.
            if (actionMenu != null) {
                return;
            }
            // Measured only while the shared value is 0, so after the first successful measurement
            // every row's menu uses the same arrow offset.
            if (menuWidth == 0) {
                menuWidth = BubbleLayout.getCenterX(columnView.getMoreView());
            }
            menuOpen = true;


            BubbleLayout.BubbleLayoutBuilder builder = createActionMenu(animate);
            // The row's root view is cast to ViewGroup and given to show, so the item layout must
            // have a ViewGroup at its root.
            actionMenu = builder.show((ViewGroup) itemView);

            if (listener != null) {
                // Reports the menu, the height from getHeight2 and both positions, so the listener
                // learns which row opened and which one closed.
                listener.onMenuOpened(actionMenu, builder.getHeight2(), expandedPosition, previousExpandedPosition);
            }
        }

        private void hideMenu(boolean animate) {
            // menuOpen is cleared even when no bubble exists, so closing an already-closed row
            // changes nothing else.
            menuOpen = false;
            if (actionMenu != null) {
                actionMenu.dismiss(animate);
                actionMenu = null;
            }
        }
    }

    public void addScrollView(WatchListHorizontalScrollView view) {
        // Registering the same view twice is ignored, so each view has one listener entry and one
        // slot in the list.
        if (!scrollViews.contains(view)) {
            view.addOnScrollListener(scrollListener);
            scrollViews.add(view);
        }
    }

    // Keeps every registered horizontal scroll view at the same scroll offset.
    private final WatchListHorizontalScrollView.OnScrollListener scrollListener = new WatchListHorizontalScrollView.OnScrollListener() {
        @Override
        public void onScrolled(WatchListHorizontalScrollView scrollView, int dx, int dy) {
            // The reported dx is stored as the shared offset and applied to every other registered
            // view; the view that scrolled is skipped because it already shows that offset.
            scrollX = dx;
            for (WatchListHorizontalScrollView view : scrollViews) {
                if (view != scrollView) {
                    view.scrollTo(scrollX, 0);
                }
            }
        }

        @Override
        public void onScrollStateChanged(WatchListHorizontalScrollView scrollView, int newState) {
        }
    };

    /**
     * Holds only the sort direction; subclasses handle descending order by swapping the operands
     * instead of negating the result.
     */
    public abstract class SortComparator implements Comparator<GenericPair<T, QuoteDetail.PriceQuote>> {

        private boolean ascending;

        public SortComparator(boolean isAscending) {
            ascending = isAscending;
        }

        public boolean isAscending() {
            return ascending;
        }
    }

    private class ProductCodeComparator extends SortComparator {

        public ProductCodeComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public int compare(GenericPair<T, QuoteDetail.PriceQuote> item1, GenericPair<T, QuoteDetail.PriceQuote> otherItem2) {
            String productCode1 = item1.first.getProductCode();
            String productCode2 = otherItem2.first.getProductCode();

            // Descending swaps the operands: codes "0005" and "0700" put "0005" first when
            // ascending and "0700" first when descending. String.compareTo is lexical, so "10"
            // sorts before "9".
            return isAscending() ? productCode1.compareTo(productCode2) : productCode2.compareTo(productCode1);
        }
    }

    private class ChangePercentComparator extends SortComparator {

        public ChangePercentComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public int compare(GenericPair<T, QuoteDetail.PriceQuote> stock1, GenericPair<T, QuoteDetail.PriceQuote> otherStock2) {
            // Pairs without a quote always go last in both directions, because these returns
            // ignore ascending.
            if (stock1.second == null && otherStock2.second == null) return 0;
            if (stock1.second == null) return 1;
            if (otherStock2.second == null) return -1;

            // A missing change percent counts as Integer.MIN_VALUE, so a row with null sorts
            // before a row at -2.5 when ascending and after it when descending.
            BigDecimal stock1ChangePercent = new BigDecimal(Integer.MIN_VALUE);
            BigDecimal stock2ChangePercent = new BigDecimal(Integer.MIN_VALUE);
            if (stock1.second.getChangePercent() != null) {
                stock1ChangePercent = stock1.second.getChangePercent();
            }
            if (otherStock2.second.getChangePercent() != null) {
                stock2ChangePercent = otherStock2.second.getChangePercent();
            }

            return isAscending() ? stock1ChangePercent.compareTo(stock2ChangePercent)
                    : stock2ChangePercent.compareTo(stock1ChangePercent);
        }
    }

    /**
     * Receives the menu-open, quick-buy, news, details and order-change events of the table.
     */
    public interface WatchListActionCallback<T> {
        void onMenuOpened(View menu, int menuHeight, int newPosition, int oldPosition);

        void onQuickBuy(View view, T item, MarketType marketType);

        void onNews(T item, MarketType marketType);

        void onDetails(T item, MarketType marketType);

        void onOrderChanged(WatchListItemOrderType orderType, boolean isAscending);
    }

}
