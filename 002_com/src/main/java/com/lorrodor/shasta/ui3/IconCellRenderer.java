/*
 * List renderer that shows each list value, an Integer code, as a centered icon with a tooltip and
 * no text. Codes 1 to 11 take their icon from the Skin selected in the owning
 * ColumnSettingsDialog, which is fetched again on every render, so a change of skin shows on the
 * next repaint. Code 0 uses a fixed balloon icon, and TextViewlet.getKindKey gives the tooltip for
 * each code.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.view.TextViewlet;

class IconCellRenderer extends DefaultListCellRenderer
{
  private Border border = new EmptyBorder(6, 6, 6, 6);

  final ColumnSettingsDialog owner;

  public IconCellRenderer(ColumnSettingsDialog owner)
  {
    this.owner = owner;

    // This icon applies only until the first render, because each render sets the icon again.
    setIcon(ResourceCache.getInstance().getCachedItem().getLabelIcon6());
    setBorder(border);
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus)
  {
    // The super call puts the value's text in the label, so the text is cleared and the border set
    // again after it.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    setText(null);
    setVerticalAlignment(SwingConstants.CENTER);
    setHorizontalAlignment(SwingConstants.CENTER);

    // The list must hold only Integer values; any other type fails this cast.
    Integer state = (Integer) value;
    Skin item = owner.getSelectedItem();

    setBorder(border);
    setToolTipText(TextViewlet.getKindKey(state));

    switch (state)
    {
    // Codes do not map to icons in numeric order. Code 1 uses icon 9, codes 2 to 9 use icons 1 to
    // 8, and codes 10 and 11 use icons 10 and 11.
    case 0:
      setIcon(com.lorrodor.shasta.view.TextViewlet.ICON_BALLOON_1);
      break;
    case 1:
      setIcon(item.getLabelIcon9());
      break;
    case 2:
      setIcon(item.getLabelIcon1());
      break;
    case 3:
      setIcon(item.getLabelIcon2());
      break;
    case 4:
      setIcon(item.getLabelIcon3());
      break;
    case 5:
      setIcon(item.getLabelIcon4());
      break;
    case 6:
      setIcon(item.getLabelIcon5());
      break;
    case 7:
      setIcon(item.getLabelIcon6());
      break;
    case 8:
      setIcon(item.getLabelIcon7());
      break;
    case 9:
      setIcon(item.getLabelIcon8());
      break;
    case 10:
      setIcon(item.getLabelIcon10());
      break;
    case 11:
      // A code outside 0 to 11 ends with no icon, because the super call cleared it for a non-Icon
      // value.
      setIcon(item.getLabelIcon11());
    }

    return this;
  }
}
