/*
 * Three-button dialog that edits the two slots of a SlotPair on two tabs, one DataPanel per slot.
 * createMainComponent builds both pages. setValues loads slot A into the first tab and slot B into
 * the second, and updateValues writes the pages back into a pair in the same order. Both calls
 * need the pages built first; otherwise the page fields are still null.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog3.ThreeButtonDialog;
import com.lorrodor.shasta.diagram.SlotPair;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class TabbedSettingsDialog2 extends ThreeButtonDialog
{
private static final String title;
private static final String firstTabTitle;
private static final String firstLabel;
private static final String secondTabTitle;
private static final String secondLabel;

static
   {
   QResourceManager string = QResourceManager.getInstance();

   title = string.getString(decode(""));
   firstTabTitle = string.getString(decode(""));
   firstLabel = string.getString(decode(""));
   secondTabTitle = string.getString(decode(""));
   secondLabel = string.getString(decode(""));
   }

private JTabbedPane tabs;
/**
 * Page bound to slot A; secondPage holds slot B.
 */
private DataPanel firstPage;
private DataPanel secondPage;

//------------------------------------------------------------------------------
// Removes the XOR mask from a resource key
private static String decode(String key)
   {
   char[] b = key.toCharArray();
   for (int i = 0, cnt = b.length; i < cnt; i++)
      {
      char c = b[i];
      switch (i % 5)
         {
         case 0 :
            c ^= 109;
            break;
         case 1 :
            c ^= 46;
            break;
         case 2 :
            c ^= 68;
            break;
         case 3 :
            c ^= 30;
            break;
         default :
            c ^= 89;
         }
      b[i] = c;
      }
   return (new String(b)).intern();
   }

//------------------------------------------------------------------------------
public TabbedSettingsDialog2(Frame owner)
   {
   super(owner, title, true);
   }

//----------------------------------------------------------------------------
public void setValues(SlotPair slotPair)
   {
   // Slot A always maps to the first tab and slot B to the second. updateValues keeps the same
   // mapping, so edits return to the slot they came from.
   firstPage.setItems(slotPair.getSlotA());
   secondPage.setItems(slotPair.getSlotB());
   }

//----------------------------------------------------------------------------
public void updateValues(SlotPair slotPair)
   {
   // Writes each page's items back into the matching slot of the given pair.
   firstPage.saveItems(slotPair.getSlotA());
   secondPage.saveItems(slotPair.getSlotB());
   }

//----------------------------------------------------------------------------
@Override
protected Insets getCenterInsets()
   {
   // The outer insets of the dialog's center area come from the theme metrics at call time.
   return ThemeMetrics.getInstance().getDialogInsets();
   }

//----------------------------------------------------------------------------
protected int getGap()
   {
   // Theme vertical gap, read on each call.
   return ThemeMetrics.getInstance().getVerticalGap();
   }

//------------------------------------------------------------------------------
@Override
protected JComponent createMainComponent()
   {
   firstPage = new DataPanel(firstLabel);
   secondPage = new DataPanel(secondLabel);
   // One border instance is shared by both pages, so both get the same panel insets.
   EmptyBorder emptyBorder = new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets());
   firstPage.setBorder(emptyBorder);
   secondPage.setBorder(emptyBorder);
   tabs = new JTabbedPane();
   // Tab order follows add order: the first page is at index 0 and the second at index 1.
   tabs.add(firstTabTitle, firstPage);
   tabs.add(secondTabTitle, secondPage);

   return tabs;
   }

//------------------------------------------------------------------------------
} // end of class
