/*
 * Toggle action that left-aligns the selected text box. Its selected state mirrors whether that
 * box is already left-aligned. The action is offered as a check-box menu item and as a selectable
 * toolbar button. The label and the two icon paths are unmasked from a string table in the static
 * block, and the private constructor then reads them from that table. The class therefore works
 * only through the single instance built there.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

//====================================================================================================
public class EditDeleteAction extends BaseTargetAction
   {
   //----------------------------------------------------------------------------------------------
   // Localization strings

   private static final String[] strings;

   //----------------------------------------------------------------------------------------------
   // singleton
   
   public static EditDeleteAction instance;

   /**
    * The instance must be built after strings is filled because the constructor indexes into it.
    * If instance were created first, strings would still be null.
    */
   static
      {
      String[] encoded = { "", "", "" };
      strings = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++)
         strings[i] = decode(encoded[i]);
      instance = new EditDeleteAction();
      }

   //----------------------------------------------------------------------------------------------
   // decode unmasks a stored string

   private static String decode(String text)
      {
      // Unmasking XORs each char with the mask for its index modulo 5, so indices 0, 5 and 10
      // share one mask. The routine is its own inverse. The result is interned so equal strings
      // share one instance.
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++)
         {
         int mask;
         switch (i % 5)
            {
            case 0:
               mask = 59;
               break;
            case 1:
               mask = 28;
               break;
            case 2:
               mask = 62;
               break;
            case 3:
               mask = 103;
               break;
            default:
               mask = 97;
               break;
            }
         chars[i] = (char)(chars[i] ^ mask);
         }
      return new String(chars).intern();
      }

   //----------------------------------------------------------------------------------------------
   // constructor

   private EditDeleteAction()
      {
      // The order differs from the sibling actions: entry 2 is the label, entry 1 the normal icon
      // path and entry 0 the disabled icon path.
      super(strings[2],null);
      setSmallIconFromPath(strings[1]);
      setDisabledIconFromPath(strings[0]);
      }

   //----------------------------------------------------------------------------------------------
   // Action implementation

   @Override
   public void actionPerformed(ActionEvent e)
      {
      logExecution();
      // Without a selected text box the action ends silently with no document update.
      TextViewlet textBox = findSelectedTextBox();
      if (textBox == null)
         return;
      textBox.setLeftAligned();
      // Notifying after the change lets the views redraw the box with its new alignment.
      DocumentManager.getInstance().notifyUpdated(textBox);
      }

   //----------------------------------------------------------------------------------------------
   // isDefaultSelected override

   @Override
   public boolean isSelectedByDefault()
      {
      // If nothing is selected the toggle reads as off, whatever the alignment of other boxes.
      TextViewlet textBox = findSelectedTextBox();
      if (textBox == null)
         return false;
      return textBox.isLeftAligned();
      }

   //----------------------------------------------------------------------------------------------
   // create menu and toggle button

   @Override
   public JMenuItem createMenuItem()
      {
      // A check-box item lets the menu show the same on or off state that isSelectedByDefault
      // reports.
      return createCheckBoxMenuItem();
      }

   @Override
   public ToolbarButton createToolItem()
      {
      return createSelectableItem();
      }
   }
