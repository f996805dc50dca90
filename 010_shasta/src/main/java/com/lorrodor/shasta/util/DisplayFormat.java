/*
 * Formats millisecond and second counts as short text, builds an X mask sized to the longest of a
 * set of strings, and applies one tooltip to a whole component tree.
 */
package com.lorrodor.shasta.util;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JComponent;

public class DisplayFormat
{
  private static final NumberFormat decimalFormat;
  private static final String placeholder = "".intern();

  static
  {
    decimalFormat = NumberFormat.getNumberInstance();
    decimalFormat.setMinimumFractionDigits(1);
    decimalFormat.setMaximumFractionDigits(1);
  }

  public static String formatMillisShort( int millis )
  {
    StringBuffer result = new StringBuffer();
    int secs = millis / 1000;
    int mod = millis - secs * 1000;
    // Tenths are truncated, not rounded: 1234 gives seconds 1, remainder 234 and tenths 2, so the
    // result is "1.2".
    int divLeft = mod / 100;
    result.append( secs );
    result.append( '.' );
    result.append( divLeft );
    return result.toString();
  }

  public static String formatClock( int secs )
  {
    StringBuffer result = new StringBuffer();
    int mins = secs / 60;
    int remSecs = secs - mins * 60;

    // Both parts are zero-padded to two digits, so 125 becomes "02:05"; a minute count of 100 or
    // more prints in full.
    if ( mins < 10 )
      result.append( '0' );
    result.append( mins );
    result.append( ':' );
    if ( remSecs < 10 )
      result.append( '0' );
    result.append( remSecs );

    return result.toString();
  }

  public static void setTooltipRecursive( JComponent comp, String tooltip )
  {
    comp.setToolTipText(tooltip);
    // Recursion follows only JComponent children, so any other child and everything beneath it
    // keeps its tooltip.
    for ( int i = 0; i < comp.getComponentCount(); i++ )
    {
      Component current = comp.getComponent(i);
      if ( current instanceof JComponent )
        setTooltipRecursive( (JComponent) current, tooltip);
    }
  }

  public static String buildMask( String[] options)
  {
    if ( options == null || options.length == 0 )
        return placeholder;

    // get maximum string length
    int max = 0;
    for ( int i = 0; i < options.length; i++ )
    {
      if ( options[ i ].length() > max )
        max = options[ i ].length();
    }

    // build mask
    StringBuffer buffer = new StringBuffer();
    // The loop runs max + 1 times, so {"ab", "abcd"} yields five X characters.
    for ( int i = 0; i <= max; i++ )
      buffer.append( 'X' );

    return buffer.toString();
  }

  public static String formatSecondsOneDecimal( int millis )
  {
    double secs1 = (double)millis / 1000;
    // Uses the default locale with exactly one decimal and half-even rounding, so 1250 prints as
    // 1.2 in an English locale.
    return decimalFormat.format( secs1 );
  }

}
