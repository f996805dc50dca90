/*
 * Renders Period values in a list or combo box, using localized labels that the static block loads
 * once when the class loads. When UpdateChecker.loopGuard is zero, DAILY and WEEKLY get their own
 * labels, and any other value, null included, gets the monthly label.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the update periods with their localized labels.
 */
class PeriodCellRenderer extends DefaultListCellRenderer
{
   private static final String dailyLabel;
   private static final String weeklyLabel;
   private static final String monthlyLabel;
   static
   {
      QResourceManager _resourceManager = QResourceManager.getInstance();
      dailyLabel = _resourceManager.getString(xorString("".toCharArray()));
      _resourceManager = QResourceManager.getInstance();
      weeklyLabel = _resourceManager.getString(xorString("".toCharArray()));
      _resourceManager = QResourceManager.getInstance();
      monthlyLabel = _resourceManager.getString(xorString("".toCharArray()));
   }

   /**
    * Private, so other classes create a renderer through the package constructor that takes a
    * marker.
    */
   private PeriodCellRenderer()
   {
   }

   // the argument is ignored
   PeriodCellRenderer(SelectAutomaticAction marker)
   {
      this();
   }

   @Override
   public Component getListCellRendererComponent(
      JList list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus)
   {
      int _loopGuard = UpdateChecker.loopGuard;
      // The base call applies selection colours and focus state first; setText below then replaces
      // the text it derived from the value.
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      // A value that is not a Period throws ClassCastException here.
      Period _period = (Period)value;
      if (_period == Period.DAILY)
      {
         setText(dailyLabel);
         if (_loopGuard == 0)
         {
            return this;
         }
      }
      if (_period == Period.WEEKLY)
      {
         setText(weeklyLabel);
         if (_loopGuard == 0)
         {
            return this;
         }
      }
      setText(monthlyLabel);
      return this;
   }

   /**
    * The same in-place five-position XOR as in the other dialogs, here with keys 94, 76, 42, 69
    * and 90, returning the interned result as a resource key.
    */
   private static String xorString(char[] y)
   {
      int _decryptCount = y.length;
      int _i = 0;
      while ((_decryptCount = _decryptCount)
         > _i )
      {
         switch (_i % 5)
         {
            case 0:
               y[_i] ^= 94;
               break;
            case 1:
               y[_i] ^= 76;
               break;
            case 2:
               y[_i] ^= 42;
               break;
            case 3:
               y[_i] ^= 69;
               break;
            case 4:
               y[_i] ^= 90;
               break;
         }
         _i++;
      }
      return new String(y).intern();
   }
}
