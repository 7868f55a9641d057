/*
 * Drives a nine-row gain/loss calculator list: a header, a purchase price input, six calculated
 * detail rows and a disclaimer. bind stores the holding, quote, market and any starting price,
 * then rebinds every row. As the user types, the input's watcher overwrites the shared
 * purchasePrice and refreshes only the six detail rows. Each detail row recomputes its figure from
 * purchasePrice, the holding's quantity and the quote's nominal price. getPurchasePrice hands the
 * latest typed value back to the caller, and the price row's currency and starting text come from
 * the values present when its holder is created.
 */
package com.brivarex.mobile.stocktrading.portfolio.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.MarketCodeMapper;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseEditText;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import security.threat.FdyyJv9r;

/**
 * Adapter class for {@link RecyclerView} to control the fields inside holding detail page
 */
public class HoldingDetailAdapter extends RecyclerView.Adapter {
    /**
     * int array contains user portfolio gain loss field label
     */
    private static final int[] FIELD_LABELS = {R.string.user_portfolio_gainloss_field_average_purchase_price, R.string.user_portfolio_gainloss_field_shares, R.string
            .user_portfolio_gainloss_field_value, R.string.user_portfolio_gainloss_field_current_price, R.string.user_portfolio_gainloss_field_current_value, R.string.user_portfolio_gainloss_field_gain_loss};

    /**
     * {@link CustomerPortfolio.Holding} object
     */
    private CustomerPortfolio.Holding holding;
    /**
     * {@link QuoteDetail.PriceQuote} object that contains the latest quote information
     */
    private QuoteDetail.PriceQuote quote;
    /**
     * {@link MarketType} of the product associated
     */
    private MarketType marketType = MarketType.HONG_KONG;
    /**
     * {@link BigDecimal} object containing purchase price
     */
    private BigDecimal purchasePrice;

