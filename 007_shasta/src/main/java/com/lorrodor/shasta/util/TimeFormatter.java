/*
 * Formats a millisecond difference as minutes and seconds with tenths. Two shared NumberFormat
 * instances are configured once in the static block for this.
 */
package com.lorrodor.shasta.util;

import java.text.NumberFormat;

/**
 * <p>TimeFormatter</p>
 * <p>Utility for formatting difference times</p>
 */
public final class TimeFormatter {
  /**
   * diff helper for formatting minutes
   */
  private static NumberFormat minuteFormat;
  /**
   * diff helper for formatting seconds and tenth seconds
   */
  private static NumberFormat secondFormat;

  static {
    minuteFormat = NumberFormat.getNumberInstance();
    minuteFormat.setMinimumIntegerDigits(2);
    minuteFormat.setMinimumFractionDigits(0);
    // Grouping is off so that large minute counts print as 1000 rather than 1,000.
    minuteFormat.setGroupingUsed(false);
    secondFormat = NumberFormat.getNumberInstance();
    secondFormat.setMinimumIntegerDigits(2);
    secondFormat.setMinimumFractionDigits(1);
    secondFormat.setMaximumFractionDigits(1);
    secondFormat.setGroupingUsed(false);
  }

  /**
   * Minutes never wrap into hours, and the seconds keep one rounded decimal. For example, 125300
   * ms gives minutes 2 and seconds 5.3, printed as 02:05.3 in a locale that uses a period.
   */
  public static String formatDuration(long diff) {
    int minutes = (int) (diff / 60000);
    double seconds = (diff % 60000) / 1000.0;
    StringBuffer buffer = new StringBuffer();
    buffer.append(minuteFormat.format(minutes));
    buffer.append(':');
    buffer.append(secondFormat.format(seconds));
    return buffer.toString();
  }
}
