/*
 * List cell renderer that treats each list value as a name and shows the label of the matching
 * entry in its PropertyDialog's typesByName map.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ListNameRenderer extends DefaultListCellRenderer {
  final PropertyDialog owner;
  
  ListNameRenderer(PropertyDialog d) {
    super();
    owner=d;
  }

  @Override
  public Component getListCellRendererComponent(final JList list,
                                                final Object value,
                                                final int index,
                                                final boolean isSelected,
                                                final boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected,
                                       cellHasFocus);
    // A null value keeps the default text. Any other value must be a String key present in
    // typesByName. The colors and focus set by super are kept either way.
    if (null != value) {
      String s = (String) value;
      setText(owner.typesByName.get(s)
                               .getLabel());
    }
    return this;
  }
}
