/*
 * Shows one undecorated splash window, a logo image with version, status, license key and footer
 * text laid over it in a layered pane. Callers use the static methods. show builds the shared
 * instance when none exists and then sizes and places it. setStatus changes the status line while
 * an instance exists. close hides, disposes and forgets the instance, so the next show builds a
 * new one. Text pieces and the logo path come from the strings array filled in the static
 * initializer, and the dialog can close itself on a mouse release.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.activation.QActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.markup.GeometryAttributes;
import com.lorrodor.shasta.markup.StyleAttributes;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.ui2.AntialiasedLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

public class SplashDialog extends JDialog implements MouseListener {
   private static final ThemeMetrics theme = ThemeMetrics.getInstance();
   /**
    * Plain 11-point font derived from the theme's default font in the static initializer, shared
    * by all four text labels.
    */
   private static final Font font;
   /**
    * The one live splash dialog, or null before the first show and after close.
    */
   private static SplashDialog instance;
   private JLayeredPane layers;
   private JLabel statusLabel;
   /**
    * Indices 0 and 1 build the logo path; 2, 6 and 3 build the version text; 5 and 7 go to
    * getPropertyOr for the text colour; 4 is the footer.
    */
   private static String[] strings;

   /**
    * When an instance already exists, status and closeOnClick are ignored and only pack, placement
    * and modality are redone. The dialog is modal only with an owner, so with an owner this call
    * blocks in setVisible until the dialog is hidden. With a null owner it returns at once.
    */
   public static void show(Frame owner, String status, boolean closeOnClick) {
      if (instance == null) {
         instance = new SplashDialog(owner, status, closeOnClick);
      }

      instance.pack();
      if (owner == null) {
         instance.centerOnScreen();
         if (LoggerFactory.stopFlag != 0) {
            instance.centerOn(owner);
         }
      } else {
         instance.centerOn(owner);
      }

      instance.setModal(owner != null);
      instance.setVisible(true);
   }

   /**
    * Uses the application's main frame as owner, so the dialog is modal and this call blocks until
    * a mouse release closes it.
    */
   public static void showDefault() {
      show(QViewletBuilderApp.getViewletBuilderApp().getViewletBuilderFrame(), (String)null, true);
   }

   /**
    * Dereferences instance without a check, so it needs a preceding show and no close in between.
    */
   public static void close() {
      instance.setVisible(false);
      instance.dispose();
      instance = null;
   }

   /**
    * Does nothing when no dialog exists, so it can be called at any time during startup.
    */
   public static void setStatus(String status) {
      if (instance != null) {
         instance.statusLabel.setText(status);
      }

   }

   private SplashDialog(Frame owner, String status, boolean closeOnClick) {
      super(owner);
      this.setUndecorated(true);
      this.layers = new JLayeredPane();
      JLabel logoLabel = new JLabel(this.createLogo());
      // JLayeredPane has no layout manager, so every label is given explicit bounds. The logo's
      // width sets those bounds and the window size.
      logoLabel.setSize(logoLabel.getPreferredSize());
      // Version text is strings[2], the application suffix, strings[6] and the level, with
      // strings[3] appended when the application reports isEnabled.
      StringBuffer versionText = new StringBuffer(strings[2] + Application.getInstance().getSuffix());
      versionText.append(strings[6]);
      versionText.append(Application.getInstance().getLevel());
      if (Application.getInstance().isEnabled()) {
         versionText.append(strings[3]);
      }

      Color textColor = StyleAttributes.parseColor(Application.getInstance().getPropertyOr(strings[5], strings[7]));
      int logoWidth = logoLabel.getWidth();
      int versionRight = 380;
      int versionTop = 60;
      JLabel versionLabel = new AntialiasedLabel(versionText.toString());
      versionLabel.setFont(font);
      versionLabel.setSize(versionLabel.getPreferredSize());
      // Right-aligned (4 is RIGHT) from the logo's midpoint to x=380. A 400-wide logo gives x=200
      // and width 180.
      versionLabel.setBounds(logoWidth / 2, versionTop, versionRight - logoWidth / 2, versionLabel.getPreferredSize().height);
      versionLabel.setHorizontalAlignment(4);
      versionLabel.setForeground(textColor);
      int statusLeft = 20;
      int statusTop = 60;
      this.statusLabel = new AntialiasedLabel();
      this.statusLabel.setFont(font);
      this.statusLabel.setHorizontalAlignment(2);
      // Left-aligned (2 is LEFT) from x=20 to the logo's midpoint, on the same row y=60 as the
      // version label and with its height. The status therefore fills the left half opposite the
      // version text; a 400-wide logo gives width 180.
      this.statusLabel.setBounds(statusLeft, statusTop, logoWidth / 2 - statusLeft, versionLabel.getPreferredSize().height);
      this.statusLabel.setForeground(textColor);
      if (status != null) {
         this.statusLabel.setText(status);
      }

      // The license key and, at y=264, the footer are centred (0 is CENTER) across the full logo
      // width.
      int keyTop = 246;
      JLabel keyLabel = new AntialiasedLabel(QActivationManager.getInstance().getLicenseKey());
      keyLabel.setFont(font);
      keyLabel.setHorizontalAlignment(0);
      keyLabel.setBounds(0, keyTop, logoWidth, keyLabel.getPreferredSize().height);
      keyLabel.setForeground(textColor);
      int footerTop = 264;
      JLabel footerLabel = new AntialiasedLabel(strings[4]);
      footerLabel.setFont(font);
      footerLabel.setHorizontalAlignment(0);
      footerLabel.setBounds(0, footerTop, logoWidth, footerLabel.getPreferredSize().height);
      footerLabel.setForeground(textColor);
      // Matching the logo's size makes pack fit the window exactly to the image.
      this.layers.setPreferredSize(logoLabel.getPreferredSize());
      // The logo goes on layer 0 and every text label on layer 1, so the text paints over the
      // image.
      this.layers.add(logoLabel, new Integer(0));
      this.layers.add(versionLabel, new Integer(1));
      this.layers.add(this.statusLabel, new Integer(1));
      this.layers.add(keyLabel, new Integer(1));
      this.layers.add(footerLabel, new Integer(1));
      this.getContentPane().add(this.layers);
      // Without this listener the dialog closes only through close().
      if (closeOnClick) {
         this.addMouseListener(this);
      }

   }

   /**
    * Uses the current size, so it must follow pack. A 1920x1080 screen and a 400x300 dialog give
    * (760, 390).
    */
   private void centerOnScreen() {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      this.setLocation((int)(screenSize.getWidth() - (double)this.getWidth()) / 2, (int)(screenSize.getHeight() - (double)this.getHeight()) / 2);
   }

   /**
    * Centres on the component's bounds. An owner at (100, 50) sized 800x600 with a 400x300 dialog
    * gives (300, 200).
    */
   private void centerOn(Component component) {
      this.setLocation(component.getX() + (component.getWidth() - this.getWidth()) / 2, component.getY() + (component.getHeight() - this.getHeight()) / 2);
   }

   private ImageIcon createLogo() {
      // The logo path is strings[0], then the application label, then strings[1].
      return com.lorrodor.shasta.resource.ResourceManager.getInstance().loadIcon(strings[0] + Application.getInstance().getLabel() + strings[1]);
   }

   public void mouseClicked(MouseEvent event) {
   }

   public void mousePressed(MouseEvent event) {
   }

   /**
    * Removing the listener first keeps a second release from reaching close after instance is
    * already null. Hiding the dialog also ends the blocking setVisible call in a modal show.
    */
   public void mouseReleased(MouseEvent event) {
      this.removeMouseListener(this);
      this.setVisible(false);
      close();
   }

   public void mouseEntered(MouseEvent event) {
   }

   public void mouseExited(MouseEvent event) {
   }

   // Each stored string is decoded by XOR with a repeating five-value key.
   static {
      // Eight identical loops each turn one stored string into an interned entry of decoded. The
      // key value depends on index % 5, so index 7 uses the case 2 value, and the array is
      // published to strings only once all eight are filled.
      String[] decoded = new String[8];
      char[] chars = "".toCharArray();

      for(int index = 0; chars.length > index; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 63;
            break;
         case 1:
            key = 1;
            break;
         case 2:
            key = 7;
            break;
         case 3:
            key = 125;
            break;
         default:
            key = 85;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      decoded[0] = new String(chars).intern();
      chars = "".toCharArray();

      for(int index = 0; chars.length > index; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 63;
            break;
         case 1:
            key = 1;
            break;
         case 2:
            key = 7;
            break;
         case 3:
            key = 125;
            break;
         default:
            key = 85;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      decoded[1] = new String(chars).intern();
      chars = "".toCharArray();

      for(int index = 0; chars.length > index; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 63;
            break;
         case 1:
            key = 1;
            break;
         case 2:
            key = 7;
            break;
         case 3:
            key = 125;
            break;
         default:
            key = 85;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      decoded[2] = new String(chars).intern();
      chars = "".toCharArray();

      for(int index = 0; chars.length > index; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 63;
            break;
         case 1:
            key = 1;
            break;
         case 2:
            key = 7;
            break;
         case 3:
            key = 125;
            break;
         default:
            key = 85;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      decoded[3] = new String(chars).intern();
      chars = "".toCharArray();

      for(int index = 0; chars.length > index; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 63;
            break;
         case 1:
            key = 1;
            break;
         case 2:
            key = 7;
            break;
         case 3:
            key = 125;
            break;
         default:
            key = 85;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      decoded[4] = new String(chars).intern();
      chars = "".toCharArray();

      for(int index = 0; chars.length > index; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 63;
            break;
         case 1:
            key = 1;
            break;
         case 2:
            key = 7;
            break;
         case 3:
            key = 125;
            break;
         default:
            key = 85;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      decoded[5] = new String(chars).intern();
      chars = "".toCharArray();

      for(int index = 0; chars.length > index; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 63;
            break;
         case 1:
            key = 1;
            break;
         case 2:
            key = 7;
            break;
         case 3:
            key = 125;
            break;
         default:
            key = 85;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      decoded[6] = new String(chars).intern();
      chars = "".toCharArray();

      for(int index = 0; chars.length > index; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 63;
            break;
         case 1:
            key = 1;
            break;
         case 2:
            key = 7;
            break;
         case 3:
            key = 125;
            break;
         default:
            key = 85;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      decoded[7] = new String(chars).intern();
      strings = decoded;
      // Style 0 is Font.PLAIN. The font is set after strings, and both are ready before any
      // constructor can run.
      font = theme.getDefaultFont().deriveFont(0, 11.0F);
   }
}
