/*
 * Turns portfolio holdings, each paired with its price quote, into rows for the shared watchlist
 * table, adding quantity, tradable quantity, market value and gain/loss columns. Market value is
 * tradable quantity times nominal price; getMarketValue computes it for sorting, row binding and
 * the market value tap. Customer-entered purchase prices sit in a map keyed by product code:
 * setPurchasePrices replaces it, updatePurchasePrice adds to it and clearItems empties it, and
 * each change calls notifyDataSetChanged so bindQuote redraws the gain/loss column. Row taps and
 * action menu choices go to a HoldingActionListener.
 */
package com.brivarex.mobile.stocktrading.portfolio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.helper.CurrencyHelper;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.ui.widget.BubbleLayout;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.portfolio.entity.schema.CustomerInputPurchasePrice;
import com.brivarex.mobile.stocktrading.portfolio.ui.PortfolioWatchListGainLossView;
import com.brivarex.mobile.stocktrading.portfolio.ui.PortfolioWatchListMarketValueView;
import com.brivarex.mobile.stocktrading.portfolio.ui.PortfolioWatchListQuantityView;
import com.brivarex.mobile.stocktrading.portfolio.ui.PortfolioWatchListTableHeader;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.watchlist.adapter.WatchListTableAdapter;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchListItemOrderType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Watchlist table adapter for portfolio holding page
 **/
