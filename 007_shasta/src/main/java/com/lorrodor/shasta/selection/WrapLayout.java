/*
 * Lays out equal-sized cells in rows, using as many columns as fit the width of the container or
 * of the viewport that holds it. updateLayoutMetrics recomputes the column and row counts from the
 * current size and component count, and each sizing, hit-testing and layout method that uses them
 * calls it first. Cell size is the base size times the scale. With auto columns, the horizontal
 * gap stretches to take up spare width.
 */
package com.lorrodor.shasta.selection;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;

import javax.swing.JViewport;

public class WrapLayout implements LayoutManager {

  private Dimension baseSize;

  private Dimension cellSize;

  private float scale;

  private boolean autoColumns;

  private int hGap;

  private int vGap;

  private Dimension minSize;

  private int columnCount;

  private int rowCount;

  public final int getRowCount()
  {
    return rowCount;
  }

  public final int getColumnCount()
  {
    return columnCount;
  }

  public final int getHGap()
  {
    return hGap;
  }

  public final int getVGap()
  {
    return vGap;
  }

  public final float getScale()
  {
    return scale;
  }

  /**
   * The cell size is a copy, so scaling never changes the Dimension passed in, but baseSize keeps
   * that reference.
   */
  public WrapLayout(Dimension cellSize, int hGap, int vGap, boolean autoColumns)
  {
    scale = 1;
    this.baseSize = cellSize;
    this.rowCount = 0;
    this.columnCount = 0;
    this.hGap = hGap;
    this.vGap = vGap;
    this.autoColumns = autoColumns;
    this.cellSize = new Dimension(baseSize);
    minSize = new Dimension(this.hGap + this.cellSize.width + this.hGap, this.vGap + this.cellSize.height + this.vGap);
  }

  public final boolean isAutoColumns()
  {
    return autoColumns;
  }

  /**
   * Maps a point to a row and column and returns the index clamped to 0..componentCount, so a
   * point past the last cell gives the slot after the last component; with 100x80 cells, vGap 10,
   * a gap of 20 and 4 columns, point (250, 100) gives row 1, column 2, index 6.
   */
  public final int indexAt(Container parent, Point location)
  {
    Dimension ps = this.cellSize;
    updateLayoutMetrics(parent);
    int y = location.y / (getVGap() + ps.height);
    int x = location.x / (computeHGap(parent) + ps.width);
    int index = y * columnCount + x;
    if (index < 0) {
      index = 0;
    }
    if (index > parent.getComponentCount()) {
      index = parent.getComponentCount();
    }
    return index;
  }

  /**
   * The compound assignments truncate, so a base width of 125 at scale 0.3 becomes 37; minSize is
   * rebuilt so that it follows the new cell size.
   */
  public final void setScale(float newScale)
  {
    scale = newScale;
    cellSize = new Dimension(baseSize);
    cellSize.width *= scale;
    cellSize.height *= scale;
    minSize = new Dimension(hGap + cellSize.width + hGap, vGap + cellSize.height + vGap);
  }

  public final void setAutoColumns(boolean autoColumns)
  {
    this.autoColumns = autoColumns;
  }

  public void addLayoutComponent(String name, Component comp)
  {
  }

  public void removeLayoutComponent(Component comp)
  {
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    return minSize;
  }

  /**
   * Height is one vGap plus each row's cell height and gap; width is a single cell with a gap on
   * each side.
   */
  public Dimension preferredLayoutSize(Container parent)
  {
    if (parent.getComponentCount() == 0)
      return minSize;
    Dimension d;
    updateLayoutMetrics(parent);
    d = new Dimension(hGap + cellSize.width + hGap, vGap + rowCount * (cellSize.height + vGap));
    return d;
  }

  /**
   * Component i goes to row i / columns and column i % columns, and the loop stops at the first
   * missing component, so the last row may be only partly filled.
   */
  public void layoutContainer(Container parent)
  {
    Point cellLoc = new Point();
    updateLayoutMetrics(parent);
    Insets ins = parent.getInsets();
    int cellH = this.cellSize.height;
    int cellW = this.cellSize.width;
    int hgap = computeHGap(parent);
    int vgap = this.vGap;
    for (int row = 0; row < rowCount; ++row) {
      for (int col = 0; col < columnCount; ++col) {
        int i = row * columnCount + col;
        if (i >= parent.getComponentCount()) {
          return;
        }
        Component comp = parent.getComponent(i);
        cellLoc.x = ins.left + hgap + (cellW + hgap) * col;
        cellLoc.y = ins.top + vgap + (cellH + vgap) * row;
        comp.setBounds(cellLoc.x, cellLoc.y, cellW, cellH);
      }
    }
  }

  /**
   * When the parent sits directly in a JViewport, the viewport's size is used, so columns follow
   * the visible width instead of the panel's own size.
   */
  protected Dimension getContainerSize(Container parent)
  {
    Container c = parent.getParent();
    if (c == null || !(c instanceof JViewport)) {
      c = parent;
    }
    Dimension result = c.getSize();
    return result;
  }

  // With auto columns, spreads the spare width evenly around the columns
  public final int computeHGap(Container parent)
  {
    int gap;
    updateLayoutMetrics(parent);
    // The gap is stretched only when the components fill more than one row; with a width of 500,
    // no insets, 4 columns of 100 and 9 components, the gap is (500 - 400) / 5 = 20.
    if (autoColumns && parent.getComponentCount() > columnCount) {
      Dimension ps = this.cellSize;
      Dimension sz = getContainerSize(parent);
      Insets ins = parent.getInsets();
      gap = (sz.width - (ins.left + ins.right + columnCount * ps.width)) / (columnCount + 1);
    }
    else {
      gap = hGap;
    }
    return gap;
  }

  private final void updateLayoutMetrics(Container parent)
  {
    int i = parent.getComponentCount();
    Dimension ps = this.cellSize;
    Dimension sz = getContainerSize(parent);
    Insets ins = parent.getInsets();
    // One hGap is reserved at the edge and each column takes a cell plus a gap, so with a width of
    // 500, hGap 10 and cells 100 wide there are 490 / 110 = 4 columns, and 9 components need
    // ceil(9 / 4) = 3 rows. At least one column is kept even when the container is narrower than a
    // cell.
    int w = sz.width - (hGap + ins.left + ins.right);
    columnCount = w / (ps.width + hGap);
    if (columnCount <= 0) {
      columnCount = 1;
    }
    rowCount = (int) Math.ceil((double) i / columnCount);
  }

}
