package com.lorrodor.shasta.util;

import java.math.BigDecimal;

/**
 * Writes a number into a document attribute the same way on every machine:
 * no grouping, a point as decimal separator and no trailing zeros.
 */
public class ValueFormat
{
    public static String format(double value)
    {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
