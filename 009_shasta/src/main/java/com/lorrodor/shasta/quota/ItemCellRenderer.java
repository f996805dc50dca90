/*
 * Draws each list cell from a ToolItem, using the item's own icon and text.
 */
package com.lorrodor.shasta.quota;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.config.ToolItem;

class ItemCellRenderer extends DefaultListCellRenderer {

  // ===============================================================================
  // constructors
  // ===============================================================================

  public ItemCellRenderer() {}

  // ===============================================================================
  // methods
  // ===============================================================================

  @Override
  public Component getListCellRendererComponent(JList list, Object item,
      int index, boolean isSelected, boolean cellHasFocus) {

    // The superclass call first applies Swing's selection colours, font and focus border. The icon
    // and text are then overwritten, so the highlighting still works.
    super.getListCellRendererComponent(list, item, index, isSelected,
        cellHasFocus);

    // The cast requires every element of the list to be a ToolItem.
    ToolItem action = (ToolItem) item;

    setIcon(action.getIcon());
    setText(action.getText());

    // The same renderer component is reconfigured and returned for every cell.
    return this;
  }
}
