/*
 * Shows a preview of the file selected in a JFileChooser. On a chooser property change named
 * strings[1], it loads the file as an ImageIcon, shrinks wide images, and fills in the size in
 * kilobytes and the pixel dimensions. The layout stacks a bordered 138 by 138 icon box, a two-row
 * caption and value grid, and vertical glue. The static initializer decodes the strings and loads
 * the captions from QResourceManager before any instance exists.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

class FilePreviewPanel extends JPanel implements PropertyChangeListener {
   private static final String sizeCaption;
   private static final String kbUnit;
   private static final String dimensionsCaption;
   private static final int previewWidth = 138;
   private static final int previewHeight = 138;
   private static final UiMetrics metrics;
   private JLabel iconLabel;
   private JLabel sizeValue;
   private JLabel dimensionsValue;
   private static final String[] strings;

   public FilePreviewPanel(JFileChooser fileChooser) {
      super(new GridBagLayout());
      boolean f = DirectoryChooser.toggled;
      // Registers for every property of the chooser, so propertyChange has to filter by name
      // itself.
      fileChooser.addPropertyChangeListener(this);
      this.setBorder(new EmptyBorder(0, 10, 0, 0));
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      // Anchor 18 is GridBagConstraints.NORTHWEST, which keeps each row at the top left.
      gbc.anchor = 18;
      this.iconLabel = new JLabel();
      this.iconLabel.setVerticalAlignment(0);
      this.iconLabel.setHorizontalAlignment(0);
      this.iconLabel.setPreferredSize(new Dimension(138, 138));
      this.iconLabel.setOpaque(true);
      this.iconLabel.setBackground(SystemColor.window);
      // A one-pixel dark outline around a four-pixel margin in the window color, so the image
      // never touches the outline.
      this.iconLabel.setBorder(new CompoundBorder(new LineBorder(SystemColor.controlDkShadow, 1), new LineBorder(SystemColor.window, 4)));
      this.add(this.iconLabel, gbc);
      ++gbc.gridy;
      gbc.insets.top = 5;
      gbc.anchor = 18;
      this.add(this.createInfoPanel(), gbc);
      ++gbc.gridy;
      gbc.insets.left = 0;
      gbc.insets.top = 0;

      // Fill 3 is VERTICAL. With weighty 1.0 the glue takes all spare height and pushes the icon
      // and the info grid to the top.
      gbc.fill = 3;
      gbc.weighty = 1.0;
      this.add(Box.createGlue(), gbc);
      if (f) {
         com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
      }

   }

   private JPanel createInfoPanel() {
      JPanel infoPanel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = 18;
      infoPanel.add(new JLabel(sizeCaption), gbc);
      gbc.gridx = 1;
      // Values sit in column 1, indented from their captions by the theme's icon gap width. The
      // next caption row resets the indent to 0.
      gbc.insets.left = metrics.getIconGapSize().width;
      this.sizeValue = new JLabel();
      infoPanel.add(this.sizeValue, gbc);
      gbc.gridx = 0;
      ++gbc.gridy;
      gbc.insets.left = 0;
      gbc.insets.top = 3;
      infoPanel.add(new JLabel(dimensionsCaption), gbc);
      gbc.gridx = 1;
      gbc.insets.left = metrics.getIconGapSize().width;
      this.dimensionsValue = new JLabel();
      infoPanel.add(this.dimensionsValue, gbc);
      return infoPanel;
   }

   @Override
   public void propertyChange(PropertyChangeEvent e) {
      if (e.getPropertyName().equals(strings[1])) {
         File selectedFile = (File)e.getNewValue();
         if (selectedFile != null) {
            ImageIcon icon = new ImageIcon(selectedFile.getPath());
            int imageWidth = icon.getIconWidth();
            int imageHeight = icon.getIconHeight();
            // Height is checked only after a width reduction. An image wider than 138 is first
            // scaled to width 138, keeping its aspect ratio through the -1. An image taller but
            // not wider than 138, such as 100 by 300, stays unscaled.
            if (imageWidth > 138) {
               icon = new ImageIcon(icon.getImage().getScaledInstance(138, -1, 1));
               if (imageHeight > 138) {
                  icon = new ImageIcon(icon.getImage().getScaledInstance(-1, 138, 1));
               }
            }

            // Rounds up to whole kilobytes: 1500 bytes gives ceil(1.46) = 2, and an empty file
            // gives 0.
            int fileSize = (int)Math.ceil((double)selectedFile.length() / 1024.0D);
            this.sizeValue.setText(fileSize + " " + kbUnit);
            // Shows the original width and height, not the scaled ones.
            this.dimensionsValue.setText(imageWidth + strings[0] + imageHeight);
            this.iconLabel.setIcon(icon);
         }
      }

   }

   /**
    * Only single-char strings get this extra XOR with '9' before charsToString applies the
    * five-position key.
    */
   private static char[] stringToCharArray(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= '9';
      }

      return chars;
   }

   /**
    * XORs the array in place with a key that repeats every five chars, then interns the result so
    * equal strings share one instance.
    */
   private static String charsToString(char[] c) {
      for(int i = 0; i < c.length; ++i) {
         char ch;
         switch(i % 5) {
         case 0:
            ch = 'j';
            break;
         case 1:
            ch = 'I';
            break;
         case 2:
            ch = '0';
            break;
         case 3:
            ch = '(';
            break;
         default:
            ch = '9';
         }

         c[i] = (char)(c[i] ^ ch);
      }

      String s = new String(c);
      return s.intern();
   }

   // Decodes the masked strings and loads the captions from the resource bundle.
   static {
      String[] values = new String[2];
      values[0] = charsToString(stringToCharArray(""));
      values[1] = charsToString(stringToCharArray(""));
      strings = values;
      QResourceManager resources = QResourceManager.getInstance();
      sizeCaption = resources.getString(charsToString(stringToCharArray("")));
      resources = QResourceManager.getInstance();
      kbUnit = resources.getString(charsToString(stringToCharArray("")));
      resources = QResourceManager.getInstance();
      dimensionsCaption = resources.getString(charsToString(stringToCharArray("")));
      metrics = UiMetrics.getInstance();
   }
}
