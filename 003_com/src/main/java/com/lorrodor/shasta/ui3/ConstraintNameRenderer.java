package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the description of the constraint whose type name is the combo item
 * of a {@link PageSetupDialog} (as 007 ListNameRenderer of PropertyDialog).
 */
class ConstraintNameRenderer extends DefaultListCellRenderer {
  final PageSetupDialog owner;

  ConstraintNameRenderer(PageSetupDialog d) {
    super();
    owner = d;
  }

  @Override
  public Component getListCellRendererComponent(final JList list,
                                                final Object value,
                                                final int index,
                                                final boolean isSelected,
                                                final boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected,
                                       cellHasFocus);
    if (null != value) {
      String s = (String) value;
      setText(owner.itemMap.get(s).getDescription());
    }
    return this;
  }
}
