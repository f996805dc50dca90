/*
 * Formats a millisecond duration as minutes and seconds with a colon, using two shared
 * NumberFormat instances for the default locale that are configured once at class load.
 */
package com.lorrodor.shasta.util;

import java.text.NumberFormat;

public final class TimeFormatter {

    //
    // Static Data
    //

    private static NumberFormat minutesFormat;
    private static NumberFormat secondsFormat;

    static {
        minutesFormat = NumberFormat.getNumberInstance();
        minutesFormat.setMinimumIntegerDigits(2);
        minutesFormat.setMinimumFractionDigits(0);
        // Grouping is off, and no maximum is set on integer digits, so 1000 minutes prints as 1000
        // rather than with a separator.
        minutesFormat.setGroupingUsed(false);
        secondsFormat = NumberFormat.getNumberInstance();
        secondsFormat.setMinimumIntegerDigits(2);
        secondsFormat.setMinimumFractionDigits(1);
        secondsFormat.setMaximumFractionDigits(1);
        secondsFormat.setGroupingUsed(false);
    }

    //
    // Public Static Methods
    //

    public static String formatDuration(final long duration) {

        int minutes = (int) (duration / 60000);
        // The remainder keeps fractions of a second. Example: 125430 ms gives 2 minutes and 5.43
        // s, printed as 02:05.4, since both parts show at least two integer digits and the seconds
        // one fraction digit.
        double seconds = duration % 60000 / 1000.0;

        StringBuffer result = new StringBuffer();
        result.append(minutesFormat.format(minutes));
        result.append(':');
        result.append(secondsFormat.format(seconds));

        return result.toString();
    }
}
