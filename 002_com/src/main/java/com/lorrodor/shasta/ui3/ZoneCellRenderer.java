/*
 * List renderer that draws each ResourceItem as a panel with a fixed-width subtitle label on the
 * left and its icon centered in the rest of the width. One panel instance is reused for every row,
 * so each call overwrites both labels and sets the selected or normal colors. The four colors are
 * UIManager values read once, when the class loads, so a look-and-feel change made later does not
 * reach them.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

class ZoneCellRenderer extends JPanel
  implements ListCellRenderer
{
  private static final String caption = decode("");
  private static Color normalBackground = UIManager.getColor(decode(""));
  private static Color normalForeground = UIManager.getColor(decode(""));
  private static Color selectedBackground = UIManager.getColor(decode(""));
  private static Color selectedForeground = UIManager.getColor(decode(""));

  private JLabel nameLabel;
  private JLabel iconLabel;

  public ZoneCellRenderer(ResourceItem sample)
  {
    setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    // 17 is GridBagConstraints.WEST. The insets leave 5 pixels left of the name and right of the
    // icon.
    gbc.anchor = 17;
    gbc.insets.left = 5;

    this.nameLabel = new JLabel(caption);
    // The width is fixed at 200 while the natural height is kept, so the icons line up in one
    // column across rows.
    this.nameLabel.setPreferredSize(new Dimension(200, this.nameLabel.getPreferredSize().height));
    add(this.nameLabel, gbc);

    gbc.gridx = 1;
    gbc.weightx = 1.0D;
    gbc.fill = 2;
    gbc.insets.left = 0;
    gbc.insets.right = 5;

    // The sample's icon only sizes the first layout, because every render replaces it.
    this.iconLabel = new JLabel(sample.getIcon());
    // 0 is SwingConstants.CENTER.
    this.iconLabel.setHorizontalAlignment(0);
    add(this.iconLabel, gbc);
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus)
  {
    // Values must be ResourceItem, since this cast fails for any other type.
    ResourceItem control = (ResourceItem) value;
    this.nameLabel.setText(control.getSubtitle());
    this.iconLabel.setIcon(control.getIcon());

    // Only the name label's foreground changes. The panel background shows behind both labels, and
    // the icon label's colors stay as they are.
    if (isSelected)
    {
      this.nameLabel.setForeground(selectedForeground);
      setBackground(selectedBackground);
      return this;
    }
    this.nameLabel.setForeground(normalForeground);
    setBackground(normalBackground);

    return this;
  }

  // Reverses the XOR obfuscation of the string literals of this class.
  private static String decode(String s)
  {
    // A one-character input gets an extra XOR before the loop, so its only character is changed
    // twice.
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 2;
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 50;
        break;
      case 1:
        key = 40;
        break;
      case 2:
        key = 79;
        break;
      case 3:
        key = 36;
        break;
      default:
        key = 2;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
