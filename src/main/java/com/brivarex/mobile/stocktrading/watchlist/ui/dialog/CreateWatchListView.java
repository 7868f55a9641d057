/*
 * Content view for a create-watchlist dialog, holding a name field, a market label that can open
 * an inline market list, and cancel and confirm buttons. The constructor chain ends in initViews,
 * which inflates the layout and builds availableMarkets from MarketType.getAvailableMarkets. It
 * then feeds their display names to a DropdownAdapter. The info panel and the market-list panel
 * are toggled as a pair, and the keyboard is hidden or shown to match. Text edits, cancel and
 * confirm are reported to a CreateWatchListListener. Confirm passes the typed name with the
 * adapter's selected market, or defaultMarket when no row is selected.
 */
package com.brivarex.mobile.stocktrading.watchlist.ui.dialog;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.alert.AlertDialogButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseEditText;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.watchlist.adapter.DropdownAdapter;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.Arrays;

import security.threat.FdyyJv9r;

public class CreateWatchListView extends LinearLayout {

    private BaseTextView titleView;
    private BaseTextView marketLabel;
    private BaseEditText inputField;
    private LinearLayout infoLayout;
    private LinearLayout chooseMarketLayout;
    private LinearLayout selectedMarketLayout;
    private RecyclerView marketRecycler;
    private AlertDialogButton leftButton;
    private AlertDialogButton rightButton;
    private DropdownAdapter marketAdapter;
    private DropdownAdapter.OnItemSelectedListener marketClickListener;
    private TextView cancelMarketView;

    public interface CreateWatchListListener {
        void onCancel();
        void onConfirm(final String name, final MarketType marketType);
        void onTextChanged(final CharSequence text, final int start, final int before, final int count);
    }

    private CreateWatchListListener listener;
    private ArrayList<MarketType> availableMarkets;
    /**
     * Starts as the first available market and is replaced by setDefaultMarket. Confirm uses it
     * while no list row has been picked.
     */
    private MarketType defaultMarket = MarketType.getAvailableMarkets()[0];
    /**
     * Set by setCanChoosesMarket. Within this view it only drives whether the market label is
     * enabled and how it is styled.
     */
    private boolean canChooseMarket = false;

    public CreateWatchListView(Context context) {
        this(context, null);
    }

