/*
 * Supplies a ViewPager with one condensed market card per market; the cards are built once in the
 * constructor and reused for the adapter's lifetime. Cards are kept in insertion order, so page
 * position follows the order of the SparseArray passed in. updateDetails and updateChart push new
 * data into the matching card. The latest details per market are remembered, and a card's chart
 * click passes them on to the Listener.
 */
package com.brivarex.mobile.stocktrading.portfolio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;
import com.brivarex.mobile.stocktrading.marketinfo.ui.MarketInfoCondenseView;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MarketInfoPagerAdapter extends PagerAdapter {

    /**
     * Insertion order defines page order; getCardView indexes into it by position.
     */
    private LinkedHashMap<MarketType, MarketInfoCondenseView> cardViews = new LinkedHashMap<>();
    /**
     * Holds the latest details per market, null until updateDetails receives data, and is read at
     * click time.
     */
    private Map<MarketType, MarketIndices.Details> detailsByMarket = new HashMap<>();
    private Context context;

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public MarketInfoPagerAdapter(Context context, SparseArray<MarketType> markets) {
        this.context = context;

        for (int i = 0; i < markets.size(); i++) {
            // Iterates by index, so cards follow the SparseArray's ascending key order. A market
            // repeated under two keys keeps its first position, but its card is replaced by the
            // later one.
            final MarketType market = markets.valueAt(i);

            MarketInfoCondenseView marketInfoCondenseView = new MarketInfoCondenseView(context);

            marketInfoCondenseView.setNowRate(1.0f);

            marketInfoCondenseView.setOnViewChartClickedListener(new MarketInfoCondenseView.OnViewChartClickListener() {
                @Override
                public void onViewChartClicked() {
                    // Looked up at click time, so the click uses whatever details arrived last.
                    // Clicks do nothing until both details and a listener exist, which lets
                    // setListener be called after construction.
                    MarketIndices.Details details = detailsByMarket.get(market);

                    if (listener != null && details != null) {
                        listener.onDetailsRequested(market, details);
                    }
                }
            });

            cardViews.put(market, marketInfoCondenseView);
            detailsByMarket.put(market, null);

            // Gives each new card a null details call up front, matching the null entry just
            // stored.
            updateDetails(market, null);
        }
    }

    public void updateChart(ChartData chartData, ChartPeriodType chartPeriod, MarketType marketType) {
        // Disable US market to show graph
        if (MarketType.US == marketType) {
            chartData = null;
        }
        MarketInfoCondenseView view = cardViews.get(marketType);
        if (view != null) {
            view.setChartData(chartData, chartPeriod, marketType);
            // PagerAdapter's default getItemPosition returns POSITION_UNCHANGED, so pages are not
            // recreated; the card view already holds the new data.
            notifyDataSetChanged();
        }
    }

    public void updateDetails(MarketType marketType, MarketIndices.Details details) {
        MarketInfoCondenseView view = cardViews.get(marketType);
        // Markets not given to the constructor are ignored, so their details are never stored.
        if (view != null) {
            view.setIndexDetails(details, marketType);
            detailsByMarket.put(marketType, details);
            notifyDataSetChanged();
        }
    }

    public void refreshCards() {
        for (Map.Entry<MarketType, MarketInfoCondenseView> entry : cardViews.entrySet()) {
            MarketInfoCondenseView cardView = entry.getValue();
            if (cardView != null) {
                cardView.refresh();
            }
        }
    }

    @Override
    public int getCount() {
        return cardViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the card view itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MarketInfoCondenseView currentCardView = getCardView(position);
        container.addView(currentCardView);
        return currentCardView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Cards are only detached here, never discarded, so the same view is added again when its
        // page is instantiated later.
        container.removeView(getCardView(position));
    }

    private MarketInfoCondenseView getCardView(int position) {
        // Copies the map's values into an array on each call and picks by position in insertion
        // order.
        return (MarketInfoCondenseView) cardViews.values().toArray()[position];
    }

    public interface Listener {
        void onDetailsRequested(MarketType market, MarketIndices.Details details);
    }
}
