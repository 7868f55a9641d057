/*
 * Builds the condensed portfolio header. It holds an account cell, a ViewPager with one
 * market-info card per top-level market, a tab drop-down indicator for choosing markets, a circle
 * page indicator and a MarketValueCell. marketListMap fixes the top-level markets and their
 * display order. positionMarketTypes records which market each pager position currently stands
 * for, and a permitted sub-market pick from the drop-down can replace a position's entry. Market
 * picks are checked against UserManager page access, then reported through
 * PortfolioCondenseListener as opened or closed markets. Account, refresh, info, card and
 * real-time/delayed events are relayed to that listener in the same way.
 */
package com.brivarex.mobile.stocktrading.portfolio.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.CircleIndicator;
import com.brivarex.mobile.stocktrading.general.ui.widget.CondenseView;
import com.brivarex.mobile.stocktrading.general.ui.widget.TabDropDownIndicator;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;
import com.brivarex.mobile.stocktrading.orderstatus.ui.widget.OrderStatusAccountCell;
import com.brivarex.mobile.stocktrading.portfolio.adapter.MarketInfoPagerAdapter;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class PortfolioCondenseView extends CondenseView {

    /**
     * Order of map is indicating the order of UI display.
     */
    private static final LinkedHashMap<MarketType, List<MarketType>> marketListMap = new LinkedHashMap<MarketType, List<MarketType>>() {
        {
            put(MarketType.HONG_KONG, null);
            put(MarketType.CHINA, new ArrayList<MarketType>() {
                {
                    add(MarketType.SHANGHAI);
                    add(MarketType.SHENZHEN);
                }
            });
            put(MarketType.US, null);
        }
    };

    private OrderStatusAccountCell accountCell;
    private TabDropDownIndicator marketIndicator;
    private ViewPager viewPager;
    private MarketInfoPagerAdapter pagerAdapter;
    /**
     * Static, so every instance shares one map from pager position to market. It starts with the
     * top-level keys, and storeMarketType can put a sub-market such as SHENZHEN at CHINA's
     * position.
     */
    private static SparseArray<MarketType> positionMarketTypes = new SparseArray<>();
    private PortfolioCondenseListener listener;
    private MarketValueCell marketValueCell;
    private CircleIndicator circleIndicator;

    public PortfolioCondenseView(Context context) {
        super(context);
    }

    public PortfolioCondenseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The seeding loop maps each key's index to that key, giving 0 to HONG_KONG, 1 to CHINA and 2
     * to US. SparseArray.append on an existing position replaces its value, so every init resets
     * these positions back to the top-level markets.
     */
    @Override
    protected void init() {
        super.init();
        for (int i = 0; i < marketListMap.size(); i++) {
            positionMarketTypes.append(i, ((MarketType) marketListMap.keySet().toArray()[i]));
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_condense_portfolio, this);
        accountCell = (OrderStatusAccountCell) view.findViewById(R.id.accountCell);
        viewPager = (ViewPager) view.findViewById(R.id.vpPortfolio);
        marketIndicator = (TabDropDownIndicator) view.findViewById(R.id.tiPortfolio);
        circleIndicator = (CircleIndicator) view.findViewById(R.id.circleIndicator);
        // Only page selection is acted on; scroll progress and scroll-state changes are ignored.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                PortfolioCondenseView.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        marketValueCell = (MarketValueCell) view.findViewById(R.id.marketValueCell);
        marketValueCell.setMarketValueListener(new MarketValueCell.MarketValueListener() {
            @Override
            public void onDelayedSelected() {
                if (PortfolioCondenseView.this.listener != null) {
                    PortfolioCondenseView.this.listener.onMarketValueDelayed();
                }
            }

            @Override
            public void onInfoClick(View view) {
                if (PortfolioCondenseView.this.listener != null) {
                    PortfolioCondenseView.this.listener.onMarketInfoClick(view);
                }
            }

            @Override
            public void onRealtimeSelected() {
                if (PortfolioCondenseView.this.listener != null) {
                    PortfolioCondenseView.this.listener.onMarketValueRealtime();
                }
            }

            // A refresh reports whatever market the current page holds, which may be a sub-market
            // such as SHANGHAI rather than CHINA.
            @Override
            public void onRefreshClick() {
                if (PortfolioCondenseView.this.listener != null) {
                    PortfolioCondenseView.this.listener.onMarketChanged(getCurrentMarketType());
                }
            }
        });

        i.a(accountCell, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PortfolioCondenseView.this.listener != null) {
                    PortfolioCondenseView.this.listener.onAccountClick();
                }
            }
        });
        // The adapter is built from the same position-to-market SparseArray that the view uses.
        pagerAdapter = new MarketInfoPagerAdapter(getContext(), positionMarketTypes);
        pagerAdapter.setListener(new MarketInfoPagerAdapter.Listener() {
            @Override
            public void onDetailsRequested(MarketType marketType, MarketIndices.Details details) {
                if (PortfolioCondenseView.this.listener != null) {
                    PortfolioCondenseView.this.listener.onMarketDetailsChanged(marketType, details);
                }
            }
        });


        viewPager.setAdapter(pagerAdapter);
        marketIndicator.setMarketListMap(marketListMap);
        // The drop-down gets handleMarketClick's result back, which is true when the pick was
        // refused. Closing the menu is reported as onMarketCardShown.
        marketIndicator.setOnMarketTypeClickListener(new TabDropDownIndicator.OnMarketTypeClickListener() {
            @Override
            public boolean onMarketTypeSelected(int position, MarketType marketType) {
                return PortfolioCondenseView.this.handleMarketClick(position, marketType);
            }

            @Override
            public void onMenuDismissed(DialogInterface dialog) {
                if (PortfolioCondenseView.this.listener != null) {
                    PortfolioCondenseView.this.listener.onMarketCardShown();
                }
            }
        });
        circleIndicator.setViewPager(viewPager);

        new RippleBuilder(getContext()).withView(accountCell).apply();
    }

    public void setMarketData(MarketType marketType, boolean isRealTimePermit, Boolean isTypeDelayed) {
        marketValueCell.setMarketData(marketType, isRealTimePermit, isTypeDelayed);
    }

    public boolean getIsDelay() {
        return marketValueCell.getIsDelay();
    }

    public void applyMarketType(MarketType marketType) {
        marketValueCell.setMarketType(marketType);
    }

    private boolean handleMarketClick(int position, MarketType marketType) {
        // Only a permitted pick replaces the entry at that position; a refused one leaves the page
        // on its market.
        boolean isMarketPermitted = isMarketAllowed(marketType);
        // Example: SHENZHEN picked at position 1. If access is allowed, 1 now maps to SHENZHEN,
        // and the page index is looked up for the market that getParentMarketTypeIfPossible
        // returns. If the pager is already on that page, onMarketOpened fires here; otherwise
        // setCurrentItem moves it and onPageSelected takes over.
        if (isMarketPermitted) {
            storeMarketType(position, marketType);
            int index = getPositionOf(marketType.getParentMarketTypeIfPossible());
            if (viewPager.getCurrentItem() == index) {
                notifyMarketSelect(marketType);
            } else {
                viewPager.setCurrentItem(index);
            }
        } else {
            notifyMarketUnavailable(marketType);
        }
        return !isMarketPermitted;
    }

    /**
     * The map lookup uses the market stored at this position, not the top-level key. While
     * position 1 still holds CHINA, the lookup finds its sub-market list, and only the indicator
     * is updated. Once a sub-market such as SHANGHAI has been stored there, it is not a key, so
     * the lookup returns null and the page is treated like a single market. A single-market page
     * notifies the listener and moves the indicator only when access is allowed and the indicator
     * is not already at this position. A refused market leaves the indicator where it was.
     */
    private void onPageSelected(int position) {
        MarketType newMarketType = getMarketTypeAt(position);
        if (marketListMap.get(newMarketType) == null) {
            if (isMarketAllowed(newMarketType) && marketIndicator.getSelected() != position) {
                notifyMarketSelect(newMarketType);
                marketIndicator.setSelected(newMarketType);
            }
        } else {
            marketIndicator.setSelected(newMarketType);
        }
    }

    private boolean isMarketAllowed(MarketType marketType) {
        // Asks UserManager whether the portfolio page is accessible for this market. The result
        // decides between onMarketOpened and onMarketClosed.
        return UserManager.getInstance().isPageAccessible(UserManager.PageType.Portfolio, marketType, false);
    }

    private void notifyMarketSelect(MarketType marketType) {
        if (listener != null) {
            listener.onMarketOpened(marketType);
        }
    }

    private void notifyMarketUnavailable(MarketType marketType) {
        if (listener != null) {
            listener.onMarketClosed(marketType);
        }
    }

    private void storeMarketType(int position, MarketType marketType) {
        positionMarketTypes.append(position, marketType);
    }

    /**
     * Reads the shared position map, so the result can be a sub-market, and it is null if the
     * current position has no entry.
     */
    public MarketType getCurrentMarketType() {
        return positionMarketTypes.get(viewPager.getCurrentItem());
    }

    public MarketType getMarketTypeAt(int position) {
        return positionMarketTypes.get(position);
    }

    /**
     * Searches only the top-level keys. For example, US gives 2, while SHANGHAI is not a key and
     * gives -1.
     */
    public int getPositionOf(MarketType marketType) {
        return Arrays.asList(marketListMap.keySet().toArray()).indexOf(marketType);
    }

    public void setChartData(ChartData chartData, ChartPeriodType chartPeriodType, MarketType marketType) {
        pagerAdapter.updateChart(chartData, chartPeriodType, marketType);
    }

    public void setMarketIndices(MarketType marketType, MarketIndices.Details details) {
        pagerAdapter.updateDetails(marketType, details);
    }

    @Override
    public void release() {
        super.release();
        // The info cards are refreshed each time release is called.
        pagerAdapter.refreshCards();
    }

    public void setPortfolioCondenseViewListener(PortfolioCondenseListener listener) {
        this.listener = listener;
    }

    public void setAccountInfo(String accountType, String accountNo) {
        accountCell.setAccountType(accountType);
        accountCell.setAccountNo(accountNo);
    }

    public void setIsShowDelayedAndRealtimeButtons(boolean show) {
        marketValueCell.setIsShowDelayedAndRealtimeButtons(show);
    }

    public void setButtonDelayedSelected(boolean isSelected) {
        marketValueCell.setButtonDelayedSelected(isSelected);
    }

    public void setButtonRealtimeSelected(boolean isSelected) {
        marketValueCell.setButtonRealtimeSelected(isSelected);
    }

    public void setMarketValue(SpannableStringBuilder spannableString) {
        marketValueCell.setPrice(spannableString);
    }

    public void setMarketValues(SpannableStringBuilder spannableString1, SpannableStringBuilder spannableString2, SpannableStringBuilder spannableString3) {
        marketValueCell.setPrices(spannableString1, spannableString2, spannableString3);
    }

    /**
     * Posted to the indicator's message queue, so the selection runs later on the UI thread, after
     * work already queued for that view, rather than during the caller's frame.
     */
    public void setMarketType(final MarketType marketType) {
        marketIndicator.post(new Runnable() {
            @Override
            public void run() {
                marketIndicator.setSelected(marketType);
            }
        });
    }


    /**
     * onMarketOpened fires only for markets that pass the access check, and onMarketClosed only
     * for drop-down picks that fail it. onMarketChanged comes solely from the refresh button.
     */
    public interface PortfolioCondenseListener {
        void onMarketClosed(MarketType marketType);

        void onMarketOpened(MarketType marketType);

        void onMarketChanged(MarketType marketType);

        void onAccountClick();

        void onMarketDetailsChanged(MarketType marketType, MarketIndices.Details details);

        void onMarketValueDelayed();

        void onMarketValueRealtime();

        void onMarketInfoClick(View view);

        void onMarketCardShown();
    }
}