    public CreateWatchListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateWatchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initialisers have already run when this is called, so defaultMarket is set before
        // any view is wired.
        initViews();
    }

    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(FdyyJv9r.CG8wOp4p(11752));
        inflater.inflate(R.layout.alert_create_watchlist, this);

        titleView = findViewById(R.id.tvTitle);
        marketLabel = findViewById(R.id.tvChooseMarket);
        inputField = findViewById(R.id.editText);
        cancelMarketView = findViewById(R.id.tvChooseMarketCancel);
        infoLayout = findViewById(R.id.llInfo);
        chooseMarketLayout = findViewById(R.id.llChooseMarket);
        selectedMarketLayout = findViewById(R.id.llSelectedMarket);
        marketRecycler = findViewById(R.id.rvChooseMarket);
        leftButton = findViewById(R.id.btnLeft);
        rightButton = findViewById(R.id.btnRight);

        // Copied into a mutable list. Adapter positions index into this list, so its order must
        // match the names built from it by getMarketNames.
        availableMarkets = new ArrayList<>(Arrays.asList(MarketType.getAvailableMarkets()));
        inputField.setMaxLines(1);
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        i.a(leftButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        i.a(rightButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to defaultMarket while selectedPosition is -1, meaning no row has
                // been picked. For example, with markets [A, B] and selectedPosition 1, confirm
                // sends B.
                MarketType marketType = defaultMarket;
                if (marketAdapter.selectedPosition != -1) {
                    marketType = availableMarkets.get(marketAdapter.selectedPosition);
                }
                if (listener != null) {
                    listener.onConfirm(inputField.getText().toString(), marketType);
                }
            }
        });
        // Initial state: the market list is hidden and the info panel is shown. toggleChooseMarket
        // swaps them by flipping each one, so they must start out opposite.
        chooseMarketLayout.setVisibility(GONE);
        infoLayout.setVisibility(VISIBLE);

        marketClickListener = new DropdownAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Picking a row first toggles back to the info panel. The label then shows the
                // chosen market's name, but only when a listener is set and the position lies
                // within availableMarkets.
                toggleChooseMarket();
                if (listener != null && availableMarkets != null && availableMarkets.size() > position) {
                    MarketType marketType = availableMarkets.get(position);
                    marketLabel.setText(marketType.getNameRes());
                }
            }
        };

        ArrayList<String> items = getMarketNames(availableMarkets);
        // If no names come back, setup stops here, leaving the adapter, the recycler and the label
        // clicks unset.
        if (null == items) {
            return;
        }

        marketAdapter = new DropdownAdapter(items, marketClickListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        marketRecycler.setLayoutManager(layoutManager);
        marketRecycler.setItemAnimator(new DefaultItemAnimator());
        marketRecycler.setAdapter(marketAdapter);

        // One toggle handler serves both the market label and the list's cancel text, so either of
        // them opens or closes the list.
        OnClickListener marketLabelClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChooseMarket();
            }
        };
        i.a(marketLabel, marketLabelClickListener);
        i.a(cancelMarketView, marketLabelClickListener);
        new RippleBuilder(getContext())
                .addView(leftButton)
                .addView(rightButton)
                .addView(marketLabel)
                .apply();
    }

    /**
     * Updates the label at once. A row picked in the adapter still takes precedence over this
     * market on confirm.
     */
    public void setDefaultMarket(MarketType marketType) {
        defaultMarket = marketType;
        if (marketLabel != null) {
            marketLabel.setText(marketType.getNameRes());
        }
    }

    /**
     * Disabling also removes the label's compound drawables by passing 0 for all four. Re-enabling
     * adds a ripple but does not restore those drawables.
     */
    public void setCanChoosesMarket(boolean canChooseMarket) {
        this.canChooseMarket = canChooseMarket;
        if (marketLabel != null) {
            marketLabel.setEnabled(this.canChooseMarket);
            if(!canChooseMarket) {
                marketLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (this.canChooseMarket) {
                new RippleBuilder(getContext())
                        .addView(marketLabel)
                        .apply();
            }
        }
    }

    /**
     * Flips each panel by reading its current visibility. From list GONE and info VISIBLE, one
     * call gives list VISIBLE with the keyboard hidden, and info GONE. A second call restores the
     * first state and posts showKeyboard.
     */
    private void toggleChooseMarket() {
        if (null != chooseMarketLayout) {
            chooseMarketLayout.setVisibility(chooseMarketLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (chooseMarketLayout.getVisibility() == View.VISIBLE) {
                UiUtils.hideKeyboard(getContext(), inputField);
            }
        }
        if (null != infoLayout) {
            infoLayout.setVisibility(infoLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (infoLayout.getVisibility() == View.VISIBLE) {
                showKeyboard();
            }
        }
    }

    /**
     * Builds localized names in the same order as marketTypes, so list positions match. Returns
     * null for null input and an empty list for empty input.
     */
    private ArrayList<String> getMarketNames(final ArrayList<MarketType> marketTypes) {
        if (null == marketTypes) {
            return null;
        }
        ArrayList<String> names = new ArrayList<>();
        for (MarketType type : marketTypes) {
            names.add(getContext().getString(type.getNameRes()));
        }
        return names;
    }

    public void setTitle(final String title) {
        titleView.setText(title);
    }

    public void setEditTextPlaceholder(final String placeholder) {
        // Writes the value as the field's actual text, so unless the user edits it, this is the
        // name confirm sends.
        inputField.setText(placeholder);
    }

    public void setCreateWatchListDialogListener(final CreateWatchListListener listener) {
        this.listener = listener;
    }

    /**
     * Posted to the field's queue, so the keyboard request runs after the current UI pass, once
     * any visibility change has been processed.
     */
    public void showKeyboard() {
        inputField.post(new Runnable() {
            @Override
            public void run() {
                UiUtils.showKeyboard(getContext(), inputField);
            }
        });
    }

    public void setBtnLeftEnable(boolean enabled) {
        leftButton.setEnabled(enabled);
    }

    public void setBtnRightEnable(boolean enabled) {
        rightButton.setEnabled(enabled);
    }
}
