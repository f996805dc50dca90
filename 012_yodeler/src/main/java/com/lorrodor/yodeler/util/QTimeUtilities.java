/*
 * Formats a millisecond count as minutes and seconds text, using two number formats that static
 * blocks configure once.
 */
package com.lorrodor.yodeler.util;

import java.text.NumberFormat;

public final class QTimeUtilities {
    private static NumberFormat MINUTE_FORMAT = NumberFormat.getNumberInstance();
    
    static {
        MINUTE_FORMAT.setMinimumIntegerDigits(2);
        MINUTE_FORMAT.setMinimumFractionDigits(0);
        // With grouping off, long durations print as 100, not with separators.
        MINUTE_FORMAT.setGroupingUsed(false);
    }
    
    private static NumberFormat SECONDS_FORMAT = NumberFormat.getNumberInstance();
    
    static {
        SECONDS_FORMAT.setMinimumIntegerDigits(2);
        SECONDS_FORMAT.setMinimumFractionDigits(1);
        // Seconds get two integer digits and exactly one decimal, in the default locale's decimal
        // mark.
        SECONDS_FORMAT.setMaximumFractionDigits(1);
        SECONDS_FORMAT.setGroupingUsed(false);
    }
    
    
    
    public static String formatMilliseconds(long mills) {
        int minutes = (int)(mills / 60000);
        // For 125300 ms: 2 minutes, remainder 5300, 5.3 seconds, giving "02:05.3".
        mills = mills % 60000;
        
        double seconds = mills / 1000.0d;
        
        StringBuffer buf = new StringBuffer();
        buf.append(MINUTE_FORMAT.format(minutes));
        buf.append(':');
        buf.append(SECONDS_FORMAT.format(seconds));
        return buf.toString();
    }

}
