package com.lorrodor.shasta.ui3;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;

import com.lorrodor.shasta.ui2.AbstractComboPopup;
import com.lorrodor.shasta.ui2.ItemJList;
import com.lorrodor.shasta.view.ToolKind;

public class TypeListPopup extends AbstractComboPopup
{
  final IconComboBox owner;

  public TypeListPopup(IconComboBox paramIconComboBox, JComboBox paramJComboBox)
  {
    super(paramJComboBox);
    owner = paramIconComboBox;
  }

  @Override
  protected JList createList()
  {
    Vector<ToolKind> localVector = new Vector<ToolKind>(11);
    localVector.add(ToolKind.ENTRY_B);
    localVector.add(ToolKind.ENTRY_C);
    localVector.add(ToolKind.ENTRY_D);
    localVector.add(ToolKind.ENTRY_I);
    localVector.add(ToolKind.ENTRY_J);
    localVector.add(ToolKind.ENTRY_E);
    localVector.add(ToolKind.ENTRY_H);
    localVector.add(ToolKind.ENTRY_G);
    localVector.add(ToolKind.ENTRY_F);
    localVector.add(ToolKind.ENTRY_K);
    localVector.add(ToolKind.ENTRY_L);
    JList localJList = new ItemJList(localVector);
    localJList.setLayoutOrientation(2);
    localJList.setSelectionMode(0);
    localJList.setCellRenderer(new ItemCellRenderer8());
    localJList.setVisibleRowCount(4);

    return localJList;
  }
}
