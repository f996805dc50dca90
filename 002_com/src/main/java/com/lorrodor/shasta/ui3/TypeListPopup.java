/*
 * Combo popup whose list offers eleven DisplayMode values: the nine positions in grid order, from
 * top-left to bottom-right, then TILE and STRETCH. The list allows a single selection and is drawn
 * by ItemCellRenderer8. The TypeComboBox passed in is kept in owner.
 */
package com.lorrodor.shasta.ui3;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;

import com.lorrodor.shasta.ui2.ComboPopupBase;
import com.lorrodor.shasta.ui2.ItemJList;
import com.lorrodor.shasta.diagram.DisplayMode;

public class TypeListPopup extends ComboPopupBase
{
  final TypeComboBox owner;

  public TypeListPopup(TypeComboBox paramIconComboBox, JComboBox paramJComboBox)
  {
    super(paramJComboBox);
    owner = paramIconComboBox;
  }

  @Override
  protected JList createList()
  {
    // The initial capacity of 11 matches the number of modes added below.
    Vector<DisplayMode> localVector = new Vector<DisplayMode>(11);
    localVector.add(DisplayMode.TOP_LEFT);
    localVector.add(DisplayMode.TOP);
    localVector.add(DisplayMode.TOP_RIGHT);
    localVector.add(DisplayMode.LEFT);
    localVector.add(DisplayMode.CENTER);
    localVector.add(DisplayMode.RIGHT);
    localVector.add(DisplayMode.BOTTOM_LEFT);
    localVector.add(DisplayMode.BOTTOM);
    localVector.add(DisplayMode.BOTTOM_RIGHT);
    localVector.add(DisplayMode.TILE);
    localVector.add(DisplayMode.STRETCH);
    JList localJList = new ItemJList(localVector);
    // Orientation 2 is HORIZONTAL_WRAP. With a visible row count of 4, the 11 items need 3
    // columns, so rows read top, middle and bottom positions, with TILE and STRETCH on the fourth
    // row.
    localJList.setLayoutOrientation(2);
    // Mode 0 is SINGLE_SELECTION, so one display mode is chosen at a time.
    localJList.setSelectionMode(0);
    localJList.setCellRenderer(new ItemCellRenderer8());
    localJList.setVisibleRowCount(4);

    return localJList;
  }
}
