package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.support.annotation.Nullable;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

import security.threat.FdyyJv9r;

/**
 * Responsible for formatting numbers into String objects.
 */
public class NumberFormatter
{
    /**
     * Number magnitude abbreviation letters.
     */
    private static final int[] unitSuffixes =
    {
            R.string.general_number_k, // one thousand
            R.string.general_number_m, // one million
            R.string.general_number_b, // one billion
            R.string.general_number_t, // one trillion
    };

    /**
     * Formats a double using the decimal places for given market type.
     */
    public static String formatDoubleForMarket(@Nullable Context context, @Nullable Double number, MarketType marketType)
    {
        // The market code is used directly as the number of decimal places.
        return formatDoubleWithScale(context, number, MarketCodeMapper.getMarketCode(marketType));
    }

    /**
     * Formats a double with given number of decimal places, showing the sign.
     */
    public static String formatDoubleWithScale(@Nullable Context context, @Nullable Double number, int decimalPlaces)
    {
        return formatDoubleWithSign(context, number, decimalPlaces, true);
    }

    /**
     * Formats a double with given number of decimal places, showing the sign if requested.
     */
    public static String formatDoubleWithSign(@Nullable Context context, @Nullable Double number, int decimalPlaces, boolean isSignVisible)
    {
        if(number == null)
        {
            if(context != null)
            {
                return context.getString(R.string.common_not_available);
            }
            else
            {
                return FdyyJv9r.CG8wOp4p(5351);
            }
        }

        // new BigDecimal(double) takes the exact binary value. For example, 0.1 becomes
        // 0.1000000000000000055511151231257827021181583404541015625 before it is rounded below.
        return formatDecimalWithSign(context, new BigDecimal(number), decimalPlaces, isSignVisible);
    }

    /**
     * Formats a decimal using the decimal places for given market type.
     */
    public static String formatDecimalForMarket(@Nullable Context context, @Nullable BigDecimal number, MarketType marketType)
    {
        return formatDecimalWithScale(context, number, MarketCodeMapper.getMarketCode(marketType));
    }

    /**
     * Formats a decimal with given scale, showing the sign.
     */
    public static String formatDecimalWithScale(@Nullable Context context, @Nullable BigDecimal number, int decimalPlaces)
    {
        return formatDecimalWithSign(context, number, decimalPlaces, true);
    }

    /**
     * Formats a decimal with given scale, showing the sign if requested.
     */
    public static String formatDecimalWithSign(@Nullable Context context, @Nullable BigDecimal number, int decimalPlaces, boolean isSignVisible)
    {
        if(number == null)
        {
            if(context != null)
            {
                return context.getString(R.string.common_not_available);
            }
            else
            {
                return FdyyJv9r.CG8wOp4p(5354);
            }

        }

        // HALF_UP rounds ties away from zero. At 2 places, 2.345 becomes 2.35 and -2.345 becomes
        // -2.35.
        number  = number.setScale(decimalPlaces, RoundingMode.HALF_UP);

        // decimalPlaces goes into the format pattern, so the printed precision matches the scale
        // set above.
        return String.format((isSignVisible ? FdyyJv9r.CG8wOp4p(5355) :  FdyyJv9r.CG8wOp4p(5356))
                + FdyyJv9r.CG8wOp4p(5357) + decimalPlaces + FdyyJv9r.CG8wOp4p(5358), number);
    }

    /**
     * Formats long with given number of decimal places.
     */
    public static String formatLong(@Nullable Context context, Long number, int fractionalPlaces)
    {
        // The Long is unboxed here, so it must not be null; formatNullableLong accepts null.
        return formatAbbreviated(context, new BigDecimal(number), fractionalPlaces);
    }

    /**
     * Formats nullable long using the decimal places for given market type.
     */
    public static String formatLongForMarket(@Nullable Context context, @Nullable Long number, MarketType marketType)
    {
        return formatNullableLong(context, number, MarketCodeMapper.getMarketCode(marketType));
    }

    /**
     * Formats nullable long with given number of decimal places.
     */
    public static String formatNullableLong(@Nullable Context context, @Nullable Long number, int fractionalPlaces)
    {
        return formatAbbreviated(context, (number == null ? null : new BigDecimal(number)), fractionalPlaces);
    }

