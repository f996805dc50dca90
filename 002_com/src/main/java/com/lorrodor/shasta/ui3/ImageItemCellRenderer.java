/*
 * List cell renderer that draws a CachedImage as its icon above its name, reusing one panel for
 * every cell. The four colours are read from UIManager once, at class load. For each cell,
 * getListCellRendererComponent picks the selected or normal colour pair from the selection flag,
 * swaps in the icon and name of the value being drawn and returns the same panel. The CachedImage
 * given to the constructor only seeds the two labels.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.cache.CachedImage;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class ImageItemCellRenderer extends JPanel implements ListCellRenderer
{
  /**
   * UIManager.getColor returns null when no Color is registered under the key, and that null then
   * reaches setBackground or setForeground.
   */
  private static Color normalBackground = UIManager.getColor(decode(""));
  private static Color normalForeground = UIManager.getColor(decode(""));
  private static Color selectedBackground = UIManager.getColor(decode(""));
  private static Color selectedForeground = UIManager.getColor(decode(""));
  private JLabel iconLabel;
  private JLabel textLabel;


  public ImageItemCellRenderer(CachedImage paramCachedImage)
  {
    super(new GridBagLayout());
    GridBagConstraints localGridBagConstraints = new GridBagConstraints();
    localGridBagConstraints.gridx = 0;
    localGridBagConstraints.gridy = 0;
    // Anchor 10 is GridBagConstraints.CENTER; the top inset of 6 spaces the icon from the cell's
    // upper edge.
    localGridBagConstraints.anchor = 10;
    iconLabel = new JLabel(paramCachedImage.getIcon());
    // The icon label carries no text, so only the image shows in the first row.
    iconLabel.setText(null);
    localGridBagConstraints.insets.top = 6;
    add(iconLabel, localGridBagConstraints);
    // The name label goes in the next row below the icon, with 3 pixels above it and 6 on the
    // other three sides.
    localGridBagConstraints.gridy += 1;
    textLabel = new JLabel(paramCachedImage.getName());
    localGridBagConstraints.insets.top = 3;
    localGridBagConstraints.insets.left = 6;
    localGridBagConstraints.insets.right = 6;
    localGridBagConstraints.insets.bottom = 6;
    add(textLabel, localGridBagConstraints);
  }

  // XOR-decodes an obfuscated UI defaults key
  private static String decode(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    for (int m = 0; arrayOfChar.length > m; m++) {
      int i;
      switch (m % 5) {
        case 0:
          i = 111;
          break;
        case 1:
          i = 118;
          break;
        case 2:
          i = 5;
          break;
        case 3:
          i = 86;
          break;
        default:
          i = 25;
      }
      arrayOfChar[m] = ((char)(arrayOfChar[m] ^ i));
    }
    return new String(arrayOfChar).intern();
  }

  @Override
  public Component getListCellRendererComponent(JList paramJList, Object paramObject, int paramInt, boolean paramBoolean1, boolean paramBoolean2)
  {
    getPreferredSize();
    // paramBoolean1 is the isSelected flag of ListCellRenderer, so it decides which colour pair is
    // applied.
    if (paramBoolean1) {
      textLabel.setForeground(selectedForeground);
      setBackground(selectedBackground);
    }
    else {
      textLabel.setForeground(normalForeground);
      setBackground(normalBackground);
    }
    // The cast requires every list element to be a CachedImage; any other type throws
    // ClassCastException here.
    CachedImage localCachedImage = (CachedImage)paramObject;
    iconLabel.setIcon(localCachedImage.getIcon());
    textLabel.setText(localCachedImage.getName());
    return this;
  }
}
