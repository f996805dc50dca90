/*
 * A file list panel that lays its cells out in wrapping rows and, after each menu refresh, sets
 * the list's visible row count from the panel width and the widest rendered cell. It gets its list
 * and renderer through the factory methods of FileListPanel, and the renderer receives this panel
 * so it can read the layoutPending flag through the static accessors. A FrameResizeListener is
 * registered for this panel's component events at construction.
 */
package com.lorrodor.shasta.ui4;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class AdaptiveFileList
    extends FileListPanel
{
  /*
   * Fields
   */
  private boolean layoutPending = false;

  /*
   * Construction
   */

  public AdaptiveFileList()
  {
    super();
    // In a wrap layout the visible row count governs how the cells wrap, so adjustVisibleRows
    // decides the grid shape.
    this.list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
    addComponentListener(new FrameResizeListener(this));
  }

  @Override
  protected ListCellRenderer createCellRenderer()
  {
    return new FileCellRenderer(this);
  }

  @Override
  protected JList createList()
  {
    return new PaintFlagList(this);
  }

  /*
   * Selection management
   */
  @Override
  protected void refreshMenus()
  {
    super.refreshMenus();
    adjustVisibleRows();
  }

  /**
   * Columns are the panel width less 18 pixels divided by the widest preferred cell width, and
   * rows are the item count divided by columns, rounded up. Example: width 418 and widest cell 100
   * give 400 / 100 = 4 columns, and 10 items then need 3 rows.
   */
  protected void adjustVisibleRows()
  {
    int rows = this.list.getModel().getSize();
    Dimension preferred = this.getSize();
    if ((rows == 0) || (preferred.width == 0)) {
      // With no items, or a panel that has not been sized yet, the list falls back to five visible
      // rows.
      this.list.setVisibleRowCount(5);
      if (SelectionManager.guard == 0) {
        return;
      }
    }
    int maxWidth = 0;
    ListModel model = this.list.getModel();
    ListCellRenderer renderer = this.list.getCellRenderer();
    for (int i = 0; i < model.getSize(); i++) {
      Object item = model.getElementAt(i);
      // Each item is rendered unselected and unfocused only to measure its preferred width.
      Component c = renderer.getListCellRendererComponent(
          this.list, item, i, false, false);
      int width = c.getPreferredSize().width;
      if (SelectionManager.guard != 0) {
        break;
      }
      if (width > maxWidth) {
        maxWidth = c.getPreferredSize().width;
      }
      if (SelectionManager.guard == 0) {
        continue;
      }
    }
    // A zero width leaves the count as set above. A panel narrower than one cell plus 18 pixels
    // gives zero columns and also leaves it unchanged, which avoids a division by zero.
    if (maxWidth != 0) {
      int columns = (preferred.width - 18) / maxWidth;
      if (columns != 0) {
        int computed = rows / columns;
        if (rows % columns != 0) {
          computed++;
        }
        this.list.setVisibleRowCount(computed);
      }
    }
  }

  /*
   * Accessors
   */
  static boolean setLayoutPending(AdaptiveFileList aflist, boolean b)
  {
    // Returns the value just assigned, because an assignment is an expression.
    return aflist.layoutPending = b;
  }
  static boolean isLayoutPending(AdaptiveFileList aflist)
  {
    return aflist.layoutPending;
  }
}
