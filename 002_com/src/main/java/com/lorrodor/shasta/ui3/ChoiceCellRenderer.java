/*
 * List cell renderer that first lets the default renderer set colors and focus state. Then, for
 * SettingItem values only, it replaces the text and icon with the item's name and icon and adds a
 * three-pixel padding border.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.dialog4.SettingItem;

class ChoiceCellRenderer extends DefaultListCellRenderer
{
  private Border padding = new EmptyBorder(3, 3, 3, 3);

  /**
   * The only constructor is private, so no code outside this class can create an instance.
   */
  private ChoiceCellRenderer()
  {
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus)
  {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    // Any other value keeps the text, icon and border that the default renderer gave it.
    if ((value instanceof SettingItem))
    {
      SettingItem item = (SettingItem) value;
      setBorder(this.padding);
      setText(item.getName());
      setIcon(item.getIcon());
    }
    return this;
  }
}
