/*
 * An editable combo box of integer sizes, seeded from NameFilter.fontSizes. Its text editor uses
 * IntegerDocument, and values above 200 are pulled back to 200.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.lorrodor.shasta.util.NameFilter;

public class IntegerComboBox
  extends JComboBox
{
  public IntegerComboBox()
  {
    super(NameFilter.fontSizes);
    setPrototypeDisplayValue(new Integer(999));
    setEditable(true);
    Component comp = getEditor().getEditorComponent();
    if (comp instanceof JTextField) {
      ((JTextField)comp).setDocument(new IntegerDocument(this));
    }
  }
  
  public int getIntValue()
  {
    Object val = getSelectedItem();
    if ((val != null) && ((val instanceof Integer)))
    {
      Integer i = (Integer)getSelectedItem();
      if (i != null) return i.intValue();
    }
    // Returns -1 when nothing is selected or the selection is not an Integer.
    return -1;
  }
  
  public void setIntValue(int node)
  {
    setSelectedItem(new Integer(node));
  }
  
  private static final int MAX_VALUE = 200;
  
  protected void fireItemStateChanged(ItemEvent ie)
  {
    if (getIntValue() > 200)
    {
      // Typing 350 reselects 200; that change fires its own item events, which then pass.
      setIntValue(200);
    }
    else {
      super.fireItemStateChanged(ie);
    }
  }
}
