/*
 * Toggle action that right-aligns the selected text box and reports whether it is already
 * right-aligned. It appears as a check-box menu item and as a selectable toolbar button. Its label
 * and icon paths come from a small string table that is unmasked when the class loads, before the
 * singleton is built.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

//====================================================================================================
//
// DeleteAction

public class DeleteAction extends BaseTargetAction
   {
   //----------------------------------------------------------------------------------------------
   // Localization strings

   private static final String[] strings;

   // singleton
   
   public static DeleteAction instance;

   /**
    * The singleton is created last because its constructor reads entries of strings. Creating it
    * before the loop fills the table would find the array still null.
    */
   static
      {
      String[] encoded = { "", "", "" };
      strings = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++)
         strings[i] = decode(encoded[i]);
      instance = new DeleteAction();
      }

   // decode unmasks a stored string

   private static String decode(String text)
      {
      // Each char is XORed with one of five fixed masks chosen by its index modulo 5, so index 7
      // takes the case 2 mask. Running the routine twice returns the input, and an empty input
      // gives an empty result.
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++)
         {
         int mask;
         switch (i % 5)
            {
            case 0:
               mask = 57;
               break;
            case 1:
               mask = 126;
               break;
            case 2:
               mask = 106;
               break;
            case 3:
               mask = 55;
               break;
            default:
               mask = 84;
               break;
            }
         chars[i] = (char)(chars[i] ^ mask);
         }
      return new String(chars).intern();
      }

   // constructor

   private DeleteAction()
      {
      // Entry 0 is the label, entry 2 the normal icon path and entry 1 the disabled icon path.
      super(strings[0],null);
      setSmallIconFromPath(strings[2]);
      setDisabledIconFromPath(strings[1]);
      }

   // Action implementation

   @Override
   public void actionPerformed(ActionEvent e)
      {
      logExecution();
      // With no text box selected the action does nothing.
      TextViewlet textBox = findSelectedTextBox();
      if (textBox == null)
         return;
      textBox.setRightAligned();
      // The document is notified only after the alignment has changed, so listeners see the new
      // state.
      DocumentManager.getInstance().notifyUpdated(textBox);
      }

   // isDefaultSelected override

   @Override
   public boolean isSelectedByDefault()
      {
      // When no text box is selected, the toggle shows as unselected.
      TextViewlet textBox = findSelectedTextBox();
      if (textBox == null)
         return false;
      return textBox.isRightAligned();
      }

   // create menu and toggle button

   @Override
   public JMenuItem createMenuItem()
      {
      return createCheckBoxMenuItem();
      }

   @Override
   public ToolbarButton createToolItem()
      {
      return createSelectableItem();
      }
   }
