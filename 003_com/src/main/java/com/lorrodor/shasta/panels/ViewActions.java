/*
 * Shows one shared popup window that holds a single image chosen by the application's label.
 * showPopup builds the window the first time with the owner it is given and registers the window
 * as its own mouse listener. On every call it packs, centres and shows the window, and owners
 * passed on later calls are ignored.
 */
package com.lorrodor.shasta.panels;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.PopupWindow;

import java.awt.Window;

import javax.swing.JLabel;

public class ViewActions extends PopupWindow {
   public static void showPopup(Window owner) {
      if (instance == null) {
         instance = new ViewActions(owner);
         instance.addMouseListener(instance);
      }

      instance.pack();
      instance.centerWindow();
      instance.show();
   }

   public ViewActions(Window owner) {
      super(owner);
      // The image name is built as strings[2], then the application label, then strings[0].
      // strings[1] is the layout constraint used for the content pane.
      JLabel imageLabel = new JLabel(QResourceManager.getInstance().getImage(strings[2] + Application.getInstance().getLabel() + strings[0]));
      this.getContentPane().add(imageLabel, strings[1]);
   }

   private static ViewActions instance;
   private static final String[] strings;

   // XOR-decodes an obfuscated string with a repeating five-value key
   private static String decode(String text) {
      // The key value is chosen by index % 5, so index 9, for example, uses the default value 85.
      char[] chars = text.toCharArray();
      int length = chars.length;

      char c;
      for(int index = 0; length > index; ++index) {
         c = chars[index];
         switch(index % 5) {
         case 0:
            c = (char)(c ^ 91);
            break;
         case 1:
            c = (char)(c ^ 114);
            break;
         case 2:
            c = (char)(c ^ 82);
            break;
         case 3:
            c = (char)(c ^ 26);
            break;
         default:
            c = (char)(c ^ 85);
         }

         chars[index] = c;
      }

      return (new String(chars)).intern();
   }

   static {
      // The array order here sets which value the constructor reads as strings[0], strings[1] and
      // strings[2].
      String[] values = new String[3];
      values[0] = decode("");
      values[1] = decode("");
      values[2] = decode("");
      strings = values;
   }
}
