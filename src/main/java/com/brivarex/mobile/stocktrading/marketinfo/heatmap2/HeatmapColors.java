/*
 * Picks the heat-map colour for a percentage change. The user's saved up/down colour preference
 * decides whether values that pass the greater-than tests get the increase shades and values that
 * pass the less-than tests get the decrease shades, or the reverse. There are seventeen possible
 * colours: eight increase shades, eight decrease shades and one unchanged colour. Thresholds come
 * from StringDecoder and are parsed into BigDecimal on every call.
 */
package com.brivarex.mobile.stocktrading.marketinfo.heatmap2;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.brivarex.mobile.stocktrading.general.helper.PreferenceStore;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;

import security.threat.StringDecoder;

public class HeatmapColors {

    /**
     * Tests run in a fixed order and the first one that passes decides the colour: eight
     * greater-than tests, then an equality test, then eight less-than tests. A value that passes
     * both the first and the second greater-than test gets the first one's shade.
     */
    public static int getHeatmapColor(Context context, BigDecimal percentage) {

        // The default is the unchanged colour, which is kept when no test in the chain passes.
        int color = ContextCompat.getColor(context, R.color.hsbc_heatmap_unchanged);

        // The preference is read for the current user on every call, so a change in settings
        // applies to the next colour looked up.
        boolean isUpAsGreen = UpDownColorType.UP_AS_GREEN.isEqual(PreferenceStore.getInstance(UserManager.getCurrentUser(), context).getUpDownColorType());

        if (isUpAsGreen) {

            // new BigDecimal(String) throws NumberFormatException if the decoded text is not a
            // number, so each threshold string must be numeric.
            if (DecimalUtils.isGreaterThan(percentage, new BigDecimal(StringDecoder.decode(1601)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_increase8);
            } else if (DecimalUtils.isGreaterThan(percentage, new BigDecimal(StringDecoder.decode(1602)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_increase7);
            } else if (DecimalUtils.isGreaterThan(percentage, new BigDecimal(StringDecoder.decode(1603)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_increase6);
            } else if (DecimalUtils.isGreaterThan(percentage, new BigDecimal(StringDecoder.decode(1604)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_increase5);
            } else if (DecimalUtils.isGreaterThan(percentage, new BigDecimal(StringDecoder.decode(1605)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_increase4);
            } else if (DecimalUtils.isGreaterThan(percentage, new BigDecimal(StringDecoder.decode(1606)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_increase3);
            } else if (DecimalUtils.isGreaterThan(percentage, new BigDecimal(StringDecoder.decode(1607)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_increase2);
            } else if (DecimalUtils.isGreaterThan(percentage, new BigDecimal(StringDecoder.decode(1608)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_increase1);
            } else if (DecimalUtils.isEqual(percentage, new BigDecimal(StringDecoder.decode(1609)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_unchanged);
            } else if (DecimalUtils.isLessThan(percentage, new BigDecimal(StringDecoder.decode(1610)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_decrease8);
            } else if (DecimalUtils.isLessThan(percentage, new BigDecimal(StringDecoder.decode(1611)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_decrease7);
            } else if (DecimalUtils.isLessThan(percentage, new BigDecimal(StringDecoder.decode(1612)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_decrease6);
            } else if (DecimalUtils.isLessThan(percentage, new BigDecimal(StringDecoder.decode(1613)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_decrease5);
            } else if (DecimalUtils.isLessThan(percentage, new BigDecimal(StringDecoder.decode(1614)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_decrease4);
            } else if (DecimalUtils.isLessThan(percentage, new BigDecimal(StringDecoder.decode(1615)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_decrease3);
            } else if (DecimalUtils.isLessThan(percentage, new BigDecimal(StringDecoder.decode(1616)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_decrease2);
            } else if (DecimalUtils.isLessThan(percentage, new BigDecimal(StringDecoder.decode(1617)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_decrease1);
            }

        } else {

            // Same structure as the branch above, with increase and decrease shades swapped:
            // greater-than tests give the decrease shades, from decrease8 down to decrease1.
            if (DecimalUtils.isGreaterThan(percentage, new BigDecimal(StringDecoder.decode(1618)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_decrease8);
            } else if (DecimalUtils.isGreaterThan(percentage, new BigDecimal(StringDecoder.decode(1619)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_decrease7);
            } else if (DecimalUtils.isGreaterThan(percentage, new BigDecimal(StringDecoder.decode(1620)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_decrease6);
            } else if (DecimalUtils.isGreaterThan(percentage, new BigDecimal(StringDecoder.decode(1621)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_decrease5);
            } else if (DecimalUtils.isGreaterThan(percentage, new BigDecimal(StringDecoder.decode(1622)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_decrease4);
            } else if (DecimalUtils.isGreaterThan(percentage, new BigDecimal(StringDecoder.decode(1623)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_decrease3);
            } else if (DecimalUtils.isGreaterThan(percentage, new BigDecimal(StringDecoder.decode(1624)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_decrease2);
            } else if (DecimalUtils.isGreaterThan(percentage, new BigDecimal(StringDecoder.decode(1625)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_decrease1);
            } else if (DecimalUtils.isEqual(percentage, new BigDecimal(StringDecoder.decode(1626)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_unchanged);
            } else if (DecimalUtils.isLessThan(percentage, new BigDecimal(StringDecoder.decode(1627)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_increase8);
            } else if (DecimalUtils.isLessThan(percentage, new BigDecimal(StringDecoder.decode(1628)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_increase7);
            } else if (DecimalUtils.isLessThan(percentage, new BigDecimal(StringDecoder.decode(1629)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_increase6);
            } else if (DecimalUtils.isLessThan(percentage, new BigDecimal(StringDecoder.decode(1630)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_increase5);
            } else if (DecimalUtils.isLessThan(percentage, new BigDecimal(StringDecoder.decode(1631)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_increase4);
            } else if (DecimalUtils.isLessThan(percentage, new BigDecimal(StringDecoder.decode(1632)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_increase3);
            } else if (DecimalUtils.isLessThan(percentage, new BigDecimal(StringDecoder.decode(1633)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_increase2);
            } else if (DecimalUtils.isLessThan(percentage, new BigDecimal(StringDecoder.decode(1634)))) {
                color = ContextCompat.getColor(context, R.color.hsbc_heatmap_increase1);
            }

        }

        // If neither the equality test nor any threshold test passed, this is still the unchanged
        // colour set at the start.
        return color;
    }

}
