/*
 * Models the market heat-map response read from JSON through Gson. The data nests as data, then
 * heatmap, then a parent entry and a list of sector entries. The outer class serves that sector
 * list through MarketDataList, giving callers the count, the last update time and the list itself.
 * Each Sectors entry acts as a heat-map tile: its title comes from a string resource keyed by its
 * TRBC code, and its rate and colour come from the performance field chosen by period. Sectors
 * also supplies the field-based ordering used when sorting and value equality across all its
 * fields.
 */
package com.brivarex.mobile.stocktrading.marketinfo.entity;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.ResourceStringHelper;
import com.brivarex.mobile.stocktrading.marketinfo.heatmap2.HeatmapColors;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import security.threat.StringDecoder;

public class MarketHeatMap extends BaseEntity implements MarketDataList {
    private static final String RES_STRING_PREFIX = null;

    static {
        // Runs once, when this class is initialized.
        StringDecoder.init(MarketHeatMap.class);
    }

    @SerializedName("data")
    public Data data;

    /**
     * Inner class for the heatmap object: a parent entry plus its sector entries.
     */
    public class HeatMap extends BaseEntity implements Serializable {
        @SerializedName("parent")
        public Parent parent;
        @SerializedName("sectors")
        public List<Sectors> sectors;

        private boolean hasSectors() {
            // True only for a non-null, non-empty sector list.
            return sectors != null && !sectors.isEmpty();
        }
    }

    public class Data extends BaseEntity implements Serializable {
        @SerializedName("heatmap")
        public HeatMap heatmap;
        @SerializedName("heatmaplastupdate")
        public String heatmaplastupdate;

        private boolean hasSectors() {
            // Null-safe across both levels: a missing heatmap counts as having no sectors.
            return heatmap != null && heatmap.hasSectors();
        }
    }

    /**
     * One sector tile of the heat map; unlike the other nested classes it is static, so it needs
     * no enclosing MarketHeatMap instance.
     */
    public static class Sectors extends BaseEntity implements HeatMapItem {
        @SerializedName("trbc")
        public String trbc;
        @SerializedName("hmpie")
        public Hm hmpie;
        @SerializedName("ric")
        public String ric;
        @SerializedName("perf1d")
        public BigDecimal perf1d;
        @SerializedName("perf1m")
        public BigDecimal perf1m;
        @SerializedName("perf1w")
        public BigDecimal perf1w;
        @SerializedName("perf6m")
        public BigDecimal perf6m;

        @Override
        public String getTitle(Context context) {
            // Resolves the display name from Android string resources using the TRBC code.
            return getRicNameFromString(context, trbc);
        }

        @Override
        public String getSubtitle() {
            // Every sector shows the same decoded subtitle.
            return StringDecoder.decode(4107);
        }

        @Override
        public String getRateString(Context context, HeatMapPeriodType period, boolean isAddSpace) {
            // Built the same way as a constituent's rate text: a decoded prefix for rates of zero
            // or more, an optional decoded insert after the first character, and a decoded suffix.
            BigDecimal rate = percentageChangeWithPeriod(period);

            String rateString = NumberFormatter.formatDecimalWithSign(context, rate, 2, true);

            if (DecimalUtils.isGreaterOrEqual(rate, BigDecimal.ZERO)) {
                rateString = StringDecoder.decode(4104) + rateString;
            }

            if (isAddSpace) {
                rateString = rateString.substring(0, 1) + StringDecoder.decode(4105) + rateString.substring(1);
            }

            rateString += StringDecoder.decode(4106);

            return rateString;
        }

        @Override
        public BigDecimal percentageChangeWithPeriod(HeatMapPeriodType period) {
            BigDecimal ret;
            // Unlike constituents, each period has its own field; fiveDay maps to the weekly
            // perf1w, and any unlisted period falls back to perf1d.
            switch (period) {
                case oneDay:
                    ret = perf1d;
                    break;
                case fiveDay:
                    ret = perf1w;
                    break;
                case oneMonth:
                    ret = perf1m;
                    break;
                case sixMonth:
                    ret = perf6m;
                    break;
                default:
                    ret = perf1d;
                    break;
            }

            return ret;
        }

