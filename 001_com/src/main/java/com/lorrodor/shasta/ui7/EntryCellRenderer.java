/*
 * Draws each AbstractItem in a list as one reused panel, with an icon on the left and a bold name
 * above a location line on the right. getListCellRendererComponent refills the same three labels
 * and recolours the panel for every cell, so the returned component shows only the cell most
 * recently requested. The colours and the blank label text come from keys decoded when the class
 * loads.
 */
package com.lorrodor.shasta.ui7;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

final class EntryCellRenderer extends JPanel implements ListCellRenderer {
   /**
    * The colours are read from UIManager once, at class load, so a later look-and-feel change does
    * not reach this renderer.
    */
   private static Color    normalBackground    = UIManager.getColor(unscrambleString(scrambleChars("")));
   private static Color    normalForeground    = UIManager.getColor(unscrambleString(scrambleChars("")));
   private static Color    selectedBackground  = UIManager.getColor(unscrambleString(scrambleChars("")));
   private static Color    selectedForeground  = UIManager.getColor(unscrambleString(scrambleChars("")));
   /**
    * doneIcon is only the starting icon; each call replaces it with the entry's small icon.
    */
   private JLabel          iconLabel           = new JLabel(ListItem.doneIcon);
   private JLabel          titleLabel          = new JLabel(blankText);
   private JLabel          subtitleLabel;
   /**
    * Although it is declared after the instance fields, this static runs at class load, before any
    * instance initializer uses it.
    */
   private static final String blankText       = unscrambleString(scrambleChars(""));

   /**
    * Title and subtitle stack in a transparent inner panel so that the renderer's own background
    * shows through. The icon gets 6-pixel top and bottom and 10-pixel side padding, and the text
    * column takes the spare width.
    */
   public EntryCellRenderer() {
      titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
      subtitleLabel = new JLabel(blankText);

      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx   = 0;
      gbc.gridy   = 0;
      gbc.weightx = 1.0;
      gbc.fill    = GridBagConstraints.HORIZONTAL;
      gbc.anchor  = GridBagConstraints.WEST;
      panel.add(titleLabel, gbc);
      gbc.gridy++;
      panel.add(subtitleLabel, gbc);

      setLayout(new GridBagLayout());
      gbc.gridx   = 0;
      gbc.gridy   = 0;
      gbc.weightx = 0.0;
      gbc.fill    = GridBagConstraints.NONE;
      gbc.anchor  = GridBagConstraints.WEST;
      gbc.insets  = new Insets(6, 10, 6, 10);
      add(iconLabel, gbc);
      gbc.gridx++;
      gbc.insets  = new Insets(0, 0, 0, 0);
      gbc.weightx = 1.0;
      gbc.fill    = GridBagConstraints.HORIZONTAL;
      add(panel, gbc);
   }

   /**
    * The value must be an AbstractItem or the cast throws; the list, index and focus arguments are
    * not used.
    */
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      AbstractItem entry = (AbstractItem)value;
      iconLabel.setIcon(entry.getSmallIcon());
      titleLabel.setText(entry.getName());
      subtitleLabel.setText(entry.getLocation());
      if (isSelected) {
         setBackground(selectedBackground);
         titleLabel.setForeground(selectedForeground);
         subtitleLabel.setForeground(selectedForeground);
         if (AbstractItem.flags == 0) {
            return this;
         }
      }
      // Unselected cells get the normal UIManager background and text colours.
      setBackground(normalBackground);
      titleLabel.setForeground(normalForeground);
      subtitleLabel.setForeground(normalForeground);
      return this;
   }

   @Override
   public void paint(Graphics g) {
      super.paint(g);
   }

   /**
    * XORs the character of a one-character literal with 0x4b; other lengths pass through
    * unchanged.
    */
   private static char[] scrambleChars(String str) {
      char[] dst = str.toCharArray();
      if (dst.length == 1) {
         dst[0] ^= 0x4b;
      }
      return dst;
   }

   /**
    * XORs each character in place with a key picked by its position modulo 5, then interns the
    * resulting String.
    */
   private static String unscrambleString(char[] src) {
      int i = 0;
      for (int length = src.length; i < length; i++) {
         char c;
         switch (i % 5) {
            case 0:
               c = 26;
            break;
            case 1:
               c = 67;
            break;
            case 2:
               c = 74;
            break;
            case 3:
               c = 122;
            break;
            default:
               c = 75;
            break;
         }
         src[i] ^= c;
      }
      return new String(src).intern();
   }
}
