/*
 * Lays out thumbnail panels in a Swing container as rows of columns, using the zoom model's
 * current preset to turn model coordinates into pixels. Components enter the grid only through the
 * constraint form of addLayoutComponent, which files them by row and column. preferredLayoutSize
 * takes its width from the current page or from the whole page setup, depending on the fit mode.
 * layoutContainer walks the rows in ascending order, gives each thumbnail its bounds and decides
 * whether it joins its left neighbour. defaultWidth is refreshed on each layout pass before any
 * thumbnail width is computed.
 */
package com.lorrodor.shasta.analytics;

import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.EnvironmentUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JViewport;

import org.apache.log4j.Logger;

public class SlideGridLayout implements LayoutManager2 {
    private static Logger LOG = DebugLog.getLogger(
            "".intern());

    private int rowSpacing;
    private int componentHeight;
    /**
     * Screen width of the document viewport, recomputed by each full layout pass; used as the
     * fallback thumbnail width.
     */
    private int defaultWidth;
    private int topOffset;

    /**
     * Outer key is the row and inner key is the column; TreeMap ordering makes layout go top to
     * bottom and left to right.
     */
    private TreeMap<Integer, TreeMap<Integer, Component>> rows;

    public SlideGridLayout(int rowSpacing, int componentHeight, int topOffset) {
        this.rowSpacing = rowSpacing;
        this.componentHeight = componentHeight;
        this.topOffset = topOffset;
        rows = new TreeMap<Integer, TreeMap<Integer, Component>>();
    }

    /**
     * Components added without a constraint are not recorded, so they are never positioned.
     */
    public void addLayoutComponent(String name, Component component) {
    }

