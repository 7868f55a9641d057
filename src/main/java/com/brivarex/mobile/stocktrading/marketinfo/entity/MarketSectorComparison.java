package com.brivarex.mobile.stocktrading.marketinfo.entity;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Sector constituent list, loaded in pages and merged through addAll.
 */
public class MarketSectorComparison extends BaseEntity implements MarketDataList {

    @SerializedName("qid")
    public String qid;

    @SerializedName("data")
    public SectorComparisonData data;

    public class SectorComparisonData extends BaseEntity implements Serializable {
        @SerializedName("constlist")
        public Constlist compchart;

        /**
         * Merges another page of results into this one.
         *
         * @param other another data to merge in the same variable.
         */
        private void addAll(SectorComparisonData other) {
            // A null page is ignored.
            if (other == null) {
                return;
            }

            if (compchart == null) {
                // Takes the other page's Constlist object itself, not a copy.
                compchart = other.compchart;
            } else {
                compchart.addAll(other.compchart);
            }
        }
    }

    public int getItemCount() {
        return (data == null || data.compchart == null || data.compchart.list == null) ? 0 : data.compchart.list.size();
    }

    /**
     * @return page count for number of items, 10 items per page
     */
    public int getPageCount() {
        // Rounds up at 10 items per page, e.g. 25 items give 3 pages and 0 items give 0.
        return (int) Math.ceil(getItemCount() / 10.0F);
    }

    @Override
    public int getMaxItemCount() {
        return (data == null || data.compchart == null || data.compchart.total == null) ? 0 : data.compchart.total;
    }

    /**
     * Replaces all existing data with an empty container that holds only the total, so earlier
     * items are dropped.
     */
    public void setMaxItemCount(int maxItemCount) {
        data = new SectorComparisonData();
        data.compchart = new Constlist();
        data.compchart.total = maxItemCount;
    }

    @Override
    public String getLastUpdateTime() {
        // Returns null when no items are loaded, even if a total was set.
        return getItemCount() > 0 ? data.compchart.sectorlastupdate : null;
    }

    @Override
    public List<? extends HeatMapItem> getDataList() {
        return getItemCount() > 0 ? data.compchart.list : null;
    }

    /**
     * Merges another page of results into this one.
     *
     * @param other another data to merge in the same variable.
     */
    public void addAll(MarketSectorComparison other) {
        // other must be non-null. Its data may be null; the nested merge skips a null page.
        if (data == null) {
            data = other.data;
        } else {
            data.addAll(other.data);
        }
        // The first non-null qid is kept for all later pages.
        if (qid == null) {
            qid = other.qid;
        }
    }
}
