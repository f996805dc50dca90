package com.lorrodor.shasta.db;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;

import javax.swing.JViewport;

public class WrapGridLayout implements LayoutManager {

    private Dimension baseCellSize; // Size of each cell in the grid
    private Dimension cellSize; // The scaled cell size
    private Dimension totalSize;
    private float scale = 1.0f;
    private int hGap; // Horizontal gap between cells
    private int vGap; // Vertical gap between cells
    private int columnCount; // Number of columns in the grid
    private int rowCount; // Number of rows in the grid
    private boolean autoSpacing;

    public WrapGridLayout(Dimension aCellSize, int aHGap, int aVGap, boolean usAutoSpacing) {
        baseCellSize = aCellSize;
        this.rowCount = 0;
        this.columnCount = 0;
        this.hGap = aHGap;
        this.vGap = aVGap;
        this.autoSpacing = usAutoSpacing;

        cellSize = new Dimension(baseCellSize);
        totalSize = new Dimension(hGap + cellSize.width + hGap,
                vGap + cellSize.height + vGap);
    }

    /**
     * @return Number of rows in the layout.
     */
    public final int getRowCount() {
        return rowCount;
    }

    /**
     * @return Number of columns in the layout.
     */
    public final int getColumnCount() {
        return columnCount;
    }

    /**
     * @return The horizontal gap (the space between columns) for this layout.
     */
    public final int getHGap() {
        return hGap;
    }

    /**
     * @return The vertical gap (the space between rows) for this layout.
     */
    public final int getVGap() {
        return vGap;
    }

    /**
     * @return The scale of this layout (1 is the unscaled size)
     */
    public final float getScale() {
        return scale;
    }

    /**
     * Set the current scale of the layout with a zoom factor
     *
     * @param aScale A zoom factor, 1 being the unscaled size
     */
    public final void setScale(float aScale) {
        scale = aScale;
        cellSize = new Dimension(baseCellSize);
        cellSize.width *= scale;
        cellSize.height *= scale;

        totalSize = new Dimension(hGap + cellSize.width + hGap,
                vGap + cellSize.height + vGap);
    }

    /**
     * @return True if the auto-spacing feature is enabled.
     */
    public final boolean isAutoSpacing() {
        return autoSpacing;
    }

    /**
     * Set if the layout should compute an automatic horizontal gap for the
     * layout.
     *
     * @param aToggle True if you want to enable auto-spacing.
     */
    public final void setAutoSpacing(boolean aToggle) {
        autoSpacing = aToggle;
    }

    /**
     * Compute the computed horizontal gap that the layout will use.
     *
     * @param parent is the object you are trying to lay out for
     * @return A computed hgap depending on of the auto-spacing is enabled or
     * not.
     */
    public final int computeGap(Container parent) {
        updateGridSize(parent);
        if (autoSpacing == true && parent.getComponentCount() > columnCount) {
            Dimension size = getLayoutSize(parent);
            Insets insets = parent.getInsets();
            return (size.width - (insets.left + insets.right + (columnCount * cellSize.width)))
                    / (columnCount + 1);
        } else {
            return hGap;
        }
    }

    /**
     * Find at which index is a point placed within the layout.
     *
     * @param aContainer the laid out container.
     * @param point the point.
     * @return The index of the cell under the point, clamped between 0 and
     * the component count.
     */
    public final int indexAt(Container aContainer, Point point) {
        updateGridSize(aContainer);
        int row = point.y / (getVGap() + cellSize.height);
        int col = point.x / (computeGap(aContainer) + cellSize.width);

        int index = (row * columnCount) + col;
        if (index < 0) {
            index = 0;
        }
        if (index > aContainer.getComponentCount()) {
            index = aContainer.getComponentCount();
        }
        return index;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    } // Do nothing

    @Override
    public void removeLayoutComponent(Component comp) {
    } // Do nothing

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return totalSize;
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        if (parent.getComponentCount() == 0) {
            return totalSize;
        }
        updateGridSize(parent);
        return new Dimension(hGap + cellSize.width + hGap,
                vGap + ((cellSize.height + vGap) * rowCount));
    }

    @Override
    public void layoutContainer(Container parent) {

        updateGridSize(parent);

        Insets insets = parent.getInsets();
        Point location = new Point();
        int gap = computeGap(parent);
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                int index = (row * columnCount) + col;
                if (index >= parent.getComponentCount()) {
                    break;
                }
                Component component = parent.getComponent(index);

                location.x = insets.left + gap + ((cellSize.width + gap) * col);
                location.y = insets.top + vGap
                        + ((cellSize.height + vGap) * row);

                // Place component and set size.
                component.setBounds(location.x, location.y, cellSize.width, cellSize.height);
            }
        }
    }

    protected Dimension getLayoutSize(Container parent) {
        Container visibleSurface = parent.getParent();
        if (visibleSurface != null && visibleSurface instanceof JViewport) {
            return visibleSurface.getSize();
        } else {
            return parent.getSize();
        }

    }

    private final void updateGridSize(Container parent) {
        int componentsNumber = parent.getComponentCount();
        Dimension layoutSize = getLayoutSize(parent);
        Insets insets = parent.getInsets();
        columnCount = (layoutSize.width - (hGap + insets.left + insets.right)) / (cellSize.width + hGap);
        if (columnCount <= 0) {
            columnCount = 1;
        }
        rowCount = (int) Math.ceil((double) componentsNumber / (double) columnCount);
    }
}
