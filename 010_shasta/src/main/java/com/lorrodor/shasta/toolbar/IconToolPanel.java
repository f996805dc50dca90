/*
 * Horizontal tool bar panel that shows a resource icon followed by two action buttons. The icon is
 * looked up once, during class initialization, and passed to the ToolBarPanel constructor.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.action4.cornerBottomIcon;
import com.lorrodor.shasta.action3.SessionAction;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

//------------------------------------------------------------------------------
public class IconToolPanel extends ToolBarPanel
{
private static final Icon icon;

static
   {
   String key = "";

   QResourceManager imagery = QResourceManager.getInstance();

   // The key is unmasked in place: each character is XORed with one of five mask characters,
   // chosen by its index modulo 5.
   char[] b = key.toCharArray();
   for (int i = 0, cnt = b.length; i < cnt; i++)
      {
      char c = b[i];
      switch (i % 5)
         {
         case 0 :
            c ^= 'z';
            break;
         case 1 :
            c ^= '\u007F';
            break;
         case 2 :
            c ^= '$';
            break;
         case 3 :
            c ^= '~';
            break;
         default :
            c ^= 'W';
         }
      b[i] = c;
      }
   key = (new String(b)).intern();

   icon = imagery.getImage(key);
   }

//----------------------------------------------------------------------------
public IconToolPanel()
   {
   // The static initializer runs before any constructor, so the icon is already loaded here. The
   // buttons then appear in the order they are added.
   super(ToolBarPanel.ALIGN_HORIZONTAL, icon);

   addButton(cornerBottomIcon.instance.createButton());
   addButton(SessionAction.instance.createButton());
   }

//----------------------------------------------------------------------------
} // end of class
