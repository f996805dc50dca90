/*
 * Formats a millisecond duration as minutes and seconds, using two shared NumberFormat instances
 * that are set up once when the class loads.
 */
package com.lorrodor.shasta.util;

import java.text.NumberFormat;

public class TimeFormatter
{
  private static NumberFormat minutesFormat;
  private static NumberFormat secondsFormat;

  static
  {
    minutesFormat = NumberFormat.getNumberInstance();
    minutesFormat.setMinimumIntegerDigits( 2 );
    minutesFormat.setMinimumFractionDigits( 0 );
    minutesFormat.setGroupingUsed( false );

    secondsFormat = NumberFormat.getNumberInstance();
    secondsFormat.setMinimumIntegerDigits( 2 );
    secondsFormat.setMinimumFractionDigits( 1 );
    secondsFormat.setMaximumFractionDigits( 1 );
    secondsFormat.setGroupingUsed( false );
  }

  public static String formatDuration( long numMillis )
  {
    int numMinutes = ( int ) ( numMillis / 60000L );
    // Seconds keep their fraction, so 125500 ms gives 2 minutes and 5.5 seconds. Both parts are
    // padded to two digits and grouping is off, so the result prints as "02:05.5" in an English
    // locale.
    double numSeconds = ( numMillis % 60000L ) / 1000.0;

    StringBuffer durationSb = new StringBuffer();
    durationSb.append( minutesFormat.format( numMinutes ) );
    durationSb.append( ':' );
    durationSb.append( secondsFormat.format( numSeconds ) );

    return durationSb.toString();
  }
}
