/*
 * A LinearLayout with a stock-code field and Buy and Sell buttons that passes the typed code to a
 * StockCodeListener. The buttons start disabled. A text watcher enables them only when three
 * things hold: a StockCodeInputConfig has been set, the text is non-empty, and a decoded pattern
 * finds no match in it. StockCodeInputConfig is built with withMarketType and applied through
 * setEditTextBuilder; it sets the field's input type and its length or caps filters for each
 * market. A click on either button sends the current text to onBuyClicked or onSellClicked.
 */
package com.brivarex.mobile.stocktrading.search.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseEditText;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import security.threat.StringDecoder;

public class SearchEnterStockCodeView extends LinearLayout implements View.OnClickListener {

    private StockCodeListener eventListener;

    /**
     * Null until setEditTextBuilder runs; while it is null, typing never re-enables the buttons.
     */
    private StockCodeInputConfig editTextBuilder;

    private BaseButton buyButton;
    private BaseButton sellButton;
    private BaseEditText stockCodeInput;

    public SearchEnterStockCodeView(Context context) {
        this(context, null);
    }

    public SearchEnterStockCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEnterStockCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setEventListener(StockCodeListener eventListener) {
        this.eventListener = eventListener;
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_search_enter_stock_code, this);
        buyButton = view.findViewById(R.id.btnBuy);
        sellButton = view.findViewById(R.id.btnSell);
        stockCodeInput = view.findViewById(R.id.etSearchStockCode);

        // Disabled at start because the field is empty; only the text watcher turns them back on.
        buyButton.setEnabled(false);
        sellButton.setEnabled(false);

        stockCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editTextBuilder != null) {
                    editTextBuilder.getMaxLength();
                    // Enabled means the text is non-empty and the pattern is not found anywhere in
                    // it. find looks for a match at any point, not across the whole string, so the
                    // pattern can only turn a true into false.
                    boolean buttonsEnabled = !TextUtils.isEmpty(s);

                    // The pattern is compiled again on every text change.
                    Pattern p = Pattern.compile(StringDecoder.decode(6560));
                    Matcher m = p.matcher(s);
                    if (m.find()) {
                        buttonsEnabled = false;
                    }

                    buyButton.setEnabled(buttonsEnabled);
                    sellButton.setEnabled(buttonsEnabled);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        i.a(buyButton, this);
        i.a(sellButton, this);
    }

    /**
     * editTextBuilder must not be null. It is applied at once, so the field's filters and input
     * type change right away, but the buttons are only re-evaluated on the next text change.
     */
    public void setEditTextBuilder(StockCodeInputConfig editTextBuilder) {
        this.editTextBuilder = editTextBuilder;
        this.editTextBuilder.applyTo(stockCodeInput);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are handled; an empty field or a missing listener makes the click
        // do nothing.
        if (v == buyButton || v == sellButton) {
            final String code = stockCodeInput.getText().toString();
            if (TextUtils.isEmpty(code)) {
                return;
            }
            if (eventListener != null) {
                if (v == buyButton) {
                    eventListener.onBuyClicked(code);
                } else {
                    eventListener.onSellClicked(code);
                }
            }

        }

    }

    public interface StockCodeListener {
        void onBuyClicked(String code);

        void onSellClicked(String code);
    }


    /**
     * Per-market settings for the code field. withMarketType resets the filters and returns this,
     * so it can be chained before being passed to setEditTextBuilder.
     */
    public static class StockCodeInputConfig {
        private MarketType marketType;
        /**
         * Integer.MAX_VALUE until withMarketType sets it; -1 means no length filter is added.
         */
        private int maxLength = Integer.MAX_VALUE;
        /**
         * TYPE_NULL until a market is chosen; applyTo writes it to the view on every call.
         */
        private int inputType = InputType.TYPE_NULL;
        private List<InputFilter> filters = new ArrayList<>();

        public void applyTo(EditText view) {
            // With no filters, the view's existing filters are left in place rather than cleared.
            if (filters.size() > 0) {
                view.setFilters(filters.toArray(new InputFilter[(filters.size())]));
            }
            view.setInputType(inputType);

        }

        public StockCodeInputConfig withMarketType(MarketType marketType) {
            filters = new ArrayList<>();
            this.marketType = marketType;
            // Example: HONG_KONG gives a numeric field with one LengthFilter(5), and US gives a
            // no-suggestions text field with only AllCaps. Markets not listed keep the previous
            // maxLength and inputType, so on a fresh config they get TYPE_NULL and a LengthFilter
            // of Integer.MAX_VALUE.
            switch (marketType) {
                case HONG_KONG:
                    maxLength = 5;
                    inputType = InputType.TYPE_CLASS_NUMBER;
                    break;
                case US:
                    maxLength = -1; //no maxLength filter.
                    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                    filters.add(new InputFilter.AllCaps());
                    break;
                case CHINA:
                case SHENZHEN:
                case SHANGHAI:
                    maxLength = 6;
                    inputType = InputType.TYPE_CLASS_NUMBER;
                    break;
                default:
                    break;
            }
            // Added last, so for markets with a limit the length filter comes after any other
            // filter in the array.
            if (maxLength != -1) {
                filters.add(new InputFilter.LengthFilter(maxLength));
            }
            return this;
        }


        public int getMaxLength() {
            return maxLength;
        }
    }
}
