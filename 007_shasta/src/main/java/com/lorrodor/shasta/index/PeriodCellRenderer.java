/*
 * Renders Frequency values in a JList as localized text. Class initialization looks up three
 * labels from QResourceManager, each keyed by a string produced by XOR-decoding a char array.
 * getListCellRendererComponent lets the default renderer set colours, font and border, then
 * replaces the text with the label for DAILY, WEEKLY or anything else. The labels are static, so
 * every instance shares them and the lookups happen once per class load.
 */
package com.lorrodor.shasta.index;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class PeriodCellRenderer
   extends DefaultListCellRenderer
{
      /**
       * Each character is XORed with a mask chosen by its position modulo 5 (40, 10, 57, 59, 4),
       * so index 7 uses 57. The interned result is the resource key for dailyLabel. The index
       * advances inside chars[i++], not in the loop header; the header only bumps j, which the
       * switch then overwrites.
       */
      static
      {
            int i, j, k;
            char[] chars = "".toCharArray();

            for ( j = (i = 0), k=chars.length ; i< k; j++) {
            final char c = chars[i];
                 switch ( i % 5) {
                   case 0:
                     j= 40;
                     break;
                   case 1:
                     j= 10;
                     break;
                   case 2:
                     j= 57;
                     break;
                   case 3:
                     j= 59;
                     break;
                   default:
                     j= 4;
                     break;
                 }
                 chars[i++] = (char) (c ^ j);
            }
            dailyLabel= QResourceManager.getInstance().getString((new String(chars)).intern());
      }
      /**
       * Same decoding as the block above, producing the key for weeklyLabel.
       */
      static
      {
            int i, j, k;
            char[] chars = "".toCharArray();

            for ( j = (i = 0), k=chars.length ; i< k; j++) {
            final char c = chars[i];
                 switch ( i % 5) {
                   case 0:
                     j= 40;
                     break;
                   case 1:
                     j= 10;
                     break;
                   case 2:
                     j= 57;
                     break;
                   case 3:
                     j= 59;
                     break;
                   default:
                     j= 4;
                     break;
                 }
                 chars[i++] = (char) (c ^ j);
            }
            weeklyLabel= QResourceManager.getInstance().getString((new String(chars)).intern());
      }
      /**
       * Same decoding again, producing the key for unknownLabel, the text shown for every value
       * other than DAILY and WEEKLY.
       */
      static
      {
            int i, j, k;
            char[] chars = "".toCharArray();

            for ( j = (i = 0), k=chars.length ; i< k; j++) {
            final char c = chars[i];
                 switch ( i % 5) {
                   case 0:
                     j= 40;
                     break;
                   case 1:
                     j= 10;
                     break;
                   case 2:
                     j= 57;
                     break;
                   case 3:
                     j= 59;
                     break;
                   default:
                     j= 4;
                     break;
                 }
                 chars[i++] = (char) (c ^ j);
            }
            unknownLabel= QResourceManager.getInstance().getString((new String(chars)).intern());
      }

   private PeriodCellRenderer()
   {
       super();
   }
   private static final String dailyLabel, weeklyLabel, unknownLabel;
   /**
       Returns the list-cell-renderer component labelled for the given frequency.
       @param list The <code>JList</code> we're painting.
       @param value The value returned by <code>list.getModel().
       getElementAt(index)</code>.
       @param index The cells index.
       @param isSelected True if the specfied cell was selected.
       @param cellHasFocus True if the specfied cell has the focus.
   */
   @Override
   public Component getListCellRendererComponent(JList list,
           Object value,
           int index,
           boolean isSelected,
           boolean cellHasFocus)
   {
       // Called first so selection and focus colours come from the default renderer; only the text
       // it derived from value is replaced below.
       super.getListCellRendererComponent(list, value, index,
               isSelected, cellHasFocus);

       // A non-Frequency value throws ClassCastException here, while null passes the cast and ends
       // up showing unknownLabel.
       final Frequency _f = (Frequency)value;
       if (_f == Frequency.DAILY) {
               setText(dailyLabel);
       } else if (_f == Frequency.WEEKLY) {
           setText(weeklyLabel);
       } else {
           setText(unknownLabel);
       }
       // The same component is returned for every cell, reconfigured on each call, as
       // DefaultListCellRenderer expects.
       return this;
   }
   /**
    * The listener argument is not used; this only delegates to the private no-argument
    * constructor.
    */
   PeriodCellRenderer (EnableButtonListener listener )
   {
       this();
   }
}
