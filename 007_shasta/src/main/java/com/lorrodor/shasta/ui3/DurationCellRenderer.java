/*
 * Renders a table cell as a duration in seconds for the SlideViewlet in that row of the owning
 * PageView.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JTable;

import com.lorrodor.shasta.tablesort.ColoredCellRenderer;
import com.lorrodor.shasta.view.SlideViewlet;

class DurationCellRenderer extends ColoredCellRenderer
{
  private static final long serialVersionUID = 8790284676698095012L;

  final PageView owner;

  DurationCellRenderer(PageView owner)
  {
    this.owner = owner;
  }

  @Override
  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // The superclass sets up the label's colors and default text first; only the text is replaced
    // after that.
    JLabel label = (JLabel) super.getTableCellRendererComponent(
        table, value, isSelected, hasFocus, row, column);

    // The row index given by the table is used directly as the index into the model.
    SlideViewlet handler = PageView.getTableModel(owner).getEntry(row);
    // If there is no entry for the row, the label keeps the text the superclass set.
    if (handler != null) {
      String format = PageView.getDurationFormat();
      DecimalFormat df = PageView.getSecondsFormat();
      // Milliseconds are turned into fractional seconds, so 1500 becomes 1.5 before the
      // DecimalFormat and then the MessageFormat pattern are applied.
      label.setText(MessageFormat.format(format, df.format(handler.getDurationMillis() / 1000.0)));
    }
    return label;
  }
}