    /**
     * Bind the information with holding detail page
     *
     * @param holding       the {@link CustomerPortfolio.Holding} containing holding detail information
     * @param quote         {@link QuoteDetail.PriceQuote} containing the latest quote information of the associated product
     * @param marketType    {@link MarketType} of the associated product
     * @param purchasePrice {@link BigDecimal} object containing purchase price information
     */
    public void bind(CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote quote, MarketType marketType, BigDecimal purchasePrice) {
        // All four values are shared with the holders and the text watcher. purchasePrice is later
        // replaced by typing, and passing null here makes the input start from a fixed string
        // rather than a formatted price.
        this.holding = holding;
        this.quote = quote;
        this.marketType = marketType;
        this.purchasePrice = purchasePrice;
        // Rebinds every row, including the price row, whose bind asks for focus and the keyboard
        // again.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type first gets the empty cell container with a transparent background.
        // Header and disclaimer rows fill that container with a BaseCell, while price and detail
        // rows replace it with their own layouts below, so the background colour only lands on the
        // header and disclaimer views.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.view_empty_cell_container, parent, false);
        view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.colorTransparent));

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case MViewType.HEADER:
                viewHolder = new HeaderHolder(view);
                break;
            case MViewType.PRICE_EDIT:
                view = layoutInflater.inflate(R.layout.view_price_edit_text, parent, false);
                viewHolder = new PriceEditHolder(view);
                break;
            case MViewType.DETAILS:
                view = layoutInflater.inflate(R.layout.view_gain_loss_details, parent, false);
                viewHolder = new GainLossHolder(view);
                break;
            case MViewType.DISCLAIMER:
                viewHolder = new DisclaimerHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Detail rows recompute their text on every bind, since their figures depend on
        // purchasePrice and the quote rather than on any per-position data.
        if (holder.getClass().equals(GainLossHolder.class)) {
            ((GainLossHolder) holder).bindDetails();
        }

        // The price row requests focus and the keyboard each time it is bound. Typing only
        // notifies the detail range, so this does not re-run on every keystroke.
        if (holder instanceof PriceEditHolder) {
            ((PriceEditHolder) holder).showKeyboard();
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Relies on HEADER being 0 and PRICE_EDIT being 1, so positions 0 and 1 map straight to
        // their types. With nine rows, position 8 is the disclaimer and positions 2 to 7 are
        // detail rows.
        if (position <= MViewType.PRICE_EDIT) {
            return position;
        } else if (position == getItemCount() - 1) {
            return MViewType.DISCLAIMER;
        } else {
            return MViewType.DETAILS;
        }
    }

    /**
     * Get current purchase price that users have input
     *
     * @return a {@link BigDecimal} object that contains the purchase price
     */
    public BigDecimal getPurchasePrice() {
        // Null when the input is empty or was bound without a price; otherwise it is the value
        // parsed from the latest text.
        return purchasePrice;
    }

    @Override
    public int getItemCount() {
        // Six detail rows plus the header, price input and disclaimer: 6 + 3 = 9.
        return FIELD_LABELS.length + 3;
    }

    /**
     * View holder for header title view type
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;

        public HeaderHolder(View itemView) {
            super(itemView);
            // The header cell is added in the constructor, so it is built once per created holder
            // and nothing is redone on bind.
            container = (LinearLayout) itemView.findViewById(R.id.textViewContainer);

            BaseCell headerCell = new BaseCell(itemView.getContext());
            headerCell.setLeftTextStyled(itemView.getContext().getString(R.string.user_portfolio_gainloss_input_average_purchase_price), R.style.TextViewStyle_Header, R.color
                    .hsbc_white);
            headerCell.setBgColor(R.color.colorTransparent);
            headerCell.setContentPadding(itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.general_medium_margin_15px), itemView.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.general_small_margin_10px), itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.general_medium_margin_15px), 0);

            headerCell.setIsShowArrow(false);

            container.addView(headerCell);

        }
    }

    /**
     * View holder for price entering view type
     */
    private class PriceEditHolder extends RecyclerView.ViewHolder {

        private BaseEditText priceInput;
        private BaseTextView currencyView;

        private PriceEditHolder(View itemView) {
            super(itemView);
            currencyView = (BaseTextView) itemView.findViewById(R.id.tvCurrency);
            // Currency and starting text are read once, when the holder is created, from the
            // marketType and purchasePrice set at that moment. Later bind calls don't reapply them
            // to an existing holder, since onBindViewHolder only shows the keyboard for this row.
            currencyView.setText(marketType.getCurrency(itemView.getContext()));
            priceInput = (BaseEditText) itemView.findViewById(R.id.etPurchasePrice);
            AccessibilityAnnouncer.AccessibilityDelegateBuilder
                    .forView(priceInput)
                    .setText(itemView.getContext().getString(R.string.user_portfolio_gainloss_input_average_purchase_price))
                    .attach();
            priceInput.setText(purchasePrice == null ? FdyyJv9r.CG8wOp4p(3225) : NumberFormatter.formatDecimalForMarket(itemView.getContext(), purchasePrice, marketType));
            // The filter is built from the int MarketCodeMapper returns for the market. It rejects
            // any edit whose resulting text fails its pattern, which limits what the watcher below
            // has to parse.
            priceInput.setFilters(new InputFilter[]{new PriceFilter(MarketCodeMapper.getMarketCode(marketType))});
            priceInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // lastValue lets the watcher skip refreshing when the parsed number is
                    // unchanged. purchasePrice is cleared first, so an empty field leaves it null.
                    BigDecimal lastValue = purchasePrice;
                    purchasePrice = null;
                    if (!TextUtils.isEmpty(s)) {
                        String priceString = s.toString();
                        // Text that begins with one fixed string gets another string put in front
                        // of it, and any other text has one fixed substring swapped for another,
                        // before parsing. The first branch prefixes s itself, so no substring swap
                        // happens there.
                        if (priceString.startsWith(FdyyJv9r.CG8wOp4p(9209))) {
                            priceString = FdyyJv9r.CG8wOp4p(9210) + s;
                        } else {
                            priceString = priceString.replace(FdyyJv9r.CG8wOp4p(9211), FdyyJv9r.CG8wOp4p(9212));
                        }

                        // BigDecimal's constructor throws NumberFormatException for text it cannot
                        // parse. What reaches this call is shaped by PriceFilter and by the
                        // rewriting above.
                        purchasePrice = new BigDecimal(priceString);
                    }

                    if (!DecimalUtils.isEqual(purchasePrice, lastValue)) {
                        // Starts at position 2, which equals MViewType.DETAILS, and covers six
                        // positions, so rows 2 to 7 are refreshed. The price row itself is not
                        // rebound, so the input keeps its focus while the user types.
                        HoldingDetailAdapter.this.notifyItemRangeChanged(MViewType.DETAILS, FIELD_LABELS == null ? 0 : FIELD_LABELS.length);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        void showKeyboard() {
            // Skipped when touch exploration is on, so a screen reader user's focus is not moved
            // into the input automatically.
            if (!AccessibilityAnnouncer.isTouchExplorationOn(itemView.getContext())) {
                priceInput.requestFocus();
                UiUtils.showKeyboard(priceInput.getContext(), priceInput);
                // Besides the UiUtils call, the input method service is fetched and
                // toggleSoftInput is called with implicit show and hide flags.
                InputMethodManager imeManager = (InputMethodManager) priceInput.getContext().getSystemService(FdyyJv9r.CG8wOp4p(3226));
                imeManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    /**
     * View holder for stock details view type
     */
    private class GainLossHolder extends RecyclerView.ViewHolder {

        private TextView labelView;
        private TextView valueView;

        private GainLossHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.tvLeft);
            valueView = (TextView) itemView.findViewById(R.id.tvRight);
        }

        @SuppressWarnings("deprecation")
        public void bindDetails() {
            // A missing quote or nominal price marks the price as invalid. Shares default to zero
            // but are only used when isInvalidShares is false.
            BigDecimal nominalPrice = quote == null ? null : quote.nominalPrice;
            BigDecimal shares = BigDecimal.ZERO;

            boolean isInvalidPurchasePrice = purchasePrice == null;
            boolean isInvalidShares = HoldingDetailAdapter.this.holding == null || HoldingDetailAdapter.this.holding.productPortfolioQuantityCount == null;
            if (!isInvalidShares) {
                shares = HoldingDetailAdapter.this.holding.productPortfolioQuantityCount;
            }

            boolean isInvalidPrice = nominalPrice == null;

            String fieldLabel;
            String fieldValue;

            // get which position in FIELD_LABELS to display
            int position = getAdapterPosition() - 2;
            // Adapter position 2 maps to index 0; for example, position 5 reads FIELD_LABELS[3],
            // the current price label.
            int fieldRes = FIELD_LABELS[position];
            switch (fieldRes) {
                // Money labels are format strings filled with the market's currency. The shares
                // label further down is used without formatting.
                case R.string.user_portfolio_gainloss_field_average_purchase_price:
                    fieldLabel = String.format(itemView.getContext().getString(fieldRes), marketType.getCurrency(itemView.getContext()));
                    // A missing purchase price shows common_na, while a missing quote price shows
                    // common_not_available. Both are later announced with the same spoken label.
                    fieldValue = !isInvalidPurchasePrice ? FdyyJv9r.CG8wOp4p(3270) + NumberFormatter.formatDecimalForMarket(itemView.getContext(), purchasePrice, marketType) :
                            itemView.getContext().getString(R.string.common_na);
                    break;
                case R.string.user_portfolio_gainloss_field_current_price:
                    fieldLabel = String.format(itemView.getContext().getString(fieldRes), marketType.getCurrency(itemView.getContext()));
                    fieldValue = !isInvalidPrice ? FdyyJv9r.CG8wOp4p(3269) + NumberFormatter.formatDecimalForMarket(itemView.getContext(), nominalPrice, marketType) :
                            itemView.getContext().getString(R.string.common_not_available);
                    break;
                case R.string.user_portfolio_gainloss_field_current_value:
                    fieldLabel = String.format(itemView.getContext().getString(fieldRes), marketType.getCurrency(itemView.getContext()));
                    if (!isInvalidShares && !isInvalidPrice) {
                        // Current value = nominal price × shares; for example, 12.50 × 200 =
                        // 2500.00 before market formatting.
                        BigDecimal currentValue = nominalPrice.multiply(shares);
                        fieldValue = FdyyJv9r.CG8wOp4p(3268) + NumberFormatter.formatDecimalForMarket(itemView.getContext(), currentValue, marketType);
                    } else {
                        fieldValue = itemView.getContext().getString(R.string.common_not_available);
                    }
                    break;
                case R.string.user_portfolio_gainloss_field_gain_loss:
                    fieldLabel = String.format(itemView.getContext().getString(fieldRes), marketType.getCurrency(itemView.getContext()));
                    if (!isInvalidShares && !isInvalidPrice && purchasePrice != null) {
                        // Gain/loss = (nominal − purchase) × shares. With purchase 10.00, nominal
                        // 12.50 and 200 shares, 2.50 × 200 = 500 is not negative, so the first
                        // prefix is used. With nominal 9.00 the result is −200, so the second
                        // prefix is used with the absolute value 200.
                        BigDecimal gainLossValue = nominalPrice.subtract(purchasePrice).multiply(shares);
                        if (DecimalUtils.isGreaterOrEqual(gainLossValue, BigDecimal.ZERO)) {
                            fieldValue = FdyyJv9r.CG8wOp4p(3266) + NumberFormatter.formatDecimalForMarket(itemView.getContext(), gainLossValue, marketType);
                        } else {
                            fieldValue = FdyyJv9r.CG8wOp4p(3267) + NumberFormatter.formatDecimalForMarket(itemView.getContext(), gainLossValue.abs(), marketType);
                        }
                    } else {
                        fieldValue = itemView.getContext().getString(R.string.common_na);
                    }
                    break;
                case R.string.user_portfolio_gainloss_field_shares:
                    fieldLabel = itemView.getContext().getString(fieldRes);
                    if (!isInvalidShares) {
                        // Shares are formatted with 0 decimal places.
                        fieldValue = NumberFormatter.formatDecimalWithSign(itemView.getContext(), shares, 0, true);
                    } else {
                        fieldValue = itemView.getContext().getString(R.string.common_not_available);
                    }

                    break;
                case R.string.user_portfolio_gainloss_field_value:
                    fieldLabel = String.format(itemView.getContext().getString(fieldRes), marketType.getCurrency(itemView.getContext()));
                    // The cost value only multiplies purchasePrice by shares, yet it also needs
                    // the quote price to be present. A missing quote or quantity shows
                    // common_not_available, and a missing purchase price alone shows common_na.
                    // For example, 10.00 × 200 = 2000.00.
                    if (!isInvalidShares && !isInvalidPrice) {
                        if (!isInvalidPurchasePrice) {
                            BigDecimal amount = purchasePrice.multiply(new BigDecimal(shares.toString()));
                            fieldValue = FdyyJv9r.CG8wOp4p(3265) + NumberFormatter.formatDecimalForMarket(itemView.getContext(), amount, marketType);
                        } else {
                            fieldValue = itemView.getContext().getString(R.string.common_na);
                        }
                    } else {
                        fieldValue = itemView.getContext().getString(R.string.common_not_available);
                    }

                    break;
                default:
                    // Reached only for a label in FIELD_LABELS that has no case above; all six
                    // current labels are handled.
                    fieldLabel = FdyyJv9r.CG8wOp4p(3263);
                    fieldValue = FdyyJv9r.CG8wOp4p(3264);
                    break;
            }

            labelView.setText(fieldLabel);
            valueView.setText(fieldValue);

            // Replace value when not available
            String accessibilityValue;
            // Both unavailable strings are matched against the displayed text and replaced by one
            // spoken label; any other value is announced as displayed.
            if (fieldValue.equals(itemView.getContext().getString(R.string.common_not_available)) || fieldValue.equals(itemView.getContext().getString(R.string.common_na))) {
                accessibilityValue = itemView.getContext().getString(R.string.label_common_not_available);
            } else {
                accessibilityValue = fieldValue;
            }

            // The whole row is announced as label, a fixed separator string and value, attached to
            // the row view rather than to the two TextViews.
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(itemView).setText(fieldLabel + FdyyJv9r.CG8wOp4p(3271) + accessibilityValue).attach();
        }
    }

    /**
     * View holder for footer title view type
     */
    private class DisclaimerHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;

        private DisclaimerHolder(View itemView) {
            super(itemView);
            // disclaimer cell
            container = (LinearLayout) itemView.findViewById(R.id.textViewContainer);

            // The disclaimer cell is styled in the body text style and divider colour, and is
            // added once per created holder into the empty cell container.
            BaseCell disclaimerCell = new BaseCell(itemView.getContext());
            disclaimerCell.setLeftTextStyled(itemView.getContext().getString(R.string.user_portfolio_gainloss_declaimer), R.style.TextViewStyle_Body3, R.color.hsbc_divider);
            disclaimerCell.setBgColor(R.color.colorTransparent);
            disclaimerCell.setContentPadding(itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.general_medium_margin_15px), itemView.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.general_medium_margin_15px), itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.general_medium_margin_15px),
                    0);

            disclaimerCell.setIsShowArrow(false);

            container.addView(disclaimerCell);
        }
    }

    /**
     * Price input filter, limit the price input format
     */
    private class PriceFilter implements InputFilter {

        Pattern pattern;

        public PriceFilter(int decimalPlace) {
            // The pattern is assembled from two fixed strings around the integer passed in, so the
            // accepted format varies with that number.
            pattern = Pattern.compile(FdyyJv9r.CG8wOp4p(3359) + decimalPlace + FdyyJv9r.CG8wOp4p(3360));
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            String destText = dest.toString();
            // Rebuilds the text as it would read after the edit: dest with the range dstart..dend
            // replaced by source. For example, dest "12.3" with the caret at the end and source
            // "4" gives "12.34", which is what the pattern checks.
            String resultingTxt = destText.substring(0, dstart) + source + destText.substring(dend, dest.length());
            // matches() requires the whole resulting text to fit the pattern. On a mismatch the
            // returned string replaces the inserted text, while returning null keeps the edit as
            // typed.
            if (!pattern.matcher(resultingTxt).matches()) {
                return FdyyJv9r.CG8wOp4p(3361);
            }
            return null;
        }
    }

    /**
     * Constant class for {@link RecyclerView} view type
     */
    private class MViewType {
        /**
         * HEADER and PRICE_EDIT double as row positions in getItemViewType, and DETAILS doubles as
         * the first detail position in notifyItemRangeChanged. Because of that, these values can't
         * be renumbered on their own.
         */
        public static final int HEADER = 0;
        public static final int PRICE_EDIT = 1;
        public static final int DETAILS = 2;
        public static final int DISCLAIMER = 3;
    }
}
