/*
 * Places equally sized children in a row-major grid whose column count follows the visible width.
 * updateGrid derives columns and rows from the container width, cell size and gap; hit-testing,
 * preferred sizing and layout call it first, so their results follow the current width and child
 * count. setScale rebuilds the cell size from the base size, and with wrapping on the extra width
 * is spread between the columns.
 */
package com.lorrodor.shasta.thumbnail;


import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;

import javax.swing.JViewport;

public final class WrappingGridLayout
implements LayoutManager {

  private Dimension baseCellSize;
  private Dimension        cellSize;
  private float             scale = 1;
  private int                  rows;
  private int               columns;
  private int                   gap;
  private int                margin;
  private Dimension       totalSize;
  private boolean           wrapping;

  public WrappingGridLayout(
    Dimension baseCellSize, int gap, int margin, boolean wrapping) {
    boolean stop = ThumbnailGrid.stopRequested;
    this.baseCellSize = baseCellSize;
    this.rows         = 0;
    this.columns      = 0;
    this.gap          = gap;
    this.margin       = margin;
    this.wrapping     = wrapping;
    this.cellSize     = new Dimension(this.baseCellSize);
    this.totalSize    = new Dimension(this.gap    + this.cellSize.width    + this.gap,
                                      this.margin + this.cellSize.height + this.margin);
    if ((LoggerFactory.stopFlag != 0)) {
      ThumbnailGrid.stopRequested = !stop;
    }
  }

  public final int getRows() {
    return rows;
  }

  public final int getColumns() {
    return columns;
  }

  public final int getGap() {
    return gap;
  }

  public final int getMargin() {
    return margin;
  }

  public final float getScale() {
    return scale;
  }

  public final void setScale(float scale) {
    this.scale        = scale;
    this.cellSize     = new Dimension(baseCellSize);
    // Compound assignment truncates back to int, so a base width of 95 at scale 0.3 gives 28, not
    // 28.5.
    this.cellSize.width *= this.scale;
    this.cellSize.height *= this.scale;
    this.totalSize    = new Dimension(gap + this.cellSize.width + gap,
                                      margin + this.cellSize.height + margin);
  }

  public final boolean isWrapping() {
    return wrapping;
  }

  public final void setWrapping(boolean wrapping) {
    this.wrapping = wrapping;
  }

  /**
   * Inside a JViewport the viewport's size is used instead of the panel's, so the column count
   * follows the visible width.
   */
  protected Dimension getContainerSize(Container parent) {
    Container container = parent.getParent();
    if ((container != null) && (container instanceof JViewport)) {
      return container.getSize();
    } else {
      return parent.getSize();
    }
  }

  private final void updateGrid(Container parent) {
    int count = parent.getComponentCount();

    Dimension size = getContainerSize(parent);
    Insets insets = parent.getInsets();

    // Example: width 500, gap 10, no insets and cells 100 wide give (500 - 10) / 110 = 4 columns,
    // and 10 children need ceil(10 / 4) = 3 rows. A container narrower than one cell still gets
    // one column.
    columns = (size.width - (gap + insets.left + insets.right)) / (cellSize.width + gap);
    if (columns <= 0) columns = 1;

    rows = (int)(Math.ceil((double)count / (double)columns));
  }

  /**
   * Returns the spacing between columns, not a cell width. When wrapping and the children fill
   * more than one row, the free width is shared by columns + 1 gaps, so width 500 with 4 columns
   * of 100 gives (500 - 400) / 5 = 20; otherwise the spacing is the fixed gap.
   */
  public final int getCellWidth(Container parent) {
    updateGrid(parent);
    if (wrapping && (parent.getComponentCount() > columns)) {
      Dimension parentSize =
        getContainerSize(parent);
      Insets    parentInset =
        parent.getInsets();
      return (parentSize.width - (parentInset.left + parentInset.right + columns * cellSize.width)) / (columns + 1);
    } else {
      return gap;
    }
  }

  /**
   * Nothing is recorded because the layout reads the children directly from the container.
   */
  public void addLayoutComponent(String constraint, Component component) {
  }

  public void removeLayoutComponent(Component component) {
  }

  /**
   * Divides by the row and column pitch: y 250 with margin 8 and height 100 gives row 2, and x 130
   * with spacing 20 and width 100 gives column 1, so with 4 columns the index is 9. A negative
   * result becomes 0, and a result past the end becomes the child count.
   */
  public final int indexAt(Container parent, Point location) {
    updateGrid(parent);
    int row   = location.y / (getMargin() + cellSize.height);
    int col   = location.x / (getCellWidth(parent) + cellSize.width);
    int index = row * columns + col;
    if (index < 0) {
      index = 0;
      if (!ThumbnailGrid.stopRequested) {
        return index;
      }
    }
    if (index > parent.getComponentCount())
      index = parent.getComponentCount();
    return index;
  }

  public Dimension minimumLayoutSize(Container parent) {
    return totalSize;
  }

  /**
   * The preferred width covers one column only, so the container's actual width decides the column
   * count; the height for 3 rows of 100 with margin 8 is 8 + 3 * 108 = 332.
   */
  public Dimension preferredLayoutSize(Container parent) {
    if (parent.getComponentCount() == 0)
      return totalSize;
    updateGrid(parent);
    return new Dimension(gap    + cellSize.width  + gap,
                         margin + rows * (cellSize.height + margin));
  }

  public void layoutContainer(Container parent) {
    boolean   stop = ThumbnailGrid.stopRequested;
    updateGrid(parent);
    Insets  insets = parent.getInsets();
    Point position = new Point();
    int cellSpacing = getCellWidth(parent);
    int row = 0, col;
    while (row < rows) {
      col = 0;
      while ((col < columns) && ((row * columns + col) < parent.getComponentCount())) {
        Component component = parent.getComponent(row * columns + col);
        // Column 2 with spacing 20 and width 100 lands at 20 + 2 * 120 = 260 past the left inset.
        position.x = insets.left + cellSpacing + col * (cellSize.width  + cellSpacing);
        position.y = insets.top  + margin      + row * (cellSize.height + margin);
        component.setBounds(position.x, position.y, cellSize.width, cellSize.height);
        col++;
        if (stop) {
          break;
        }
      }
      row++;
      if (stop) {
        break;
      }
    }
  }

}
