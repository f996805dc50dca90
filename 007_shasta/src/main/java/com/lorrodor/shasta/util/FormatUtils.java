/*
 * Static helpers that turn millisecond or second counts into short text, build an all-X
 * placeholder as wide as the longest of several strings, and apply one tooltip to a Swing
 * component tree. The only shared state is a one-decimal NumberFormat set up once in the static
 * block.
 */
package com.lorrodor.shasta.util;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JComponent;

/**
 * <p>FormatUtils</p>
 */
public final class FormatUtils {
  private static final NumberFormat decimalFormat;
  private static final String emptyValue = decode("".toCharArray());
  static {
    decimalFormat = NumberFormat.getNumberInstance();
    decimalFormat.setMinimumFractionDigits(1);
    decimalFormat.setMaximumFractionDigits(1);
  }

  /**
   * This truncates rather than rounds: 1999 ms gives secs 1 and tenth 999/100 = 9, so the result
   * is 1.9.
   */
  public static String formatSecondsFixed(int millis) {
    StringBuffer sb = new StringBuffer();
    int secs = millis / 1000;
    int tenth = (millis - secs * 1000) / 100;
    sb.append(secs);
    sb.append('.');
    sb.append(tenth);
    return sb.toString();
  }

  /**
   * The input is whole seconds, not milliseconds. For example, 125 gives min 2 and sec 5, printed
   * as 02:05. Minutes never roll into hours, so 3600 gives 60:00.
   */
  public static String formatMinutesSeconds(int diff) {
    StringBuffer buf = new StringBuffer();
    int min = diff / 60;
    int sec = diff - min * 60;
    if (min < 10)
      buf.append('0');
    buf.append(min);
    buf.append(':');
    if (sec < 10)
      buf.append('0');
    buf.append(sec);
    return buf.toString();
  }

  /**
   * The walk is depth first, and it only descends through JComponent children.
   */
  public static void setToolTipRecursive(JComponent c, String tip) {
    c.setToolTipText(tip);
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component comp = c.getComponent(i);
      if (comp instanceof JComponent)
        setToolTipRecursive((JComponent) comp, tip);
    }
  }

  public static String createPlaceholder(String[] strs) {
    if (strs == null || strs.length == 0)
      return emptyValue;
    // Every element must be non-null, because each element's length is read.
    int maxLen = 0;
    for (int i = 0; i < strs.length; i++)
      if (strs[i].length() > maxLen)
        maxLen = strs[i].length();

    // one more 'X' than the longest string
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i <= maxLen; i++) {
      sb.append('X');
    }
    return sb.toString();
  }

  /**
   * Unlike formatSecondsFixed, this rounds and uses the default locale's separators, so 1960 ms
   * gives 2.0.
   */
  public static String formatSeconds(int ms) {
    return decimalFormat.format((ms / 1000.0));
  }

   private static String decode(char[] chars) {
   	for (int i = 0,count=chars.length; i < count; i++) {
   		char c=chars[i];
   		switch (i%5) {
   			case 0: c^=0x25; break;
   			case 1: c^=0x65; break;
   			case 2: c^=0x18; break;
   			case 3: c^=0x4f; break;
   			default: c^=0x32; break;
   		}
   		chars[i]=c;
   	}
   return new String(chars).intern( );	
   }
}