    /**
     * Matching columns are collected first and removed afterwards, because removing from a key set
     * while iterating it throws ConcurrentModificationException; a row left with no columns stays
     * in the map and is still counted by rowCount.
     */
    public void removeLayoutComponent(Component component) {
        List<Integer> columns = new LinkedList<Integer>();
        for (TreeMap<Integer, Component> columnsToComponents : rows.values()) {
            columns.clear();
            for (Iterator<Integer> it = columnsToComponents.keySet().iterator(); it.hasNext(); ) {
                int column = it.next();
                boolean contains = columnsToComponents.get(column).equals(component);
                if (contains) {
                    columns.add(column);
                }
                if (ZoomModel.debugFlag != 0) break;
            }
            for (Iterator<Integer> it = columns.iterator(); it.hasNext(); ) {
                int column = it.next();
                columnsToComponents.remove(column);
                if (ZoomModel.debugFlag != 0) break;
            }
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        int width = 0;
        // Width is in model units and is scaled afterwards; with no current page, or no document
        // in the other fit mode, it stays 0.
        if (ZoomModel.getInstance().getFitMode() == FitMode.CURRENT_SLIDE) {
            Page page = EnvironmentUtils.getCurrentPage();
            width = page != null ? page.getWidth() : 0;
        } else {
            DrawingDocument dd = (DrawingDocument) DocumentManager.getInstance().getDocument();
            if (dd != null) {
                width = dd.getPageSetup().getTotalWidth(true);
            }
        }
        int totalWidth = ZoomModel.modelToScreen(width);
        int totalHeight = rowCount() * rowSpacing;

        Insets insets = parent.getInsets();
        int w = totalWidth + (insets.left + insets.right);
        int h = totalHeight + (insets.top + insets.bottom);

        Dimension viewportSize = getViewportSize(parent);
        // A visible parent is at least as large as its viewport so it fills the visible area; a
        // hidden one collapses to its vertical insets.
        if (parent.isVisible())
            return new Dimension(Math.max(w, viewportSize.width), Math.max(h, viewportSize.height));
        else
            return new Dimension(Math.max(w, viewportSize.width), insets.top + insets.bottom);

    }

    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    public void layoutContainer(Container parent) {
        // Returns without moving anything when there are no components, no preset, no document or
        // no current page.
        if (parent.getComponentCount() == 0 || ZoomModel.getInstance().getPreset() == null) return;

        DrawingDocument dd = (DrawingDocument) DocumentManager.getInstance().getDocument();
        if (dd == null) {
            return;
        }
        Page selectedPage = EnvironmentUtils.getCurrentPage();
        if (selectedPage == null) return;

        defaultWidth = ZoomModel.modelToScreen(dd.getViewport().getWidth());

        // model offset of the current page when all slides are shown
        int currentCol = ZoomModel.getInstance().getFitMode() == FitMode.ALL_SLIDES ?
                selectedPage.getOwnerGroup().indexOf(selectedPage, true) :
                0;

        // Each row, even one with no thumbnails, advances y by rowSpacing; with topOffset 10 and
        // rowSpacing 40, the third row sits at y = 90.
        int y = topOffset;
        ThumbnailPanel lastPanel = null;
        for (TreeMap<Integer, Component> map : rows.values()) {
            for (Iterator<Component> it = map.values().iterator(); it.hasNext(); ) {
                Component component = it.next();
                boolean isThumbnail = component instanceof ThumbnailPanel;
                if (isThumbnail) {
                    ThumbnailPanel panel = (ThumbnailPanel) component;
                    layoutComponent(parent, panel, currentCol, y);

                    // check for joined
                    if (lastPanel != null && lastPanel.isJoinable() && (lastPanel.getX() + lastPanel.getWidth()) == panel.getX()) {
                        // A panel is joined only when the previous thumbnail in the same row is
                        // joinable and ends exactly at this panel's x; lastPanel is cleared per
                        // row, so joins never cross rows.
                        panel.setJoined(true);
                    } else {
                        panel.setJoined(false);
                    }
                    lastPanel = panel;
                }
                if (ZoomModel.debugFlag != 0) break;
            }
            y += rowSpacing;
            lastPanel = null;
            if (ZoomModel.debugFlag != 0) break;
        }
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        // constraints must be a LayoutConstraint, or the cast throws; reusing a row and column
        // replaces the earlier component, which then drops out of layout.
        LayoutConstraint c = (LayoutConstraint) constraints;
        TreeMap<Integer, Component> m = rows.get(c.row);
        if (m == null) {
            m = new TreeMap<Integer, Component>();
            rows.put(c.row, m);
        }
        m.put(c.column, comp);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.0f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.0f;
    }

    public void invalidateLayout(Container target) {
    }

    /**
     * Counts empty rows as well, so it also sets the preferred height.
     */
    public int rowCount() {
        return rows.size();
    }

    private void layoutComponent(Container parent, ThumbnailPanel comp, int currentCol, int top) {
        Insets insets = parent.getInsets();
        // Position is computed in model units, then scaled and shifted by the left inset and the
        // panel's offset; if modelToScreen gives 300, the inset is 5 and the offset is 2, x
        // becomes 303.
        int x = comp.getModelX() + currentCol;
        int width = comp.getModelWidth();

        x = insets.left + ZoomModel.modelToScreen(x);
        width = ZoomModel.modelToScreen(width);
        width = Math.max(width, componentWidth(comp));

        int y = top;
        comp.setBounds(x - comp.getOffsetX(), y, width, componentHeight);
    }

    private int componentWidth(ThumbnailPanel comp) {
        // Floor for a thumbnail's width: its explicit minimum width when set, otherwise the
        // viewport-derived defaultWidth.
        return comp.isMinimumSizeSet() ? comp.getMinimumSize().width : defaultWidth;
    }

    /**
     * Inside a JViewport the viewport's size is used, because the parent itself may be larger than
     * the visible area.
     */
    protected Dimension getViewportSize(Container parent) {
        Container parentParent;
        if ((parentParent = parent.getParent()) != null && parentParent instanceof JViewport)
            return parentParent.getSize();
        else
            return parent.getSize();
    }

}
