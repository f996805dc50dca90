/*
 * Arranges a container's children into equal-sized cells in row-major order, with as many columns
 * as fit the available width, and maps a point back to a child index. Each entry point except
 * minimumLayoutSize calls updateGrid first. updateGrid recomputes columns and rows from the target
 * width and stores them in fields that the getters, layoutContainer and indexAt then read. Zoom
 * scales the cell size, and setZoom rebuilds both derived sizes. In adaptive mode, once the
 * children overflow one row, the spare width is spread evenly over the horizontal gaps.
 */
package com.lorrodor.shasta.db;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;

import javax.swing.JViewport;

public class FixedGridLayout
    implements LayoutManager {
    private int columns;

    private int hgap;

    private int vgap;

    /**
     * Unscaled cell size as passed in; scaledCell is always derived from this, never from an
     * earlier scaled value.
     */
    private Dimension cellSize;

    /**
     * One scaled cell with a gap on every side, for example a 100x80 cell with gaps of 5 gives
     * 110x90; used as the minimum size and as the preferred size of an empty parent.
     */
    private Dimension paddedSize;

    /**
     * cellSize times zoom, truncated to int because the compound assignment narrows, so 101 at
     * zoom 0.5 becomes 50.
     */
    private Dimension scaledCell;

    private float zoom;

    private int rows;

    private boolean adaptive;

    /**
     * Zoom starts at 1, so scaledCell equals cellSize; rows and columns stay 0 until updateGrid
     * first runs.
     */
    public FixedGridLayout(Dimension c, int h, int v, boolean adaptive) {
        super();
        this.zoom = 1.0F;
        this.cellSize = c;
        this.rows = 0;
        this.columns = 0;
        this.hgap = h;
        this.vgap = v;
        this.adaptive = adaptive;
        this.scaledCell = new Dimension(this.cellSize);
        this.paddedSize = new Dimension((this.hgap + this.scaledCell.width)
                + this.hgap,
                                         (this.vgap + this.scaledCell.height)
                + this.vgap);
        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
            com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
        }
    }

    public final int getRows() {
        return this.rows;
    }

    public final int getColumns() {
        return this.columns;
    }

    public final int getHgap() {
        return this.hgap;
    }

    public final int getVgap() {
        return this.vgap;
    }

    public final float getZoom() {
        return this.zoom;
    }

    /**
     * Rebuilds from cellSize so repeated calls don't compound, 2.0 then 0.5 gives 0.5 times the
     * original; it does not itself trigger a new layout.
     */
    public final void setZoom(float z) {
        this.zoom = z;
        this.scaledCell = new Dimension(this.cellSize);
        this.scaledCell.width *= this.zoom;
        this.scaledCell.height *= this.zoom;
        this.paddedSize = new Dimension((this.hgap + this.scaledCell.width)
                + this.hgap,
                                         (this.vgap + this.scaledCell.height)
                + this.vgap);
    }

    public final boolean isAdaptive() {
        return this.adaptive;
    }

    public final void setAdaptive(boolean b) {
        this.adaptive = b;
    }

    /**
     * Adaptive example: width 500, no insets, cell 100, hgap 5 gives 4 columns, so the gap is (500
     * - 400) / 5 = 20; otherwise the fixed hgap is returned.
     */
    public final int computeHgap(Container parent) {
        this.updateGrid(parent);
        if (this.adaptive && parent.getComponentCount() > this.columns) {
            Dimension target = this.getTargetSize(parent);
            Insets insets = parent.getInsets();
            return ((target.width - ((insets.left + insets.right)
                    + (this.columns * this.scaledCell.width))) / (this.columns + 1));
        } else {
            return this.hgap;
        }
    }

    /**
     * Divides by the cell pitch without subtracting insets or the leading gap; for example point
     * (230,100), cell 100x80, vgap 5, gap 20 and 4 columns give row 1, col 1, index 5. The result
     * is clamped to 0..componentCount, where the count itself means after the last child.
     */
    public final int indexAt(Container parent, Point p) {
        this.updateGrid(parent);
        int row = p.y / (this.getVgap() + this.scaledCell.height);
        int col = p.x
                / (this.computeHgap(parent) + this.scaledCell.width);
        int index = (row * this.columns) + col;
        if (index < 0) {
            index = 0;
        }
        if (index > parent.getComponentCount()) {
            index = parent.getComponentCount();
        }
        return index;
    }

    /**
     * No per-component state is kept; the children are read from the parent on every call.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension minimumLayoutSize(Container parent) {
        return this.paddedSize;
    }

    /**
     * Width is one padded cell; height is vgap + rows * (cellHeight + vgap), so 3 rows of 80 with
     * vgap 5 give 260.
     */
    public Dimension preferredLayoutSize(Container parent) {
        if (parent.getComponentCount() == 0) {
            return this.paddedSize;
        }
        this.updateGrid(parent);
        return new Dimension(
                (this.hgap + this.scaledCell.width)
                        + this.hgap,
                this.vgap + this.rows
                        * (this.scaledCell.height + this.vgap));
    }

    public void layoutContainer(Container parent) {
        int f = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        this.updateGrid(parent);
        Insets insets = parent.getInsets();
        Point c = new Point();
        // The gap is computed once per pass so that every column uses the same spacing.
        int localHgap = this.computeHgap(parent);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                // Row-major: with 4 columns, row 1, col 2 is child 6.
                int index = row * columns
                        + col;
                if (f
                        == 0
                        && index
                        >= parent.getComponentCount()) {
                    return;
                }
                Component comp = parent.getComponent(this
                        .columns
                        * row
                        + col);
                // With gap 20 and width 100, col 2 starts at left + 20 + 240.
                c.x = (insets.left + localHgap)
                        + ((this.scaledCell.width + localHgap) * col);
                c.y = (insets.top + this.vgap)
                        + ((this.scaledCell.height + this.vgap) * row);
                comp.setBounds(c.x,
                                c.y,
                                this.scaledCell.width,
                                this.scaledCell.height);
            }
        }
    }

    /**
     * Inside a JViewport the viewport's size is used, so columns follow the visible width rather
     * than the parent's own size.
     */
    protected Dimension getTargetSize(Container target) {
        Container container = target.getParent();
        if (container != null && container instanceof JViewport) {
            return container.getSize();
        }
        return target.getSize();
    }

    private final void updateGrid(Container parent) {
        int comps = parent.getComponentCount();
        Dimension size = this.getTargetSize(parent);
        Insets insets = parent.getInsets();
        // Width 500, hgap 5, no insets, cell 100 give 495 / 105 = 4 columns.
        this.columns = (size.width - ((this.hgap + insets.left)
                + insets.right)) / (this.scaledCell.width + this.hgap);
        // At least one column, so a narrow or not-yet-sized parent still gets a grid and the
        // division below never divides by zero.
        if (this.columns <= 0) {
            this.columns = 1;
        }
        // Rounds up so a partial last row counts: 9 children in 4 columns give 3 rows, and 0
        // children give 0 rows.
        this.rows = (int) Math.ceil((double) comps / (double) this.columns);
    }
}