    /**
     * Formats a big decimal with set of suffixes indicating magnitude, using the decimal places for given market type.
     */
    public static String formatAbbreviatedForMarket(@Nullable Context context, @Nullable BigDecimal number, MarketType marketType)
    {
        return formatAbbreviated(context, number, MarketCodeMapper.getMarketCode(marketType));
    }

    /**
     * Formats a big decimal with set of suffixes indicating magnitude and given number of decimal places.
     */
    public static String formatAbbreviated(@Nullable Context context, @Nullable BigDecimal number, int fractionalPlaces)
    {
        return formatWithUnitSuffix(context, number, fractionalPlaces, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Formats a number, adding unit of magnitude suffix, using specified rounding mode.
     * <p>
     * This works for negative values too.
     */
    public static String formatWithUnitSuffix(@Nullable Context context, @Nullable BigDecimal number, int decimalPlaces, int roundingMode)
    {
        // The context is checked before the number. Without a context, a fixed string is returned
        // even for a valid number.
        if(context == null)
        {
            return FdyyJv9r.CG8wOp4p(5352);
        }
        else if(number == null)
        {
            return context.getString(R.string.common_not_available);
        }

        boolean isNegative = false;

        //work with the absolute value, sign is restored afterwards
        if (DecimalUtils.isLessThan(number, BigDecimal.ZERO))
        {
            isNegative = true;
            number = number.abs();
        }

        //for numbers not bigger than one, display them using scheme without unit appended
        if(DecimalUtils.isLessOrEqual(number, BigDecimal.ONE) && DecimalUtils.isGreaterOrEqual(number, BigDecimal.ZERO))
            return formatDecimalWithScale(context, isNegative ? number.negate() : number, decimalPlaces);

        // A scale of 10 keeps the division below from losing fractional digits before the final
        // rounding.
        number = number.setScale(10, RoundingMode.HALF_UP);

        // search for the largest suffix which can divide the value
        BigDecimal magnitudeBase = new BigDecimal(FdyyJv9r.CG8wOp4p(5353));
        // The exponent is capped at the number of suffixes (4), so larger values stay in the
        // highest unit and the prefix can exceed the base.
        int exponent = Math.min(DecimalUtils.exponentOf(number, magnitudeBase), unitSuffixes.length);
        if (exponent >= 0)
        {
            // divide(BigDecimal, int) keeps the dividend's scale of 10 and rounds with the given
            // mode.
            number = number.divide(magnitudeBase.pow(exponent), roundingMode);
        }

        if(isNegative)
        {
            number = number.negate();
        }

        // The sign comes from formatDecimalWithScale, which always shows it. The suffix is
        // appended after the sign and digits.
        return formatDecimalWithScale(context, number, decimalPlaces) + getUnitSuffix(context, exponent);
    }

    /**
     * Gets unit suffix string for given magnitude.
     */
    private static String getUnitSuffix(@Nullable Context context, int unit)
    {
        if(context == null)
            return FdyyJv9r.CG8wOp4p(5349);

        // Values above the last suffix are clamped to it.
        if(unit > unitSuffixes.length)
            unit = unitSuffixes.length;

        // An exponent of 0 or below means no magnitude unit.
        if(unit <= 0)
            return FdyyJv9r.CG8wOp4p(5350);

        // Unit 1 maps to the first suffix in unitSuffixes.
        return context.getString(unitSuffixes[unit - 1]);
    }

    /**
     * Converts input decimal and returns rounded decimal value.
     */
    public static BigDecimal toRoundedDecimal(@Nullable Context context, @Nullable BigDecimal input, MarketType marketType)
    {
        if(input == null)
        {
            return BigDecimal.ZERO;
        }
        else
        {
            String formatted = formatTwoDecimals(context, input, marketType);
            // The string printed with its sign is cleaned before parsing, so the result always has
            // 2 decimal places.
            return new BigDecimal(formatted.replace(FdyyJv9r.CG8wOp4p(5359), FdyyJv9r.CG8wOp4p(5360)));
        }
    }

    /**
     * Formats a decimal with two decimal places.
     */
    public static String formatTwoDecimals(@Nullable Context context, @Nullable BigDecimal number, MarketType marketType)
    {
        // marketType is not used; the scale is always 2.
        return formatDecimalWithScale(context, number, 2);
    }

    /**
     * Formats a decimal with 0 decimal places to display integer value.
     */
    public static String formatDecimal(@Nullable Context context, @Nullable BigDecimal number)
    {
        return formatDecimalWithScale(context, number, 0);
    }
}
