/*
 * List renderer for String keys that replaces the default text with the label of the shape that
 * the owning ShapeEditorDialog maps to that key.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class TitleCellRenderer extends DefaultListCellRenderer
{
  final ShapeEditorDialog owner;

  TitleCellRenderer(ShapeEditorDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus)
  {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    // A null value keeps the empty text set by the default renderer.
    if (value != null)
      setText(this.owner.shapesByName.get((String) value).getLabel());
    return this;
  }
}
