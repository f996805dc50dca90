/*
 * Wizard page built from top to bottom: a header HTML pane, a white panel with two images over two
 * captions, a footer HTML pane, and a row of buttons. A reset button appears only when the
 * application property keys[3] is true, and its text depends on whether WorkspaceManager has an
 * active db item. A help button opens a link, and a confirm button completes the wizard through
 * ConfirmAction, which reaches the owner via getOwner.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.IconButton4;
import com.lorrodor.shasta.dialog.TitledPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class ResourcePanel extends TitledPanel {

   private WizardDialog owner;
   /**
    * Passed to both HTML panes when they are created.
    */
   private int index;

   private static final String title = 
      QResourceManager.getInstance().getString(xorToString(
      xorChars("")));
   private static final String subtitle = 
      QResourceManager.getInstance().getString(xorToString(
      xorChars("")));
   private static final String headerText = 
      QResourceManager.getInstance().getString(xorToString(
      xorChars("")));
   private static final String footerText = 
      QResourceManager.getInstance().getString(xorToString(
      xorChars("")));

   // Left and right column
   private static final String leftCaption = 
      QResourceManager.getInstance().getString(xorToString(
      xorChars("")));
   private static final String rightCaption = 
      QResourceManager.getInstance().getString(xorToString(
      xorChars("")));
   private static final Icon leftImage = 
      QResourceManager.getInstance().getImage(xorToString(
      xorChars("")));
   private static final Icon rightImage = 
      QResourceManager.getInstance().getImage(xorToString(
      xorChars("")));

   // Button labels
   private static final String resetLabel = 
      QResourceManager.getInstance().getString(xorToString(
      xorChars("")));
   private static final String resetTip = 
      QResourceManager.getInstance().getString(xorToString(
      xorChars("")));
   private static final String resetLabelAlt = 
      QResourceManager.getInstance().getString(xorToString(
      xorChars("")));
   private static final String resetTipAlt = 
      QResourceManager.getInstance().getString(xorToString(
      xorChars("")));
   private static final String openLabel = 
      QResourceManager.getInstance().getString(xorToString(
      xorChars("")));
   private static final String openTip = 
      QResourceManager.getInstance().getString(xorToString(
      xorChars("")));
   private static final String closeLabel = 
      QResourceManager.getInstance().getString(xorToString(
      xorChars("")));
   private static final String closeTip = 
      QResourceManager.getInstance().getString(xorToString(
      xorChars("")));

   public ResourcePanel(WizardDialog owner, int index) {
      super(title, subtitle, false);
      this.owner = owner;
      this.index = index;
      // buildLayout runs in the constructor, so the button texts and the reset button's presence
      // are fixed when the panel is built.
      getContentPanel().add(buildLayout(), keys[0]);
   }

   protected JComponent buildLayout() {
      // Layout
      JPanel view = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();

      // Label
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0f;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      view.add(ComponentFactory.createHtmlPane(headerText, index), gbc);

      // Image
      gbc.gridy++;
      // Section spacing separates the header from the image panel and the image panel from the
      // footer.
      gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
      gbc.weightx = 1.0f;
      // Only the image row has vertical weight, so it takes any extra height.
      gbc.weighty = 1.0f;
      gbc.fill = GridBagConstraints.BOTH;
      view.add(buildImagePanel(), gbc);

      // Label
      gbc.gridy++;
      gbc.weightx = 1.0f;
      // Set back to 0 so the footer and button rows keep their preferred height.
      gbc.weighty = 0.0f;
      gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      view.add(ComponentFactory.createHtmlPane(footerText, index), gbc);

      // Button
      gbc.gridy++;
      gbc.weightx = 1.0f;
      gbc.weighty = 0.0f;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      view.add(buildButtons(), gbc);

      // Return
      return view;
   }

   protected JComponent buildButtons() {
      IconButton4 ib1 = null;
      // Reset is offered only when this property is true; otherwise the row starts with the help
      // button.
      if (BaseApplication.getInstance().getBooleanProperty(keys[3])) {
         // The label pair is chosen once, from the workspace state at build time.
         if (!WorkspaceManager.getInstance().hasActiveDbItem()) {
            ib1 = new IconButton4(ContentSettingsDialog.itemIcon, resetLabel, resetTip);
         }
         else {
            ib1 = new IconButton4(ContentSettingsDialog.itemIcon, resetLabelAlt, resetTipAlt);
         }
         // The refresh listener receives this panel.
         ib1.addActionListener(new PanelRefreshListener(this));
      }
      // Both icons are looked up by key each time the buttons are built.
      IconButton4 ib2 = new IconButton4(QResourceManager.getInstance().getImage(keys[1]), openLabel, openTip);
      ib2.addActionListener(new OpenHelpAction(this));
      IconButton4 ib3 = new IconButton4(QResourceManager.getInstance().getImage(keys[2]), closeLabel, closeTip);
      ib3.addActionListener(new ConfirmAction(this));

      // Button panel
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      // Every button gets a right inset of 10, and only the last one also gets a left inset of 10.
      // With reset present the buttons fill columns 0, 1 and 2; without it, help is in column 0
      // and confirm in column 1.
      gbc.insets.right = 10;
      if (ib1 != null) {
         panel.add(ib1, gbc);
         gbc.gridx++;
      }
      panel.add(ib2, gbc);
      gbc.gridx++;
      gbc.insets.left = 10;
      panel.add(ib3, gbc);

      // Return
      return panel;
   }

   protected JComponent buildImagePanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBackground(Color.WHITE);
      // A one-pixel control-shadow line, then 7 pixels of padding inside it.
      panel.setBorder(new CompoundBorder(new LineBorder(
            SystemColor.controlShadow, 1), new EmptyBorder(7, 7, 7, 7)));

      // Labels and images
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0f;
      // Images sit on row 0 and captions on row 1, in columns 0 and 1, each column getting equal
      // width weight. The right column is pushed in by the theme's title gap.
      gbc.anchor = GridBagConstraints.NORTH;
      panel.add(new JLabel(leftImage, SwingConstants.CENTER), gbc);
      gbc.gridx++;
      gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
      panel.add(new JLabel(rightImage, SwingConstants.CENTER), gbc);
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.insets.top = 7;
      // Reset so the left caption lines up with the left image, which had no left inset.
      gbc.insets.left = 0;
      panel.add(new JLabel(leftCaption, SwingConstants.CENTER), gbc);
      gbc.gridx++;
      gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
      panel.add(new JLabel(rightCaption, SwingConstants.CENTER), gbc);

      // Return
      return panel;
   }

   /**
    * Static access to the owner for ConfirmAction, which calls complete() on it.
    */
   static WizardDialog getOwner(ResourcePanel rp) {
      return rp.owner;
   }

   /**
    * Index 0 is the content constraint, 1 and 2 are the help and confirm icon names, and 3 is the
    * property that controls the reset button.
    */
   private static final String[] keys = new String[] {
      xorToString(xorChars("")), 
      xorToString(xorChars("")), 
      xorToString(xorChars("")), 
      xorToString(xorChars(""))};

   /**
    * Changes only a one-character input, xoring it with 0x1d; any other length is returned
    * unchanged.
    */
   private static char [] xorChars(String s) {
      char [] tc = s.toCharArray();
      if (tc.length == 1) {
         tc[0] ^= 0x1d;
      }
      return tc;
   }

   /**
    * Xors each char in place with table entry index mod 5; index 4 uses 0x1d. The result is
    * interned.
    */
   private static String xorToString(char [] tc) {
      int i = 0;
      for (int x = tc.length; i < x; ++i) {
         tc[i] ^= 
            new char[] {
               0x3b, 0x11, 0x0f, 0x58, 0x1d
            }[
            i % 5];
      }
      return new String(tc).intern();
   }
}
