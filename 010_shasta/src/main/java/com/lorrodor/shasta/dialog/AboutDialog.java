/*
 * Shows one shared popup that displays an image chosen by the running application's label. show2
 * builds the dialog on its first call, then repacks, recentres and shows it on every call, so
 * later calls reuse the same window.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.PopupWindow;

import java.awt.Window;

import javax.swing.JLabel;

public class AboutDialog extends PopupWindow {
   private static AboutDialog instance;
   private static final String[] resourceKeys = new String[3];

   /**
    * The parent passed on later calls has no effect, because the constructor runs only while
    * instance is still null.
    */
   public static void show2(final Window parent) {
      if (AboutDialog.instance == null) {
         AboutDialog.instance = new AboutDialog(parent);
         // Registering the dialog as its own mouse listener requires the PopupWindow supertype to
         // be a MouseListener, since this class declares no such interface.
         AboutDialog.instance.addMouseListener(AboutDialog.instance);
      }
      AboutDialog.instance.pack();
      AboutDialog.instance.centerWindow();
      AboutDialog.instance.show();
   }

   public AboutDialog(final Window parent) {
      super(parent);
      // The image key is built as resourceKeys[0] + application label + resourceKeys[2];
      // resourceKeys[1] serves as the layout constraint for the content pane.
      final JLabel aboutLabel =
         new JLabel(QResourceManager.getInstance().getImage(
            AboutDialog.resourceKeys[0]
               + Application.getInstance().getLabel()
               + AboutDialog.resourceKeys[2]));
      this.getContentPane().add(aboutLabel, AboutDialog.resourceKeys[1]);
   }

   static {
      AboutDialog.resourceKeys[0] = decode("");
      AboutDialog.resourceKeys[1] = decode("");
      AboutDialog.resourceKeys[2] = decode("");
   }

   // Strings are stored XOR-masked and unmasked on class load.
   private static String decode(final String s) {
      // XOR is its own inverse, so the per-position key cycle 35, 86, 6, 81, 120 undoes the mask;
      // for example, position 7 uses 7 % 5 = 2, which is key 6.
      final char[] chars = s.toCharArray();
      for (int n = 0; n < chars.length; ++n) {
         final int key;
         switch (n % 5) {
            case 0:
               key = 35;
               break;
            case 1:
               key = 86;
               break;
            case 2:
               key = 6;
               break;
            case 3:
               key = 81;
               break;
            default:
               key = 120;
               break;
         }
         chars[n] ^= key;
      }
      return new String(chars).intern();
   }
}
