/*
 * A card cell for one order in the order status list. initViews inflates the card, caches its
 * views and wires the more, modify and cancel buttons to an OrderStatusRecordListener. bindOrder
 * then fills the card from an Order and stores the order, its buy or sell TradeType and its
 * MarketType. showBubble uses that stored state to build a popup menu filtered by the order's
 * amendment and cancellation flags, and clicks from buttons or menu go to the listener. bindOrder
 * must run before showBubble, which reads the stored order.
 */
package com.brivarex.mobile.stocktrading.orderstatus.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.ui.widget.BubbleLayout;
import com.brivarex.mobile.stocktrading.general.ui.widget.HorizontalImageTextButton;
import com.brivarex.mobile.stocktrading.orderstatus.detail.OrderStatusAdapter;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

public class OrderStatusRecordCell extends BaseCell {

    /**
     * The open popup, or null when none is shown; showBubble returns early while this is set.
     */
    private BubbleLayout bubble;

    private LinearLayout titleLayout;

    private RelativeLayout titleContainer;
    private View labelBar;
    private ImageView moreButton;
    private BaseTextView stockNameText;

    private LinearLayout detailContainer;
    private BaseTextView statusText;
    private BaseTextView tradeTypeText;
    private BaseTextView numberText;
    private BaseTextView quantityTitleText;
    private BaseTextView quantityText;
    private BaseTextView priceTitleText;
    private BaseTextView priceText;

    private HorizontalImageTextButton modifyButton;
    private HorizontalImageTextButton cancelButton;

    /**
     * Set by bindOrder and read by the click handlers and the popup menu.
     */
    private Order order;
    private TradeType tradeType;

    private OrderStatusRecordListener listener;

    /**
     * This tracks the menu's open state as callers requested it; hideBubble clears it even when no
     * popup exists.
     */
    private boolean bubbleOpened;
    /**
     * The cached arrow offset for the popup, measured from the more button; 0 means it has not
     * been measured yet.
     */
    private int bubbleStyle;

    private MarketType marketType;

    public OrderStatusRecordCell(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(FdyyJv9r.CG8wOp4p(343));
        View v = inflater.inflate(R.layout.view_order_status_record_cell, this);

        cellContainer = (LinearLayout) v.findViewById(R.id.cellContainer);
        titleLayout = (LinearLayout) v.findViewById(R.id.rlTitleContainer);
        titleContainer = (RelativeLayout) v.findViewById(R.id.titleContainer);
        // The card title color is applied as soon as titleContainer has been found; moved above
        // the lookup, this call would throw.
        setTitleContainer(ContextCompat.getColor(getContext(), R.color.hsbc_card_title));
        labelBar = v.findViewById(R.id.labelBar);
        moreButton = (ImageView) v.findViewById(R.id.btnMore);
        stockNameText = (BaseTextView) v.findViewById(R.id.tvStockName);

        detailContainer = (LinearLayout) v.findViewById(R.id.detailContainer);
        statusText = (BaseTextView) v.findViewById(R.id.tvStatus);
        tradeTypeText = (BaseTextView) v.findViewById(R.id.tvTradeType);
        numberText = (BaseTextView) v.findViewById(R.id.tvNumber);
        quantityTitleText = (BaseTextView) v.findViewById(R.id.tvQuantityTitle);
        quantityText = (BaseTextView) v.findViewById(R.id.tvQuantity);
        priceTitleText = (BaseTextView) v.findViewById(R.id.tvPriceTitle);
        arrowView = (ImageView) v.findViewById(R.id.ivArrow);
        priceText = (BaseTextView) v.findViewById(R.id.tvPrice);

        modifyButton = (HorizontalImageTextButton) v.findViewById(R.id.btnModify);
        cancelButton = (HorizontalImageTextButton) v.findViewById(R.id.btnCancel);

        // The more click carries no order data, and a null listener makes it do nothing.
        i.a(moreButton, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });

