/*
 * Table cell renderer that shows a ComponentFactory value by its name; any other value keeps the
 * text set by the superclass.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.swing.render.HeaderCellRenderer;
import com.lorrodor.shasta.ui3.ComponentFactory;

import java.awt.Component;

import javax.swing.JTable;

class TextCellRenderer extends HeaderCellRenderer {
  public TextCellRenderer() {
    super(2);
  }

  @Override
  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    if (value instanceof ComponentFactory) {
      ComponentFactory skin = (ComponentFactory) value;
      setText(skin.getName());
    }
    // Returns this renderer itself, carrying the text set above.
    return this;
  }
}
