package com.lorrodor.shasta.settings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.view.Node;

/**
 * The cell renderer class allows the UI to show more information describe about
 * the contents of each item in the list.
 */

class SourceCellRenderer extends DefaultListCellRenderer {

  private Border border;

  private SourceCellRenderer() {
    border = new EmptyBorder(3, 3, 3, 3);
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    setBorder(border);
    Node source = (Node) value;
    if (source != null) {
      setIcon(source.getIcon());
      setText(source.getClassName());
    }
    return (this);
  }

  SourceCellRenderer(ElementSelectionPanel owner) {
    this();
  }

}