        @Override
        public int getTitleMaxLine() {
            // Sector names may wrap to two lines.
            return 2;
        }

        @Override
        public int getTBRCBackgroundColor(Context context, HeatMapPeriodType period) {
            return HeatmapColors.getHeatmapColor(context, percentageChangeWithPeriod(period));
        }

        @Override
        public int getTextColor(Context context) {
            return ContextCompat.getColor(context, R.color.hsbc_white);
        }

        /**
         * Sectors item cannot be quoted
         *
         * @return false
         */
        @Override
        public boolean couldEnterQuote(MarketType marketType) {
            return false;
        }

        @Override
        public int compareTo(HeatMapItem other, HeatMapSortingType sorting, HeatMapPeriodType period) {
            // other must be a Sectors, or the cast throws ClassCastException.
            Sectors data = (Sectors) other;
            int compareResult;

            // Price sorting compares the performance for the chosen period; for example, price
            // with sixMonth compares perf6m. Volume and market-cap sorting read hmpie on both
            // sides, so both hmpie values must be non-null.
            switch (sorting) {
                case price:
                    switch (period) {
                        case oneDay:
                            compareResult = DecimalUtils.compareValues(perf1d, data.perf1d);
                            break;
                        case fiveDay:
                            compareResult = DecimalUtils.compareValues(perf1w, data.perf1w);
                            break;
                        case oneMonth:
                            compareResult = DecimalUtils.compareValues(perf1m, data.perf1m);
                            break;
                        case sixMonth:
                            compareResult = DecimalUtils.compareValues(perf6m, data.perf6m);
                            break;
                        default:
                            // An unlisted period under price sorting falls back to comparing
                            // volume rather than performance.
                            compareResult = DecimalUtils.compareValues(hmpie.volume, data.hmpie.volume);
                            break;
                    }

                    break;
                case volume:
                    compareResult = DecimalUtils.compareValues(hmpie.volume, data.hmpie.volume);
                    break;
                case marketCap:
                    compareResult = DecimalUtils.compareValues(hmpie.mktcap, data.hmpie.mktcap);
                    break;
                default:
                    // Any other sorting type compares one-day performance.
                    compareResult = DecimalUtils.compareValues(perf1d, data.perf1d);
                    break;
            }

            return compareResult;
        }

        @Override
        public boolean equals(Object o) {
            // Compares hmpie, then each perf field, then ric and trbc. Two nulls count as equal
            // and one null as unequal, and once a mismatch is found the later fields are skipped.
            if (!(o instanceof Sectors)) return false;

            boolean isEqual = true;
            Sectors dataObj = (Sectors) o;
            // Hm equality uses the same null rules for mktcap and volume.
            if (hmpie != null && dataObj.hmpie != null) {
                isEqual = hmpie.equals(dataObj.hmpie);
            } else if (hmpie != null || dataObj.hmpie != null) {
                isEqual = false;
            }
            if (isEqual) {
                if (perf1d != null && dataObj.perf1d != null) {
                    // BigDecimal.equals also compares scale, so 1.0 and 1.00 make two sectors
                    // unequal.
                    isEqual = perf1d.equals(dataObj.perf1d);
                } else if (perf1d != null || dataObj.perf1d != null) {
                    isEqual = false;
                }
            }
            if (isEqual) {
                if (perf1m != null && dataObj.perf1m != null) {
                    isEqual = perf1m.equals(dataObj.perf1m);
                } else if (perf1m != null || dataObj.perf1m != null) {
                    isEqual = false;
                }
            }
            if (isEqual) {
                if (perf1w != null && dataObj.perf1w != null) {
                    isEqual = perf1w.equals(dataObj.perf1w);
                } else if (perf1w != null || dataObj.perf1w != null) {
                    isEqual = false;
                }
            }
            if (isEqual) {
                if (perf6m != null && dataObj.perf6m != null) {
                    isEqual = perf6m.equals(dataObj.perf6m);
                } else if (perf6m != null || dataObj.perf6m != null) {
                    isEqual = false;
                }
            }
            if (isEqual) {
                if (ric != null && dataObj.ric != null) {
                    isEqual = ric.equals(dataObj.ric);
                } else if (ric != null || dataObj.ric != null) {
                    isEqual = false;
                }
            }
            if (isEqual) {
                if (trbc != null && dataObj.trbc != null) {
                    isEqual = trbc.equals(dataObj.trbc);
                } else if (trbc != null || dataObj.trbc != null) {
                    isEqual = false;
                }
            }

            return isEqual;
        }

