/*
 * Renders list entries as the item's description and icon, coloured from the table renderer's
 * palette. The colours depend on a boolean client property read from the list and on
 * ShapeEditorDialog.mode.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.action.Attribute2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ItemCellRenderer3 extends DefaultListCellRenderer {

  /**
   * Client-property key looked up on the list; it is built once at class load by the static block
   * below.
   */
  private static final String selectedProperty;
  final HighlightTableRenderer owner;

  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    for (int index = 0; index < length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 116;
          break;
        case 1:
          key = 71;
          break;
        case 2:
          key = 1;
          break;
        case 3:
          key = 22;
          break;
        default:
          key = 11;
          break;
      }
      chars[index] ^= key;
    }
    selectedProperty = new String(chars).intern();
  }

  private ItemCellRenderer3(HighlightTableRenderer renderer) {
    super();
    owner = renderer;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value,
                                                int index, boolean isSelected,
                                                boolean cellHasFocus) {
    // Runs first so the base renderer sets font, border and default colours before this method
    // overrides text, icon and colours.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    // Every value in the list must be an Attribute2; any other type throws ClassCastException
    // here.
    Attribute2 attr = (Attribute2) value;
    setText(attr.getDescription());
    setIcon(attr.getIcon());
    // A missing property counts as false, so a list that never sets it always gets the normal
    // colours.
    Boolean selectionFlag = (Boolean) list.getClientProperty(selectedProperty);
    if (selectionFlag != null && selectionFlag.booleanValue()) {
      setBackground(HighlightTableRenderer.getAlertColor());
      setForeground(HighlightTableRenderer.getFocusColor());
      // The highlight colours stick only while ShapeEditorDialog.mode is 0; in any other mode the
      // normal colours below overwrite them.
      if (ShapeEditorDialog.mode == 0) {
        return this;
      }
    }
    setBackground(HighlightTableRenderer.getNormalColor());
    setForeground(HighlightTableRenderer.getSelectedColor());
    return this;
  }

  /**
   * Package-level entry point; the Marker argument is ignored and only the owner is kept.
   */
  ItemCellRenderer3(HighlightTableRenderer renderer, Marker marker) {
    this(renderer);
  }
}
