package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.images.NamedItem;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Cell renderer for list of items.
 * Draws an icon and a string.
 */
class ItemCellRenderer3 extends DefaultListCellRenderer {
  /** Parent dialog */
  final ComboBoxDialog owner;

  /**
   * Create the renderer.
   * @param dialog parent
   */
  private ItemCellRenderer3(final ComboBoxDialog dialog) {
    owner = dialog;
  }

  /**
   * Render the item into the cell.
   * @param list the hosting list
   * @param value the item to render
   * @param index index in the list
   * @param isSelected true if the cell is showing the selected item
   * @param cellHasFocus true if the list has focus
   * @return the component representing the cell
   */
  @Override
  public Component getListCellRendererComponent(final JList list,
      final Object value, final int index,
      final boolean isSelected, final boolean cellHasFocus) {
    super.getListCellRendererComponent(
        list,
        value,
        index,
        isSelected,
        cellHasFocus);

    NamedItem item = (NamedItem) value;
    setText(item.getDisplayName());
    setIcon(item.getIcon());

    return this;
  }

}
