/*
 * Shows UpdateFrequency values in a Swing list as localized labels fetched from QResourceManager.
 * getListCellRendererComponent lets DefaultListCellRenderer apply selection and focus styling,
 * then replaces the text with the matching label; decode turns each stored string into its
 * resource key.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * ScheduleTypeRenderer builds upon DefaultListCellRenderer to draw the text
 * for a UpdateFrequency value.
 */
class ScheduleTypeRenderer extends DefaultListCellRenderer {   
   /**
    * Looked up once when the class initializes, not on each render.
    */
   private static final String 
      dailyLabel   = QResourceManager.getInstance().getString(decode("")),
      weeklyLabel  = QResourceManager.getInstance().getString(decode("")),
      unknownLabel = QResourceManager.getInstance().getString(decode(""));

   private ScheduleTypeRenderer() {
      super();
   }

   /* (non-Javadoc)
    * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
    */
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      boolean abort = UpdateChecker.checkFlag;

      // Called first so its selection colors and border apply; the setText calls below then
      // overwrite the text it took from the value.
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      // A null value passes the cast and matches neither constant, so it gets unknownLabel; any
      // other type throws ClassCastException.
      UpdateFrequency frequency = (UpdateFrequency) value;

      if (frequency == UpdateFrequency.DAILY) {
         setText(dailyLabel);
         // Returns early only while UpdateChecker.checkFlag is false; when it is true, control
         // falls through and the final setText leaves unknownLabel.
         if (!abort) return this;
      }
      if (frequency == UpdateFrequency.WEEKLY) {
         setText(weeklyLabel);
         if (!abort) return this;
      }         
      setText(unknownLabel);

      return this;
   }
   
   private static String decode(String str) {
      char[] value = str.toCharArray();
      // XORs each char with one of five keys picked by i % 5; index 7, for example, uses 7 % 5 =
      // 2, so key 113.
      for (int i = 0, count = value.length; count > i; i++) {
         switch (i % 5) {
         case 0:
            value[i] ^= 90;
            break;
         case 1:
            value[i] ^= 126;
            break;
         case 2:
            value[i] ^= 113;
            break;
         case 3:
            value[i] ^= 55;
            break;
         default:
            value[i] ^= 57;
            break;
         }
      }
      return new String(value).intern();
   }
}
