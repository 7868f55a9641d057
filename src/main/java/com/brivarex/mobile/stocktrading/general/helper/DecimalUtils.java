package com.brivarex.mobile.stocktrading.general.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalUtils {

	/**
	 * Checks if the decimal value is greater than ZERO.
	 * 
	 * @param decimal
	 * @return {@link true} if is greater than 0. Otherwise {@link false}.
	 */
	public static boolean isPositive(BigDecimal decimal) {
		boolean result = false;
		if (decimal != null) {
			result = DecimalUtils.isGreaterThan(decimal, BigDecimal.ZERO);
		}
		return result;
	}

	/**
	 * Checks if decimal 1 is greater than decimal 2
	 * 
	 * @param decimal1
	 * @param decimal2
	 * @return {@link true} if is greater than. Otherwise {@link false}.
	 */
	public static boolean isGreaterThan(BigDecimal decimal1, BigDecimal decimal2) {
		boolean result = false;
		if (decimal1 != null && decimal2 != null) {
			// BigDecimal.compareTo returns only -1, 0 or 1 and ignores scale, so 2.0 and 2.00
			// compare equal. A null on either side gives false.
			result = decimal1.compareTo(decimal2) == 1;
		}
		return result;
	}

	/**
	 * Checks if decimal 1 is greater than or equal to decimal 2
	 * 
	 * @param decimal1
	 * @param decimal2
	 * @return {@link true} if is greater than or equal to. Otherwise
	 *         {@link false}.
	 */
	public static boolean isGreaterOrEqual(BigDecimal decimal1, BigDecimal decimal2) {
		boolean result = false;
		if (decimal1 != null && decimal2 != null) {
			result = decimal1.compareTo(decimal2) >= 0;
		}
		return result;
	}

	/**
	 * Checks if decimal 1 is less than decimal 2
	 * 
	 * @param decimal1
	 * @param decimal2
	 * @return {@link true} if is less than. Otherwise {@link false}.
	 */
	public static boolean isLessThan(BigDecimal decimal1, BigDecimal decimal2) {
		boolean result = false;
		if (decimal1 != null && decimal2 != null) {
			result = decimal1.compareTo(decimal2) == -1;
		}
		return result;
	}

	/**
	 * Checks if decimal 1 is less than or equal to decimal 2
	 * 
	 * @param decimal1
	 * @param decimal2
	 * @return {@link true} if is less than or equal to. Otherwise {@link false}
	 *         .
	 */
	public static boolean isLessOrEqual(BigDecimal decimal1, BigDecimal decimal2) {
		boolean result = false;
		if (decimal1 != null && decimal2 != null) {
			result = decimal1.compareTo(decimal2) <= 0;
		}
		return result;
	}

	/**
	 * Checks if decimal 1 is equal to decimal 2
	 * 
	 * @param decimal1
	 * @param decimal2
	 * @return {@link true} if is equal. Otherwise {@link false}.
	 */
	public static boolean isEqual(BigDecimal decimal1, BigDecimal decimal2) {
		boolean result = false;
		// Two nulls count as equal and a single null as unequal, so isNotEqual(null, x) is true
		// for any non-null x.
		if (decimal1 == null && decimal2 == null) {
			result = true;
		} else if (decimal1 != null && decimal2 != null) {
			result = decimal1.compareTo(decimal2) == 0;
		}
		return result;
	}
	
	/**
	 * Checks if decimal 1 is not equal to decimal 2
	 * 
	 * @param decimal1
	 * @param decimal2
	 * @return {@link true} if is not equal. Otherwise {@link false}.
	 */
	public static boolean isNotEqual(BigDecimal decimal1, BigDecimal decimal2) {
		return !isEqual(decimal1, decimal2);
	}

	/**
	 * Get compare values of decimal1 to decimal2
	 * @param decimal1
	 * @param decimal2
	 */
	public static int compareValues(BigDecimal decimal1, BigDecimal decimal2) {
		// A null on either side returns 0, the same result as equal values.
		int compareValue = 0;
		if (decimal1 != null && decimal2 != null) {
			compareValue = decimal1.compareTo(decimal2);
		}
		return compareValue;
	}

    /**
     * Get decimal value's exponent based on decimal base
     *
     * @param decimal
     * @param base
     */
    public static int exponentOf(BigDecimal decimal, BigDecimal base) {
        // Finds the largest exp where |decimal| / base^exp, rounded down, is still at least 1. For
        // 250 and base 10 the quotients are 250, 25, 2.5 rounded to 2, then 0.25 rounded to 0,
        // which stops the loop and gives 2. A magnitude below 1, including zero, gives -1.
        int exp = 0;

        while (true) {
            // divide() has no MathContext, so it throws ArithmeticException when the quotient has
            // no exact decimal form, such as 10 divided by 3.
            BigDecimal value = decimal.abs().divide(base.pow(exp)).setScale(0, RoundingMode.DOWN);
            if (isGreaterOrEqual(value, BigDecimal.ONE)) {
                exp++;
                continue;
            } else {
                return exp - 1;  // Deduce 1 as exponent already calculated
            }
        }
    }
}
