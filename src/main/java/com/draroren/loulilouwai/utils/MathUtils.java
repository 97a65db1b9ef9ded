/*
 * Adds and multiplies doubles through BigDecimals built from each value's decimal text, so
 * add(0.1, 0.2) gives 0.3 rather than 0.30000000000000004; the result is converted back to a
 * double.
 */
package com.draroren.loulilouwai.utils;

import java.math.BigDecimal;

/**
 * Exact decimal sums and products for money.
 */
public class MathUtils {

	public static double add(double a, double b) {
		return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
	}

	public static double mul(double a, double b) {
		return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
	}
}
