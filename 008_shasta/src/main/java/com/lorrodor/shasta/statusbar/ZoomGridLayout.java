/*
 * Places every component of a container in a grid of equal cells, each sized as the base size
 * times the scale. Columns are fitted to the width of the enclosing JViewport or, without one, the
 * container itself. Every layout query first runs updateGrid, which recomputes the column and row
 * counts from that width and the component count, so the counts are only current after such a
 * call. With fillWidth, spare width is spread over the horizontal gaps once the components fill
 * more than one row, and indexAt maps a point back to a component position.
 */
package com.lorrodor.shasta.statusbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;

import javax.swing.JViewport;

/**
 * Lays out equally sized, scalable components in a grid that wraps to the
 * width of the enclosing viewport.
 */
public class ZoomGridLayout implements LayoutManager {

  private float scale = 1;
  private int rowCount;
  private int columnCount;
  private int hGap;
  private int vGap;
  private Dimension scaledSize;
  private Dimension minSize;
  private Dimension baseSize; // unscaled cell size
  private boolean fillWidth;


  /**
   * Creates a new <code>ZoomGridLayout</code> instance.
   *
   * @param baseSize a <code>Dimension</code> value
   * @param horizontalGap an <code>int</code> value
   * @param verticalGap an <code>int</code> value
   * @param fillWidth a <code>boolean</code> value
   */
  public ZoomGridLayout(Dimension baseSize,
                        int horizontalGap,
                        int verticalGap,
                        boolean fillWidth) {
    this.baseSize = baseSize;
    rowCount = 0;
    columnCount = 0;
    hGap = horizontalGap;
    vGap = verticalGap;
    this.fillWidth = fillWidth;
    scaledSize = new Dimension(this.baseSize);
    // Minimum size is one cell with a gap on each side: base 100x80 with gaps 10 and 5 gives
    // 120x90.
    minSize = new Dimension(hGap + scaledSize.width + hGap, vGap + scaledSize.height + vGap);
  }


  public final int getRowCount() {
    return rowCount;
  }


  public final int getColumnCount() {
    return columnCount;
  }


  public final int getHGap() {
    return hGap;
  }


  public final int getVGap() {
    return vGap;
  }


  public final float getScale() {
    return scale;
  }


  /**
   * set the scale
   *
   * @param scale a <code>float</code> value
   */
  public final void setScale(float scale) {
    this.scale = scale;
    scaledSize = new Dimension(baseSize);
    // The cast truncates, so base width 75 at scale 0.5 gives 37; minSize is then rebuilt to match
    // the new cell.
    scaledSize.width = (int) (scaledSize.width * scale);
    scaledSize.height = (int) (scaledSize.height * scale);

    minSize = new Dimension(hGap + scaledSize.width + hGap, vGap + scaledSize.height + vGap);
  }

  public final boolean isFillWidth() {
    return fillWidth;
  }


  public final void setFillWidth(boolean fillWidth) {
    this.fillWidth = fillWidth;
  }


  public final int computeHGap(Container parent) {
    updateGrid(parent);
    // Gaps are stretched only when the components need more than one row; otherwise the fixed gap
    // keeps them packed to the left.
    if (fillWidth && parent.getComponentCount() > columnCount) {
      Dimension d = getViewportSize(parent);
      Insets insets = parent.getInsets();
      int usedWidth = insets.left + insets.right + columnCount * scaledSize.width;
      // Spare width goes into columnCount + 1 gaps: a viewport of 500 with no insets and 3 columns
      // of 120 leaves 140, so each gap is 35.
      return (d.width - usedWidth) / (columnCount + 1);
    }
    else {
      return hGap;
    }
  }


  public final int indexAt(Container parent, Point target) {
    updateGrid(parent);

    // Row and column come from the cell stride alone; insets and the leading gap are not
    // subtracted.
    int row = target.y / (getVGap() + scaledSize.height);
    int col = target.x / (computeHGap(parent) + scaledSize.width);
    int index = (row * columnCount) + col;
    if (index < 0) index = 0;
    // Clamped to the component count rather than count - 1, so a point past the last component
    // gives the append position.
    if (index > parent.getComponentCount()) index = parent.getComponentCount();
    return index;
  }


  public void addLayoutComponent(String place, Component component) {
  }


  public void removeLayoutComponent(Component component) {
  }


  public Dimension minimumLayoutSize(Container parent) {
    return minSize;
  }


  /**
   *
   *
   * @param target a <code>Container</code> value
   * @return a <code>Dimension</code> value
   */
  public Dimension preferredLayoutSize(Container target) {
    Dimension d;

    if (target.getComponentCount() == 0) {
      d = minSize;
    }
    else {
      updateGrid(target);
      // Width is a single cell plus its gaps, so inside a viewport the grid can narrow to one
      // column; height is the leading gap plus rowCount rows, each followed by a gap.
      d = new Dimension(hGap + scaledSize.width + hGap, vGap + (rowCount * (scaledSize.height + vGap)));
    }
    return d;
  }


  public void layoutContainer(Container parent) {
    updateGrid(parent);
    Insets insets = parent.getInsets();

    Point loc = new Point();
    int ghGap = computeHGap(parent);

    int r,c,index;
    Component comp;

    for (r = 0; r < rowCount; r++) {
      for (c = 0; c < columnCount; c++) {
        index = (r * columnCount + c);
        // The last row may be partly filled, so layout stops at the first index past the component
        // count.
        if (index >= parent.getComponentCount()) {
          return;
        }
        comp = parent.getComponent(index);

        loc.x = insets.left + ghGap + (c * (scaledSize.width + ghGap));
        loc.y = insets.top + vGap + (r * (scaledSize.height + vGap));

        comp.setBounds(loc.x, loc.y, scaledSize.width, scaledSize.height);
      }
    }
  }


  protected Dimension getViewportSize(Container parent) {
    Dimension d;
    Container p = parent.getParent();
    // Inside a JViewport the visible size sets the columns, not the container's own size.
    if (p != null && p instanceof JViewport) {
      d = p.getSize();
    }
    else {
      d = parent.getSize();
    }
    return d;
  }


  private final void updateGrid(Container parent) {
    int nmembers = parent.getComponentCount();
    Dimension d = getViewportSize(parent);
    Insets insets = parent.getInsets();
    // After the leading gap each column takes a cell plus one gap: width 500, no insets, gap 10
    // and cell 110 give 490 / 120 = 4 columns.
    columnCount = (d.width - (insets.left + insets.right + hGap)) / (scaledSize.width + hGap);
    if (columnCount <= 0) {
      // At least one column, so the row count below never divides by zero in a narrow or unsized
      // container.
      columnCount = 1;
    }
    rowCount = (int) Math.ceil((double) (nmembers) / columnCount);
  }

}
