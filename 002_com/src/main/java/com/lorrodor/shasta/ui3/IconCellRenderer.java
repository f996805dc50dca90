package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.cache3.ContentCache;
import com.lorrodor.shasta.cache3.ToolbarSkin;
import com.lorrodor.shasta.view.RichTextBox;

class IconCellRenderer extends DefaultListCellRenderer
{
  private Border border = new EmptyBorder(6, 6, 6, 6);

  final ColumnSettingsDialog owner;

  public IconCellRenderer(ColumnSettingsDialog owner)
  {
    this.owner = owner;

    setIcon(ContentCache.getInstance().getRootItem().getStateD06());
    setBorder(border);
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus)
  {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    setText(null);
    setVerticalAlignment(SwingConstants.CENTER);
    setHorizontalAlignment(SwingConstants.CENTER);

    Integer state = (Integer) value;
    ToolbarSkin item = owner.getSelectedItem();

    setBorder(border);
    setToolTipText(RichTextBox.alignNameAt(state));

    switch (state)
    {
    case 0:
      setIcon(com.lorrodor.shasta.view.RichTextBox.ICON_TWO);
      break;
    case 1:
      setIcon(item.getStateD10());
      break;
    case 2:
      setIcon(item.getStateD01());
      break;
    case 3:
      setIcon(item.getStateD02());
      break;
    case 4:
      setIcon(item.getStateD03());
      break;
    case 5:
      setIcon(item.getStateD04());
      break;
    case 6:
      setIcon(item.getStateD06());
      break;
    case 7:
      setIcon(item.getStateD05());
      break;
    case 8:
      setIcon(item.getStateD08());
      break;
    case 9:
      setIcon(item.getStateD07());
      break;
    case 10:
      setIcon(item.getStateD12());
      break;
    case 11:
      setIcon(item.getStateD11());
    }

    return this;
  }
}
