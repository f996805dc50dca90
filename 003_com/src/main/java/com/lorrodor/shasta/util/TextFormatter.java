/*
 * Formats millisecond and second counts as text, sets one tooltip across a Swing component tree,
 * and builds a run of X characters one longer than the longest given string. decimalFormat is a
 * single static NumberFormat, fixed to exactly one fraction digit in the static block and shared
 * by every caller.
 */
package com.lorrodor.shasta.util;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JComponent;

public class TextFormatter {

   // private const!
   private static final String nullFallback = unmaskToString("".toCharArray());

   private static final NumberFormat decimalFormat = NumberFormat.getNumberInstance();

   static {
      decimalFormat.setMinimumFractionDigits(1);
      decimalFormat.setMaximumFractionDigits(1);
   }

   // shows only 1's and 1/10'ths   eg. "1.3"
   public static String formatSecondsTenth(int ms) {
      StringBuffer sb = new StringBuffer();
      // The result is truncated, not rounded. For 1375, secs is 1, the remainder is 375, and
      // 375/100 gives 3, so the result is "1.3".
      int secs = ms / 1000;
      sb.append( secs );
      sb.append( '.' );
      ms -= secs*1000;
      sb.append( (ms/100) );
      return sb.toString();
   }

   public static String formatSecondsFraction(int ms)
   {
      // The default locale and NumberFormat's half-even rounding apply, so 1250 gives "1.2" in an
      // English locale.
      return decimalFormat.format(((double) ms) / 1000);
   }

   // format total number of seconds in format mm:ss
   public static String formatMinutesSeconds(int totalSecs) {
      StringBuffer sb = new StringBuffer();
      // Minutes are never capped at 59. 125 gives "02:05", and 6000 gives "100:00".
      int mins = totalSecs/60;
      int sec = totalSecs - (60*mins);

      if( mins < 10 )
         sb.append( '0' );
      sb.append( mins);
      sb.append( ':' );
      if( sec < 10 )
         sb.append( '0' );
      sb.append(sec);

      return sb.toString();
   }

   public static void setTooltipRecursively(JComponent jc, String tip)
   {
      jc.setToolTipText( tip);
      // The recursion descends only through children that are JComponents.
      for (int i = 0; i < jc.getComponentCount() ; i++) {
         Component link = jc.getComponent(i);
         if( link instanceof JComponent )
            setTooltipRecursively((JComponent) link, tip);
      }
   }

   public static String maskOfLongest( String[] ss)
   {
      // Null or empty input returns nullFallback instead of a run of X characters.
      if( ss == null || ss.length == 0 )
         return nullFallback;

      int iMaxLen = 0;
      for (int i = 0; i < ss.length; i++) {
         // A null element of the array would throw here.
         if( ss[i].length() > iMaxLen)
            iMaxLen = ss[i].length();
      }
      StringBuffer sb = new StringBuffer();
      // The loop runs iMaxLen + 1 times, so a longest string of "abc" gives "XXXX".
      for (int i = 0; i <= iMaxLen; i++) {
         sb.append( 'X');
      }
      return sb.toString();
   }



// -------- standard scrambling utilities below ---------------


   private static String unmaskToString(char[] aChars)
   {
      for (int i = 0, aCharsLength = aChars.length; i < aCharsLength; i++) {
         // The same XOR with the key at i mod 5 turns the stored characters back into text.
         aChars[i] ^= key[i % 5];
      }

      return new String(aChars).intern();
   }

   // obfuscation items
   protected static final char[] key = "\016;Qi\026".toCharArray();
}
