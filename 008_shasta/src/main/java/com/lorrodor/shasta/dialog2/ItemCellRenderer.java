/*
 * Draws each list entry as a Setting, replacing the default label's text and icon with the
 * setting's own description and icon.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.export.Setting;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer for the item list.
 * 
 * 
 */
class ItemCellRenderer extends DefaultListCellRenderer
{
  public ItemCellRenderer()
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList,
   *      java.lang.Object, int, boolean, boolean)
   */
  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus)
  {
    // The superclass call sets the selection colours, font and border first; a value that is not a
    // Setting makes the cast below throw.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    
    Setting format = (Setting)value;
    setIcon(format.getIcon());
    setText(format.getDescription());

    return this;
  }
}