        /**
         * The resource name is a decoded prefix followed by the TRBC code. The helper is called
         * with the context before the null check below.
         */
        private static String getRicNameFromString(Context context, String trbcCode) {
            // Use TRBC code as string resources
            String stringId = StringDecoder.decode(4102) + trbcCode;
            int resourceId = ResourceStringHelper.getResourceId(context, stringId);

            if (context != null) {
                String name;
                // A lookup result of 0 means no such resource, so the common "not available"
                // string is shown instead.
                name = context.getResources().getString(resourceId == 0 ? R.string.common_not_available : resourceId);
                return name;
            } else {
                // Without a context no resource can be read, so a decoded fallback is returned.
                return StringDecoder.decode(4103);
            }
        }
    }

    /**
     * Inner class holding market cap and volume, which compareTo uses for volume and market-cap
     * sorting.
     */
    public class Hm extends BaseEntity implements Serializable {
        @SerializedName("mktcap")
        public BigDecimal mktcap;
        @SerializedName("volume")
        public BigDecimal volume;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Hm)) return false;

            boolean isEqual = true;
            Hm dataObj = (Hm) o;
            if (mktcap != null && dataObj.mktcap != null) {
                isEqual = mktcap.equals(dataObj.mktcap);
            } else if (mktcap != null || dataObj.mktcap != null) {
                isEqual = false;
            }
            if (isEqual) {
                if (volume != null && dataObj.volume != null) {
                    isEqual = volume.equals(dataObj.volume);
                } else if (volume != null || dataObj.volume != null) {
                    isEqual = false;
                }
            }

            return isEqual;
        }
    }

    /**
     * Same JSON fields as Sectors, but kept as plain data without tile behaviour.
     */
    public class Parent extends BaseEntity implements Serializable {
        @SerializedName("trbc")
        public String trbc;
        @SerializedName("hmpie")
        public Hm hmpie;
        @SerializedName("ric")
        public String ric;
        @SerializedName("perf1d")
        public BigDecimal perf1d;
        @SerializedName("perf1m")
        public BigDecimal perf1m;
        @SerializedName("perf1w")
        public BigDecimal perf1w;
        @SerializedName("perf6m")
        public BigDecimal perf6m;
    }

    public class Ranking extends BaseEntity implements Serializable {
        @SerializedName("ric")
        public String ric;
        @SerializedName("nm")
        public String nm;
        @SerializedName("exch")
        public String exch;
        @SerializedName("ccy")
        public String ccy;
        @SerializedName("nbscflag")
        public Boolean nbscflag;
        @SerializedName("td")
        public BigDecimal td;
        @SerializedName("nc")
        public BigDecimal nc;
        @SerializedName("pcval")
        public BigDecimal pcval;
        @SerializedName("dp")
        public BigDecimal dp;
        @SerializedName("ls")
        public BigDecimal ls;
        @SerializedName("pc")
        public BigDecimal pc;
        @SerializedName("symbol")
        public BigDecimal symbol;
        @SerializedName("lastupdate")
        public String rlastupdateic;
    }

    public int getItemCount() {
        // Returns 0 whenever any level from data down to the sector list is missing.
        return (data == null || data.heatmap == null || data.heatmap.sectors == null) ? 0 : data.heatmap.sectors.size();
    }

    @Override
    public int getMaxItemCount() {
        // The heat map reports no maximum item total.
        return 0;
    }

    @Override
    public String getLastUpdateTime() {
        // Null when the response has no data object.
        return (data != null) ? data.heatmaplastupdate : null;
    }

    @Override
    public List<? extends HeatMapItem> getDataList() {
        // Returns null rather than an empty list when there are no sectors, so callers must check
        // for null.
        return getItemCount() > 0 ? data.heatmap.sectors : null;
    }
}
