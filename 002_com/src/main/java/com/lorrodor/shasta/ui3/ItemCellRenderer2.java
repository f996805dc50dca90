package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.ToolKind;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * A renderer for list items.
 */
public class ItemCellRenderer2 extends DefaultListCellRenderer
{
  /**
   * The item border.
   */
  private Border cellBorder;

  /**
   * Constructs a new renderer.
   */
  public ItemCellRenderer2()
  {
    cellBorder = new EmptyBorder(3, 3, 3, 3);
  }

  /**
   * Implementation of the list renderer.
   *
   * @param list the list to use
   * @param value the value to render
   * @param index the item index
   * @param selected the selected state
   * @param focus the focus state
   * @return the rendering component
   */
  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index,
      boolean selected, boolean focus)
  {
    super.getListCellRendererComponent(list, value, index, selected, focus);

    ToolKind event = (ToolKind)value;

    setBorder(cellBorder);
    if (event != null)
    {
      setText(event.getLabel());
      setIcon(event.getIcon());
      if (ShapeEditorDialog.mode == 0)
      {
        return this;
      }
    }
    setText(ToolKind.ENTRY_A.getLabel());
    setIcon(ToolKind.ENTRY_A.getIcon());

    return this;
  }
}
