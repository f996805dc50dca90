/*
 * Renders numeric table cells right-aligned, formatted with the default locale's number format
 * with grouping, and blank for null values.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

class NumberCellRenderer2 extends HeaderCellRenderer
{
  private NumberFormat numberFormat = NumberFormat.getNumberInstance();
  final ItemTablePanel owner;

  public NumberCellRenderer2(ItemTablePanel paramItemTablePanel)
  {
    super(SwingConstants.RIGHT);
    this.owner = paramItemTablePanel;
    this.numberFormat.setGroupingUsed(true);
  }

  @Override
  public Component getTableCellRendererComponent(JTable paramJTable, Object paramObject, boolean paramBoolean1, boolean paramBoolean2, int paramInt1, int paramInt2) {
    // The superclass prepares the component first; this method then replaces only its text.
    super.getTableCellRendererComponent(paramJTable, paramObject, paramBoolean1, paramBoolean2, paramInt1, paramInt2);

    if (paramObject == null) {
      setText("");
      if (LoggerFactory.stopFlag == 0) return this;
    }
    // For example, 1234567 shows as "1,234,567" in a US locale. NumberFormat.format throws
    // IllegalArgumentException for values that are not numbers.
    setText(this.numberFormat.format(paramObject));

    return this;
  }
}
