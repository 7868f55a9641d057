package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;

/**
 * The colour of a price change. Whether a rise is green or red follows the user's up/down colour
 * setting (green by default); each colour has a shade for light and one for dark backgrounds.
 */
public final class StockColorHelper {

    public enum BackgroundType {
        LightBg,
        DarkBg
    }

    public enum ValueChange {
        INCREASE,
        DECREASE,
        NA;

        /** INCREASE above zero, DECREASE below, NA for zero or no value. */
        public static ValueChange getValueChange(BigDecimal change) {
            if (change == null || change.signum() == 0) {
                return NA;
            }
            return change.signum() > 0 ? INCREASE : DECREASE;
        }
    }

    private StockColorHelper() {
    }

    public static int getColor(Context context, BackgroundType backgroundType, ValueChange change) {
        return ContextCompat.getColor(context, getColorRes(context, backgroundType, change));
    }

    public static int getValueChangeColor(Context context, BackgroundType backgroundType, ValueChange change) {
        return getColor(context, backgroundType, change);
    }

    public static int resolveColor(Context context, BackgroundType backgroundType, ValueChange change) {
        return getColor(context, backgroundType, change);
    }

    private static int getColorRes(Context context, BackgroundType backgroundType, ValueChange change) {
        boolean dark = backgroundType == BackgroundType.DarkBg;
        if (change == null || change == ValueChange.NA) {
            return dark ? R.color.stock_unchanged_dark_bg : R.color.stock_unchanged_light_bg;
        }
        boolean green = (change == ValueChange.INCREASE) == isUpAsGreen(context);
        if (green) {
            return dark ? R.color.stock_green_dark_bg : R.color.stock_green_light_bg;
        }
        return dark ? R.color.stock_red_dark_bg : R.color.stock_red_light_bg;
    }

    private static boolean isUpAsGreen(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(UserManager.getCurrentUser(), context);
        UpDownColorType type = store == null ? null : store.getUpDownColorType();
        return type == null || UpDownColorType.UP_AS_GREEN.isEqual(type);
    }
}
