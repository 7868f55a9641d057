/*
 * Adds two things to the base search adapter: a per-row "more" button that opens a three-item
 * bubble menu, and a type label that depends on the market. The adapter-level selectedPosition
 * marks the single row whose menu is open. Clicks on the more button move it and notify the
 * previously open row, and bindCell redraws every row expanded or collapsed from it, so recycled
 * views follow the adapter rather than their own flags. The listener given to setListener must
 * implement MoreMenuListener, because the menu and more-button events cast it to that type. New
 * stocks or a new market type reset the open row.
 */
package com.brivarex.mobile.stocktrading.search.a;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BubbleLayout;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class SearchResultAdapter extends BaseSearchAdapter {
    /**
     * Any listener handed to setListener is cast to this type when a more button or menu item is
     * clicked. A plain OnStockClickListener would throw ClassCastException at that point.
     */
    public interface MoreMenuListener extends OnStockClickListener {
        void onMenuItemSelected(Stock stock, BubbleLayout.BubbleItem item);
        void onMoreButtonClicked(View button);
    }

    /**
     * expanded and popupMenu describe this view only. The row it shows changes on rebind, so
     * bindCell rebuilds that state from selectedPosition.
     */
    class MoreMenuViewHolder extends BaseCellViewHolder {
        private View cellBackground;
        private ImageView moreButton;
        private BubbleLayout popupMenu;
        private boolean expanded = false;

        private MoreMenuViewHolder(View itemView) {
            super(itemView);
            moreButton = (ImageView) itemView.findViewById(R.id.ivSearchCellMore);
            cellBackground = itemView.findViewById(R.id.llCellBackground);
            i.a(moreButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expanded) {
                        collapse(true);
                        selectedPosition = -1;
                        AccessibilityAnnouncer.getInstance(v.getContext()).announce(
                                v.getContext(), moreButton, v.getContext().getString(R.string.announcement_more_menu_collapsed));
                    } else {
                        // Only one cell keeps its menu open: close the previously expanded one
                        if (selectedPosition != -1) {
                            // The old row is notified after selectedPosition has moved, so its
                            // rebind sees a different position and collapses. For example, with
                            // row 2 open and a click on row 5, selectedPosition becomes 5 and row
                            // 2 redraws collapsed.
                            int lastPosition = selectedPosition;
                            selectedPosition = getAdapterPosition();
                            SearchResultAdapter.this.notifyItemChanged(lastPosition);
                        } else {
                            selectedPosition = getAdapterPosition();
                        }
                        expand(true);
                        AccessibilityAnnouncer.getInstance(v.getContext()).announce(
                                v.getContext(), moreButton, v.getContext().getString(R.string.announcement_more_menu_expanded));
                    }
                    // Fires on both open and close, after the state has changed.
                    if (listener != null) {
                        ((MoreMenuListener) listener).onMoreButtonClicked(v);
                    }
                }
            });
        }

        @Override
        public void bindStock(Stock stock) {
            super.bindStock(stock);

            // Types are checked in the order China stock, CBBC, warrant, so a stock matching more
            // than one gets the first match.
            String stockType = StringDecoder.decode(9182);
            if (stock.isChinaStock()) {
                stockType = itemView.getContext().getString(stock.getFullNameRes());
            } else if (stock.isCBBC()) {
                stockType = itemView.getContext().getString(R.string.search_result_type_cbbc);
            } else if (stock.isWarrant()) {
                stockType = itemView.getContext().getString(R.string.search_result_type_warrant);
            }

            // A type found above survives only for HONG_KONG, CHINA, SHANGHAI or SHENZHEN. Any
            // other market, or no market type set, swaps it for a decoded value.
            if (!TextUtils.isEmpty(stockType)) {
                if (marketType != null) {
                    switch (marketType) {
                        case HONG_KONG:
                        case CHINA:
                        case SHANGHAI:
                        case SHENZHEN:
                            break;
                        default:
                            stockType = StringDecoder.decode(9183);
                            break;
                    }
                } else {
                    stockType = StringDecoder.decode(9184);
                }
            }

            // A null or empty final type hides the label with GONE, so it takes no space in the
            // row.
            if (!TextUtils.isEmpty(stockType)) {
                stockTypeView.setText(stockType);
                stockTypeView.setVisibility(View.VISIBLE);
            } else {
                stockTypeView.setVisibility(View.GONE);
            }
        }

        private void expand(boolean animate) {
            // showPopupMenu returns early when a menu is already attached, so repeated binds of an
            // open row don't stack menus. The background and ripple steps still run on every call.
            showPopupMenu(animate);
            animateBackgroundOnExpand(animate);

            new RippleBuilder(cellBackground.getContext())
                    .addTarget(cellBackground)
                    .addTarget(moreButton)
                    .apply();
        }

        private void collapse(boolean animate) {
            // On a row that is already collapsed, hidePopupMenu only clears expanded, while the
            // background is still reset.
            hidePopupMenu(animate);
            animateBackgroundOnCollapse(animate);
            new RippleBuilder(cellBackground.getContext())
                    .addTarget(cellBackground)
                    .addTarget(moreButton)
                    .apply();
        }

        private void animateBackgroundOnExpand(boolean animate) {
            if (!animate) {
                cellBackground.setBackgroundColor(normalBackgroundColor);
            } else {
                // The color follows getAnimatedFraction, which runs from 0 to 1 over 300 ms. It
                // blends from expandedBackgroundColor to normalBackgroundColor, the same end color
                // the unanimated branch sets at once.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float fraction = animation.getAnimatedFraction();
                        int evaluate = (Integer) new ArgbEvaluator().evaluate(fraction, expandedBackgroundColor, normalBackgroundColor);
                        cellBackground.setBackgroundColor(evaluate);
                    }
                });
                valueAnimator.setDuration(300);
                valueAnimator.start();
            }
        }

        private void showPopupMenu(boolean animate) {
            if (popupMenu != null) {
                return;
            }

            Context context = moreButton.getContext();
            // Measured from the first row that opens a menu and reused by all rows after that. If
            // getCenterX returns 0, it is measured again on the next open.
            if (menuWidth == 0) {
                menuWidth = BubbleLayout.getCenterX(moreButton);
            }
            expanded = true;

            BubbleLayout.BubbleLayoutBuilder builder = new BubbleLayout.BubbleLayoutBuilder(context);
            builder.setBackgroundColor(ContextCompat.getColor(context, R.color.hsbc_light_slate))
                   .setOnItemClickListener(new BubbleLayout.OnItemClickListener() {
                       @Override
                       public void onItemClick(View v, BubbleLayout.BubbleItem item) {
                           if (listener != null) {
                               ((MoreMenuListener)listener).onMenuItemSelected(getStock(getAdapterPosition()), item);
                           }
                           collapse(true);
                           selectedPosition = -1;
                       }
                   })
                   .setAnimate(animate)
                   .setArrowOffset(menuWidth)
                   .addItem(R.drawable.ico_more_watchlist, R.string.menu_add_to_watchlist)
                   .addItem(R.drawable.ico_more_quicktrade, R.string.common_quickbuy)
                   .addItem(R.drawable.ico_more_news, R.string.common_news);

            // The bubble is attached inside this row's own itemView, so the row layout root must
            // be a ViewGroup or the cast throws.
            popupMenu = builder.show((ViewGroup) itemView);
        }

        private void animateBackgroundOnCollapse(boolean animate) {
            if (!animate) {
                cellBackground.setBackgroundColor(expandedBackgroundColor);
            } else {
                // The reverse of the expand fade: it blends from normalBackgroundColor to
                // expandedBackgroundColor over 300 ms, ending where the unanimated branch jumps.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float fraction = animation.getAnimatedFraction();
                        int evaluate = (Integer) new ArgbEvaluator().evaluate(fraction, normalBackgroundColor, expandedBackgroundColor);
                        cellBackground.setBackgroundColor(evaluate);
                    }
                });
                valueAnimator.setDuration(300);
                valueAnimator.start();
            }
        }

        private void hidePopupMenu(boolean animate) {
            // expanded is cleared even when no menu is attached.
            expanded = false;
            if (popupMenu != null) {
                popupMenu.dismiss(animate);
                popupMenu = null;
            }
        }

        private void setMoreButtonVisible(boolean showMore) {
            moreButton.setVisibility(showMore? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adapter position of the single open menu, or -1 when none is open.
     */
    private int selectedPosition = -1;
    /**
     * Arrow offset for every bubble menu. It stays 0 until the first menu opens.
     */
    private int menuWidth = 0;
    private int normalBackgroundColor = 0;
    private int expandedBackgroundColor = 0;
    private boolean showMoreButton;
    /**
     * When null, any stock type found is replaced by a decoded value in bindStock.
     */
    private MarketType marketType = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Goes straight to the MoreMenuViewHolder overload. A holder of any other type throws
        // ClassCastException.
        bindCell((MoreMenuViewHolder) holder, position);
    }

    @Override
    public void bindCell(BaseCellViewHolder holder, int position) {
        // The base bindCell and any caller holding a BaseCellViewHolder land here. The cast
        // selects the more specific overload below, so this method does not call itself.
        bindCell((MoreMenuViewHolder) holder, position);
    }

    @Override
    protected BaseCellViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup container) {
        return buildViewHolder(inflater, container);
    }

    public SearchResultAdapter(Context context, boolean showMoreButton) {
        super();
        this.showMoreButton = showMoreButton;
        expandedBackgroundColor = ContextCompat.getColor(context, R.color.hsbc_white);
        // The expanded color is read from a color resource. The normal color is the text color at
        // alpha 0.1.
        normalBackgroundColor = ColorAlpha.withAlpha(ContextCompat.getColor(context, R.color.hsbc_text), 0.1f);
    }

    protected MoreMenuViewHolder buildViewHolder(LayoutInflater inflater, ViewGroup container) {
        return new MoreMenuViewHolder(inflater.inflate(R.layout.view_search_cell, container, false));
    }

    public void bindCell(MoreMenuViewHolder holder, int position) {
        // The base bind runs first, so the name and type are in place before the row is expanded
        // or collapsed.
        super.bindCell(holder, position);
        holder.setMoreButtonVisible(showMoreButton);
        // Binding always resets the menu without animation: only the row at selectedPosition
        // reopens, so a recycled view whose menu was open drops it when it shows another row.
        if (selectedPosition == position) {
            holder.expand(false);
        } else {
            holder.collapse(false);
        }
    }

    @Override
    public void setStocks(String keyword, List stocks) {
        // A new result list closes the open menu, so it doesn't reopen on another stock at the
        // same position.
        selectedPosition = -1;
        super.setStocks(keyword, stocks);
    }

    public void setMarketType(MarketType marketType) {
        // Clears the open row without notifying, so rows pick up the new type and collapse only
        // when they are next bound.
        selectedPosition = -1;
        this.marketType = marketType;
    }
}