        i.a(modifyButton, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requiring a bound order means taps before bindOrder are dropped instead of
                // reaching the listener with null.
                if (listener != null && order != null) {
                    listener.onModifyClick(order, tradeType);
                }
            }
        });

        i.a(cancelButton, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && order != null) {
                    listener.onCancelClick(order);
                }
            }
        });

        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(moreButton)
                .setText(getContext().getString(R.string.label_common_btn_more_menu))
                .attach();

        // The arrow is made reachable by screen readers and announced as a link that opens the
        // detail view.
        arrowView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(arrowView)
                .setLinkText(getContext(), getContext().getString(R.string.double_tab_to_detail))
                .attach();

        // Ripple feedback goes on the detail area and the more icon.
        new RippleBuilder(getContext())
                .addContainer(detailContainer)
                .addIcon(moreButton)
                .apply();
    }

    /**
     * Callers pass a plain color and the 0.8 factor is applied here through ColorAlpha.withAlpha
     * on each call, so repeated calls do not compound it.
     */
    public void setTitleContainer(int color) {
        titleContainer.setBackgroundColor(ColorAlpha.withAlpha(color, 0.8f));
    }

    public void setLabelBarColor(int color) {
        labelBar.setBackgroundColor(color);
    }

    /**
     * Each optional field is written only when its source is non-null, and quantity and price fall
     * back to the not-available text. The order must not be null, since isBuy is called first. The
     * stored order, trade type and market type feed the button handlers and the popup menu.
     */
    public void bindOrder(MarketType marketType, Order order) {
        this.marketType = marketType;
        this.tradeType = order.isBuy() ? TradeType.Buy : TradeType.Sell;
        this.order = order;

        // The default reference from FdyyJv9r is replaced by productAlternativeNumber when
        // productId and its alternative classification code are both present.
        String tempStockNUmber = FdyyJv9r.CG8wOp4p(344);

        if (order.productId != null && order.productId.productAlternativeClassificationCode != null) {
            tempStockNUmber = order.productId.productAlternativeNumber;
        }

        if (order.productName != null) {
            // The title is the product number, a separator from FdyyJv9r, then the product name;
            // without a product name the title is not touched.
            String tempTitleSubject = tempStockNUmber + FdyyJv9r.CG8wOp4p(345) + order.productName;
            applyText(stockNameText, tempTitleSubject);
        }

        if (order.orderProcessingStatusCode != null) {
            applyText(statusText, order.orderProcessingStatusCode.toString(getContext()));
        }

        // Buy and sell differ in both the label text and the label bar color: primary for buy,
        // dark blue for sell.
        if (order.isBuy()) {
            applyText(tradeTypeText, getContext().getString(R.string.common_buy_long));
            setLabelBarColor(ContextCompat.getColor(getContext(), R.color.hsbc_primary));
        } else {
            applyText(tradeTypeText, getContext().getString(R.string.common_sell_long));
            setLabelBarColor(ContextCompat.getColor(getContext(), R.color.hsbc_dark_blue));
        }

        // Both reference fields must be present; the screen reader text then wraps the linked
        // reference number in the reference-number label.
        if (order.portfolioOrderReferenceNumber != null && order.portfolioOrderReferenceTypeCode != null) {
            applyText(numberText, order.getPortfolioLinkedOrderReferenceNumber());
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(numberText)
                    .setText(getContext().getString(R.string.order_status_reference_number, getContext().getString(R.string.reference_number), order.getPortfolioLinkedOrderReferenceNumber()))
                    .attach();
        }

        if (order.orderQuantityCount != null) {
            // A prefix from FdyyJv9r is joined to the raw count as is, with no number formatting.
            applyText(quantityText, FdyyJv9r.CG8wOp4p(346) + order.orderQuantityCount);
        } else {
            applyText(quantityText, getContext().getString(R.string.common_not_available));
        }

        if (order.orderLimitPriceAmount != null) {
            // The price title is rewritten with the currency only when a currency code exists;
            // otherwise it is not touched.
            if (order.currencyLimitPriceCode != null) {
                applyText(priceTitleText, getContext().getString(R.string.order_status_price, getContext().getString(order.getCurrencyRes())));
            }

            applyText(priceText, NumberFormatter.formatDecimalForMarket(getContext(), order.orderLimitPriceAmount, marketType));
        } else {
            applyText(priceText, getContext().getString(R.string.common_not_available));
        }
    }

    /**
     * Each text set through this cell also becomes that view's screen reader text, so the spoken
     * and shown text match.
     */
    @Override
    public void applyText(TextView textView, String text) {
        super.applyText(textView, text);
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(textView)
                .setText(text)
                .attach();
    }

    public void showBubble(boolean animate) {
        showBubble(animate, null);
    }

    /**
     * Builds and shows the popup menu anchored to titleLayout, returning at once if one is already
     * showing, so repeated taps do not stack menus. Modify and cancel come first, each only when
     * the order allows it, followed always by quote, watchlist and news. For example, an order
     * that allows cancellation but not amendment shows cancel, quote, watchlist, news. A given
     * callback receives the popup and the builder's height.
     */
    public void showBubble(boolean animate, final OrderStatusAdapter.BubbleCallback callback) {
        if (bubble != null) {
            return;
        }

        Context context = moreButton.getContext();

        // The more button's center is measured once and reused as the arrow offset; if it measures
        // 0, it is measured again next time.
        if (bubbleStyle == 0) {
            bubbleStyle = BubbleLayout.getCenterX(moreButton);
        }

        bubbleOpened = true;

        BubbleLayout.BubbleLayoutBuilder builder = new BubbleLayout.BubbleLayoutBuilder(context);
        builder.setBackgroundColor(ContextCompat.getColor(context, R.color.hsbc_light_slate))
                .setOnItemClickListener(new BubbleLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, BubbleLayout.BubbleItem item) {
                        if (listener != null) {
                            Stock stock;

                            // Items are told apart by their title string resource. Quote and
                            // watchlist both build a Stock from the stored market type and order
                            // at click time.
                            switch (item.getTitleRes()) {
                                case R.string.common_cancel:
                                    if (listener != null) {
                                        listener.onCancelClick(order);
                                    }
                                    break;
                                case R.string.common_news:
                                    if (listener != null) {
                                        listener.onNewsClick();
                                    }
                                    break;
                                case R.string.common_trade_modify:
                                    if (listener != null) {
                                        listener.onModifyClick(order, tradeType);
                                    }
                                    break;
                                case R.string.menu_add_to_watchlist:
                                    if (listener != null) {
                                        stock = Stock.createStockFromOrder(marketType, order);
                                        listener.onAddToWatchlist(stock);
                                    }
                                    break;
                                case R.string.menu_quote:
                                    if (listener != null) {
                                        stock = Stock.createStockFromOrder(marketType, order);
                                        listener.onQuoteClick(stock);
                                    }
                                    break;
                            }
                        }
                    }
                })
                .setAnimate(animate)
                .setArrowOffset(bubbleStyle);

        if (order.allowOrderAmendmentIndicator) {
            builder.addItem(R.drawable.ico_more_modify, R.string.common_trade_modify);
        }

        if (order.allowOrderCancellationIndicator) {
            builder.addItem(R.drawable.ico_more_delete, R.string.common_cancel);
        }

        builder.addItem(R.drawable.ico_more_details, R.string.menu_quote);
        builder.addItem(R.drawable.ico_more_watchlist, R.string.menu_add_to_watchlist);
        builder.addItem(R.drawable.ico_more_news, R.string.common_news);

        bubble = builder.show(titleLayout);

        if (callback != null) {
            callback.onBubbleShown(bubble, builder.getHeight2(), -1, -1);
        }
    }

    /**
     * Clearing bubble after dismissing lets the next showBubble build a new popup; with no popup,
     * this call only resets the flag.
     */
    public void hideBubble(boolean animate) {
        bubbleOpened = false;

        if (bubble != null) {
            bubble.dismiss(animate);
            bubble = null;
        }
    }

    public boolean getIsBubbleOpened() {
        return bubbleOpened;
    }

    public void setOrderStatusRecordListener(OrderStatusRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Only the bottom padding changes, to the small margin dimension or to 0; the other three
     * sides keep their current values.
     */
    public void setBottomPaddingVisibility(boolean isVisible) {
        if (isVisible) {
            cellContainer.setPadding(
                    cellContainer.getPaddingLeft(),
                    cellContainer.getPaddingTop(),
                    cellContainer.getPaddingRight(),
                    getResources().getDimensionPixelOffset(R.dimen.general_small_margin_10px));
        } else {
            cellContainer.setPadding(
                    cellContainer.getPaddingLeft(),
                    cellContainer.getPaddingTop(),
                    cellContainer.getPaddingRight(),
                    0);
        }
    }

    /**
     * Receives each action from the card and its popup; Stock arguments are built from the bound
     * order and market type.
     */
    public interface OrderStatusRecordListener {
        void onMoreClick();

        void onQuoteClick(Stock stock);

        void onCancelClick(Order order);

        void onModifyClick(Order order, TradeType tradeType);

        void onNewsClick();

        void onAddToWatchlist(Stock stock);
    }
}