public class PortfolioWatchListTableAdapter extends
        WatchListTableAdapter<CustomerPortfolio.Holding, PortfolioWatchListTableHeader,
                PortfolioWatchListTableAdapter.HoldingViewHolder, PortfolioWatchListTableAdapter.HoldingActionListener> {

    /**
     * Mapping from item's product code to purchase price
     */
    private Map<String, CustomerInputPurchasePrice> purchasePrices = new HashMap<>();

    /**
     * Delegates to the protected createViewHolder, so a subclass can swap the row layout by
     * overriding that one method.
     */
    @Override
    protected HoldingViewHolder createItemHolder(final LayoutInflater inflater, final ViewGroup parent){
        return createViewHolder(inflater, parent);
    }

    public PortfolioWatchListTableAdapter(final PortfolioWatchListTableHeader header) {
        super(header);
    }

    /**
     * Quantity and tradable quantity each get a single comparator. Market value sorts first by the
     * market type parsed from the quote currency and uses market value only to break ties within a
     * market type. The currency step ignores isAscending, so only the order inside each group
     * reverses. Every other order type is handled by the base adapter.
     */
    @Override
    protected Comparator<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> createComparator(
            WatchListItemOrderType itemOrderType, boolean isAscending) {
        switch (itemOrderType) {
            case QUANTITY:
                return new QuantityComparator(isAscending);
            case TRADABLE_QUANTITY:
                return new TradableQuantityComparator(isAscending);
            case MARKET_VALUE:
                return new CompositeComparator(new CurrencyComparator(isAscending), new MarketValueComparator(isAscending));
            default:
                return super.createComparator(itemOrderType, isAscending);
        }
    }

    /**
     * Replaces the purchase prices of items and refreshes the list
     *
     * @param purchasePrices {@link Map} of purchase price
     */
    public void setPurchasePrices(Map<String, CustomerInputPurchasePrice> purchasePrices) {
        // Keeps the caller's map itself rather than a copy, so later updatePurchasePrice and
        // clearItems calls change that same map.
        this.purchasePrices = purchasePrices;
        notifyDataSetChanged();
    }

    /**
     * Puts purchase price of item, acknowledged from customer inputs.
     *
     * @param item          {@link com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio.Holding}
     * @param purchasePrice {@link com.brivarex.mobile.stocktrading.portfolio.entity.schema.CustomerInputPurchasePrice}
     */
    public void updatePurchasePrice(CustomerPortfolio.Holding item, CustomerInputPurchasePrice purchasePrice) {
        // A null holding or price is ignored, and no refresh is triggered.
        if (item == null || purchasePrice == null) {
            return;
        }
        // Keyed by product code, so a second price for the same product replaces the first, and
        // every row with that code shows it.
        purchasePrices.put(item.getProductCode(), purchasePrice);
        notifyDataSetChanged();
    }

    @Override
    public void clearItems() {
        // Prices are dropped together with the rows, so holdings loaded later with the same
        // product code do not show an old gain/loss.
        purchasePrices.clear();
        super.clearItems();
    }

    protected HoldingViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        return new HoldingViewHolder(inflater.inflate(R.layout.portfolio_watchlist_table_list_item, parent, false));
    }

    /**
     * Returns null unless the holding, the quote, the tradable quantity and the nominal price are
     * all present. Example: a tradable quantity of 300 at a nominal price of 12.50 gives 3750.00.
     * Total quantity plays no part.
     */
    private BigDecimal getMarketValue(CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote quote) {
        return holding != null && quote != null && holding.getTradableQuantity() != null && quote.getNominalPrice() != null ?
                holding.getTradableQuantity().multiply(quote.getNominalPrice()) : null;
    }

    /**
     * Orders holdings by total quantity.
     */
    private class QuantityComparator extends SortComparator {
        public QuantityComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public int compare(GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object1, GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object2) {
            return compareByQuantity(object1, object2);
        }

        public int compareByQuantity(GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object1, GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object2) {
            // These null checks run before the direction is applied, so holdings without a
            // quantity sort last whether the order is ascending or descending.
            if (object1.first.getQuantity() == null && object2.first.getQuantity() == null)
                return 0;
            if (object1.first.getQuantity() == null)
                return 1;
            if (object2.first.getQuantity() == null)
                return -1;

            BigDecimal quantityA = new BigDecimal(Integer.MIN_VALUE);
            BigDecimal quantityB = new BigDecimal(Integer.MIN_VALUE);

            if (object1.first.getQuantity() != null)
                quantityA = object1.first.getQuantity();
            if (object2.first.getQuantity() != null)
                quantityB = object2.first.getQuantity();

            // Descending order swaps the operands instead of negating the result.
            // BigDecimal.compareTo ignores scale, so 5 and 5.00 compare equal.
            return this.isAscending() ? quantityA.compareTo(quantityB) : quantityB.compareTo(quantityA);
        }
    }

    /**
     * Same rules as QuantityComparator, applied to the tradable quantity.
     */
    private class TradableQuantityComparator extends SortComparator {
        public TradableQuantityComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public int compare(GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object1, GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object2) {
            return compareByTradableQuantity(object1, object2);
        }

        public int compareByTradableQuantity(GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object1, GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object2) {
            if (object1.first.getTradableQuantity() == null && object2.first.getTradableQuantity() == null)
                return 0;
            if (object1.first.getTradableQuantity() == null)
                return 1;
            if (object2.first.getTradableQuantity() == null)
                return -1;

            BigDecimal quantityA = new BigDecimal(Integer.MIN_VALUE);
            BigDecimal quantityB = new BigDecimal(Integer.MIN_VALUE);

            if (object1.first.getTradableQuantity() != null)
                quantityA = object1.first.getTradableQuantity();
            if (object2.first.getTradableQuantity() != null)
                quantityB = object2.first.getTradableQuantity();

            return this.isAscending() ? quantityA.compareTo(quantityB) : quantityB.compareTo(quantityA);
        }
    }

    /**
     * Orders rows by the value from getMarketValue, the same figure the row displays.
     */
    private class MarketValueComparator extends SortComparator {
        public MarketValueComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public int compare(GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object1, GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object2) {
            return compareByMarketValue(object1, object2);
        }

        public int compareByMarketValue(GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object1, GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object2) {
            BigDecimal marketValueA = getMarketValue(object1.first, object1.second);
            BigDecimal marketValueB = getMarketValue(object2.first, object2.second);

            // A missing quote, tradable quantity or price makes the value null, and such rows sort
            // last in both directions.
            if (marketValueA == null && marketValueB == null)
                return 0;
            if (marketValueA == null)
                return 1;
            if (marketValueB == null)
                return -1;

            return this.isAscending() ? marketValueA.compareTo(marketValueB) : marketValueB.compareTo(marketValueA);
        }
    }

    /**
     * Groups rows by the market type of their quote currency.
     */
    private class CurrencyComparator extends SortComparator {
        public CurrencyComparator(boolean isAscending) {
            super(isAscending);
        }

        @Override
        public int compare(GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object1, GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object2) {
            return compareByCurrency(object1, object2);
        }

        public int compareByCurrency(GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object1, GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object2) {
            // Rows with no quote go last. Two such rows tie, so the market value comparator then
            // decides their order (both values are null there, so they stay tied).
            if (object1.second == null && object2.second == null)
                return 0;
            if (object1.second == null)
                return 1;
            if (object2.second == null)
                return -1;

            // The integer market type from CurrencyHelper.parseMarketType decides the order,
            // always ascending.
            return Integer.valueOf(CurrencyHelper.parseMarketType(object1.second.currency))
                    .compareTo(CurrencyHelper.parseMarketType(object2.second.currency));
        }
    }

    /**
     * Chains comparators by priority, in the order they were passed to the constructor.
     */
    private class CompositeComparator implements Comparator<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> {
        List<SortComparator> comparators;

        public CompositeComparator(SortComparator... comparasors) {
            this.comparators = Arrays.asList(comparasors);
        }

        @Override
        public int compare(GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object1, GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object2) {
            return compareAll(object1, object2);
        }

        /**
         * The first non-zero result wins. Zero is returned only when every comparator ties or none
         * were given. Example: two HKD rows tie on currency, so market value decides.
         */
        public int compareAll(GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object1, GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> object2) {
            for (SortComparator c : this.comparators) {
                final int result = c.compare(object1, object2);
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        }
    }

    /**
     * Row view for one holding. Its listeners call getAdapterPosition when tapped, so they act on
     * the item currently bound to the row, not the one present when the holder was created.
     */
    public class HoldingViewHolder extends WatchListRowHolder {
        private PortfolioWatchListQuantityView quantityView;
        private PortfolioWatchListQuantityView tradableQuantityView;
        private PortfolioWatchListMarketValueView marketValueView;
        private PortfolioWatchListGainLossView gainLossView;

        protected HoldingViewHolder(View itemView) {
            super(itemView);
            // The casts assume the portfolio list item layout holds these four view types under
            // these ids.
            this.quantityView = (PortfolioWatchListQuantityView) itemView.findViewById(R.id.qvPortfolio);
            this.tradableQuantityView = (PortfolioWatchListQuantityView) itemView.findViewById(R.id.qvTradablePortfolio);
            this.marketValueView = (PortfolioWatchListMarketValueView) itemView.findViewById(R.id.mvPortfolio);
            this.gainLossView = (PortfolioWatchListGainLossView) itemView.findViewById(R.id.glPortfolio);

            // Passes the current item and quote to the listener as they are, including null ones.
            // The market value tap below checks them first.
            gainLossView.setEventListener(new PortfolioWatchListGainLossView.GainLossEventListener() {
                @Override
                public void onEdit() {
                    if (listener != null) {
                        listener.onGainLossTapped(getItem(getAdapterPosition()),
                                getQuote(getAdapterPosition()));
                    }
                }
            });

            // A tap does nothing when there is no listener, item, quote or computable market
            // value. Otherwise the value is formatted with two decimals and passed along with the
            // tapped view, so the listener can anchor a popup to it.
            marketValueView.setEventListener(new PortfolioWatchListMarketValueView.MarketValueClickListener() {
                @Override
                public void onValueClick(View anchorView) {
                    if (listener != null) {
                        CustomerPortfolio.Holding item = getItem(getAdapterPosition());
                        QuoteDetail.PriceQuote quote = getQuote(getAdapterPosition());

                        if (item == null || quote == null) {
                            return;
                        }

                        BigDecimal marketValue = getMarketValue(item, quote);

                        if (marketValue != null) {
                            String value = NumberFormatter.formatDecimalWithScale(anchorView.getContext(), marketValue, 2);
                            listener.onMarketValueTapped(anchorView, value);
                        }
                    }
                }
            });

        }

        /**
         * Adds the six holding actions, in display order, to the base action menu and sends each
         * choice to the listener by its title resource.
         */
        @Override
        protected BubbleLayout.BubbleLayoutBuilder createActionMenu(boolean showInsights) {
            BubbleLayout.BubbleLayoutBuilder bubbleLayoutBuilder = super.createActionMenu(showInsights);
            bubbleLayoutBuilder.setOnItemClickListener(new BubbleLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View anchorView, BubbleLayout.BubbleItem item) {
                    CustomerPortfolio.Holding entity = getItem(getAdapterPosition());
                    QuoteDetail.PriceQuote quote = getQuote(getAdapterPosition());

                    // Listener calls happen only for a valid holding. For an invalid one the tap
                    // does nothing and the menu stays open.
                    boolean withConfirm = entity.isValid();
                    // Quote, quick buy and news receive the adapter's marketType. Sell and buy
                    // more receive the row's quote instead.
                    switch (item.getTitleRes()) {
                        case R.string.menu_quote:
                            if (listener != null && withConfirm){
                                listener.onDetails(entity, marketType);
                            }
                            break;
                        case R.string.common_quickbuy:
                            if (listener != null && withConfirm){
                                listener.onQuickBuy(anchorView, entity, marketType);
                            }
                            break;
                        case R.string.menu_add_to_watchlist:
                            if (listener != null && withConfirm){
                                listener.onAddToWatchlist(entity);
                            }
                            break;
                        case R.string.common_sell_long:
                            if (listener != null && withConfirm){
                                listener.onSell(entity, quote);
                            }
                            break;
                        case R.string.menu_buy_more:
                            if (listener != null && withConfirm){
                                listener.onBuyMore(entity, quote);
                            }
                            break;
                        case R.string.common_news:
                            if (listener != null && withConfirm){
                                listener.onNews(entity, marketType);
                            }
                            break;
                        default:
                            // Do nothing
                            break;
                    }
                    // The menu closes only after an action was actually allowed.
                    if (withConfirm) {
                        closeMenu(true);
                    }
                }
            })
                    .addItem(R.drawable.ico_more_details, R.string.menu_quote)
                    .addItem(R.drawable.ico_more_buy_more, R.string.menu_buy_more)
                    .addItem(R.drawable.ico_more_sell_more, R.string.common_sell_long)
                    .addItem(R.drawable.ico_more_quicktrade, R.string.common_quickbuy)
                    .addItem(R.drawable.ico_more_watchlist, R.string.menu_add_to_watchlist)
                    .addItem(R.drawable.ico_more_news, R.string.common_news);

            return bubbleLayoutBuilder;
        }

        /**
         * Runs after the base class has bound the quote, and fills the portfolio columns from the
         * current item and the same quote.
         */
        @Override
        protected void bindQuote(QuoteDetail.PriceQuote quote) {
            super.bindQuote(quote);

            CustomerPortfolio.Holding entity = getItem(getAdapterPosition());
            final String nullValueText = itemView.getContext().getString(R.string.common_not_available);
            // Stays null when there is no quote or it has no nominal price, and goes on to the
            // gain/loss view as is.
            final BigDecimal currentPrice = quote != null && quote.getNominalPrice() != null ? quote.getNominalPrice() : null;
            final String quantityLabel = itemView.getContext().getString(R.string.label_watchlist_quantity);
            final String tradableQuantityLabel = itemView.getContext().getString(R.string.label_watchlist_tradable_quantity);

            // Quantities are formatted with zero decimals. The not-available text is shown only
            // when there is no entity.
            quantityView.updateQuantity(entity == null ? nullValueText : NumberFormatter.formatDecimalWithScale(itemView.getContext(), entity.getQuantity(), 0), quantityLabel);
            tradableQuantityView.updateQuantity(entity == null ? nullValueText : NumberFormatter.formatDecimalWithScale(itemView.getContext(), entity.getTradableQuantity(), 0), tradableQuantityLabel);

            // A currency resource of -1 means the quote has no currency label, so the
            // not-available text is used instead.
            final String currency = quote != null && quote.getCurrencyRes() != -1
                    ? itemView.getContext().getString(quote.getCurrencyRes()) : nullValueText;

            // May be null; updateMarketValue receives it unchanged.
            BigDecimal marketValue = getMarketValue(entity, quote);
            marketValueView.updateMarketValue(marketValue, marketType, currency);

            // Gain/loss appears only when the customer has entered a purchase price for this
            // product code.
            CustomerInputPurchasePrice inputPurchasePrice = purchasePrices.get(entity.getProductCode());
            if (inputPurchasePrice != null) {
                gainLossView.updateHolding(entity,
                        inputPurchasePrice.inputPrice,
                        currentPrice,
                        marketType);
            } else {
                // Clearing is needed because rows are reused. Without it, a row would keep the
                // gain/loss of the holding it showed before.
                gainLossView.clear();
            }
        }
    }

    /**
     * Callback for actions on holding rows.
     */
    public interface HoldingActionListener extends WatchListActionCallback<CustomerPortfolio.Holding> {

        /**
         * Receives the tapped view and the market value already formatted to two decimals.
         */
        void onMarketValueTapped(View anchorView, String value);

        /**
         * Called from the action menu only for a valid holding.
         */
        void onAddToWatchlist(CustomerPortfolio.Holding item);

        /**
         * Receives the row's current quote, which may be null.
         */
        void onBuyMore(CustomerPortfolio.Holding item, QuoteDetail.PriceQuote quote);

        /**
         * Receives the row's current quote, which may be null.
         */
        void onSell(CustomerPortfolio.Holding item, QuoteDetail.PriceQuote quote);

        /**
         * Called when the gain/loss edit control is used. Item and quote may be null.
         */
        void onGainLossTapped(CustomerPortfolio.Holding item, QuoteDetail.PriceQuote quote);
    }
}
