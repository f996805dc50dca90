/*
 * Table cell renderer that sets each row's tooltip to the absolute path of its file, looking up
 * the row's ImageEntry through the owning ImageBrowserPanel's model.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.swing.render.HeaderCellRenderer;
import com.lorrodor.shasta.util.ImageEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

class PathTooltipRenderer extends HeaderCellRenderer {
  final ImageBrowserPanel owner;

  PathTooltipRenderer(ImageBrowserPanel _owner) {
    owner = _owner;
  }

  @Override
  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    JLabel lbl =
        (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    ImageEntry info = ImageBrowserPanel.getModel(owner).getRow(row);
    // A null entry leaves the label's tooltip as it was.
    if (info != null) {
      lbl.setToolTipText(info.getFile().getAbsolutePath());
    }
    return lbl;
  }
}
