/*
 * Draws one capture-settings entry as a list cell. Each call refills a single reused panel: a mode
 * icon on the left spanning two rows, and a bold name above a plain description on the right. The
 * panel's colors come from UIManager and depend on whether the row is selected.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.capture.QCaptureSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

final class CaptureSettingsCellRenderer extends JPanel implements ListCellRenderer {
   
   /**
    * All four colors are read once from UIManager when the class loads, using keys produced by
    * dec.
    */
   private static Color normalBackground = //
         UIManager.getColor(dec("".toCharArray()));
   private static Color normalForeground = //
         UIManager.getColor(dec("".toCharArray()));
   private static Color selectedBackground = //
         UIManager.getColor(dec("".toCharArray()));
   private static Color selectedForeground = //
         UIManager.getColor(dec("".toCharArray()));

   private JLabel nameLabel;
   private JLabel descriptionLabel;
   private JLabel iconLabel;

   /**
    * Builds a two-column grid: the icon sits in column 0 across both rows, and the name and
    * description stack in column 1, which takes all extra width.
    */
   public CaptureSettingsCellRenderer() {

      setLayout(new GridBagLayout());

      GridBagConstraints constraints = new GridBagConstraints();

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;
      // The icon gets 6 pixels of left inset and 3 above and below. Later labels reuse this
      // constraints object, so each of their insets is set again explicitly.
      constraints.insets.left = 6;
      constraints.insets.top = 3;
      constraints.insets.bottom = 3;
      constraints.gridheight = 2;

      iconLabel = new JLabel(CaptureSettingsPanel.defaultIcon());
      iconLabel.setHorizontalAlignment(SwingConstants.CENTER);

      add(iconLabel, constraints);

      constraints.gridx = 1;
      constraints.weightx = 1;
      constraints.gridheight = 1;
      constraints.insets.top = 3;
      constraints.insets.bottom = 0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets.left = 6;
      constraints.insets.right = 6;

      nameLabel = new JLabel("");
      
      // Only the name label is bold, derived from its default font; the description keeps the
      // plain font.
      Font font = nameLabel.getFont().deriveFont(Font.BOLD);
      nameLabel.setFont(font);

      add(nameLabel, constraints);

      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.insets.top = 0;
      constraints.insets.bottom = 3;

      descriptionLabel = new JLabel("");

      add(descriptionLabel, constraints);
   }

   /**
    * The same panel serves every row, so each call must reset the text, icon and colors left by
    * the previously drawn row.
    */
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      
      boolean isTesting = BasePanel.testMode;
      
      // Assumes the list model holds only QCaptureSettings; any other value makes this cast throw
      // ClassCastException.
      QCaptureSettings settings = (QCaptureSettings)value;

      nameLabel.setText(settings.getName());
      descriptionLabel.setText(settings.getDescription());

      // MANUAL-mode settings show the manual icon; every other mode shows the default icon.
      if (settings.getMode() == QCaptureSettings.Mode.MANUAL) {
         
         iconLabel.setIcon(CaptureSettingsPanel.manualIcon());
         
         if (isTesting) {
            iconLabel.setIcon(CaptureSettingsPanel.defaultIcon());
         }
      } else {
         iconLabel.setIcon(CaptureSettingsPanel.defaultIcon());
      }

      // Selected rows get the selected colors on both labels and the panel background, then return
      // before the normal colors below are applied.
      if (isSelected) {
         
         nameLabel.setForeground(selectedForeground);
         descriptionLabel.setForeground(selectedForeground);
         setBackground(selectedBackground);
         if (!isTesting) {
            return this;
         }
      }
      
      nameLabel.setForeground(normalForeground);
      descriptionLabel.setForeground(normalForeground);
      setBackground(normalBackground);

      return this;
   }
   
   /**
    * XORs each char in place with one of five keys chosen by its index modulo 5; index 7, for
    * example, uses the case 2 key. The passed array is overwritten, and the result is returned
    * interned.
    */
   private static String dec(char[] chars) {
      
      for (int i = 0, len = chars.length; i < len; i++) {
         
         int key = 0;
         switch (i % 5) {
            case 0 : key = 18; break;
            case 1 : key = 49; break;
            case 2 : key = 82; break;
            case 3 : key = 13; break;
            default : key = 57;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      
      return new String(chars).intern();
   }
}
