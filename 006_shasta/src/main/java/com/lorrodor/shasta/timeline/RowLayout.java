/*
 * Lays timeline icons out in rows. Components added with a LayoutSlot are kept in a map from row
 * to position to component. layoutContainer walks that map in ascending key order, stacking rows
 * rowSpacing apart below topMargin. It converts each icon's logical left and extent to pixels
 * through ZoomManager's current level, so a level change needs a fresh layout. preferredLayoutSize
 * sizes the container from the slide or document duration and the row count, and never returns
 * less than the enclosing viewport.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.model.ControlFlags;
import com.lorrodor.shasta.model.Document2;
import com.lorrodor.shasta.util.ActiveProject;
import com.lorrodor.shasta.util.DebugLog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JViewport;

import org.apache.log4j.Logger;

public class RowLayout implements LayoutManager2
{
    /**
     * Pixel width of the document's default page duration at the current zoom. It is set on each
     * full layoutContainer pass and stays 0 until the first such pass.
     */
    private int defaultWidth;
    private int rowHeight;
    private int rowSpacing;
    private int topMargin;
    /**
     * Maps row key to (position key to component). Row keys only set the order: rows keyed 0 and 5
     * still land at topMargin and topMargin + rowSpacing.
     */
    private TreeMap<Integer, TreeMap<Integer, Component>> rows;
    private static Logger logger = DebugLog.getLogger("");

    public RowLayout(int rowSpacing, int rowHeight, int topMargin)
    {
        super();
        this.rowSpacing = rowSpacing;
        this.rowHeight = rowHeight;
        this.topMargin = topMargin;
        rows = new TreeMap<Integer, TreeMap<Integer, Component>>();
    }

    /**
     * A component added without a LayoutSlot is not recorded, so layoutContainer never positions
     * it.
     */
    public void addLayoutComponent(String name,
            Component comp)
    {

    }

    public void removeLayoutComponent(Component comp)
    {
        // Keys are collected first and removed after the scan, because removing from row while
        // iterating its key set would break the iteration. A row left empty stays in rows and
        // still counts in getRowCount.
        List<Integer> toRemove = new LinkedList<Integer>();

        for (TreeMap<Integer, Component> row : rows.values())
        {
            toRemove.clear();

            for (Integer key : row.keySet())
            {
                if (row.get(key).equals(comp))
                {
                    toRemove.add(key);
                }
            }

            for(Integer key : toRemove)
            {
                row.remove(key);
            }
        }
    }

    
    
    public Dimension preferredLayoutSize(Container parent)
    {
        int width = 0;

        // Logical width is the current presentation's length in CURRENT_SLIDE scope and the
        // document's total duration otherwise. With nothing loaded it stays 0.
        switch(ZoomManager.getInstance().getScope())
        {
            case CURRENT_SLIDE:
                ControlFlags presentation = ActiveProject.getCurrent();
                
                if (presentation != null)
                {
                  width = presentation.getLength();
                }
                break;
                
            default:
                
                Document2 document = (Document2) DocumentManager.getInstance()
                    .getDocument();
                
                if (document != null)
                {
                    width = document.getPageList().getTotalDuration(true);
                }
                break;                
        }
        
        // At a level weight of 100, a length of 2500 becomes round(2500 * 100 / 1000) = 250
        // pixels.
        width = ZoomManager.toScreen(width);

        int height = getRowCount() * rowSpacing;

        Insets insets = parent.getInsets();
        width += insets.left + insets.right;
        height += insets.top + insets.bottom;

        Dimension targetSize = getTargetSize(parent);

        // When hidden, height collapses to the insets while the width is kept.
        if (parent.isVisible())
          return new Dimension(
                Math.max(width, targetSize.width),
                Math.max(height, targetSize.height));

        // else
        return new Dimension(
              Math.max(width, targetSize.width),
              insets.top + insets.bottom);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return new Dimension(0, 0);
    }

    public void layoutContainer(Container parent)
    {
        // Each early return leaves the components at their previous bounds.
        if (parent.getComponentCount() == 0)
        {
            return;
        }
        
        ItemSpec level = ZoomManager.getInstance().getCurrentLevel();
        
        if (level == null)
        {
          return;
        }
        
        Document2 document = (Document2) DocumentManager.getInstance().getDocument();

        if (document == null)
          return;
        
        
        ControlFlags presentation = ActiveProject.getCurrent();

        if (presentation == null)
          return;

        defaultWidth = ZoomManager.toScreen(
            document.getPageSize().getDefaultDuration());
        
        int delta = 0;
        
        switch (ZoomManager.getInstance().getScope())
        {
          // In ALL_SLIDES scope, the presentation's start time within its parent list is added so
          // icons land on the whole-document axis. Other scopes use 0.
          case ALL_SLIDES:
          {
            delta = presentation.getParentList().getStartTime(presentation, true);
            break;
          }
        }
        
        IconHolder componentObj = null;
        IconHolder prevObj = null;

        int top = topMargin;
        
        for (TreeMap<Integer, Component> row : rows.values())
        {
            prevObj = null;
          
            for (Component component : row.values())
            {
                // Children that are not IconHolder are skipped and never positioned.
                boolean isObj = component instanceof IconHolder;

                if (isObj)
                {
                    componentObj = (IconHolder) component;

                    // Placed before the join test, so the getX and getWidth values read below
                    // already come from this pass for both icons.
                    placeComponent(parent, componentObj, delta, top);
                    
                    // joined when it directly follows a joinable neighbour
                    if (prevObj != null && prevObj.isJoinable()
                        && prevObj.getX() + prevObj.getWidth() == componentObj.getX())
                    {
                      componentObj.setJoined(true);
                    }
                    else
                    {
                      componentObj.setJoined(false);
                    }
                    
                    prevObj = componentObj;
                }
            }

            // Each row takes one rowSpacing step whatever its key, including rows emptied by
            // removal.
            top += rowSpacing;
            prevObj = null;
        }
    }

    public void addLayoutComponent(Component comp, Object position)
    {
        // Any other constraint type throws ClassCastException. A second component with the same
        // row and position replaces the first in the map, leaving the first unplaced.
        LayoutSlot constraints = (LayoutSlot) position;

        TreeMap<Integer, Component> row = rows.get(constraints.row);
        if (row == null)
        {
            row = new TreeMap<Integer, Component>();
            rows.put(constraints.row, row);
        }

        row.put(constraints.position, comp);
    }

    public Dimension maximumLayoutSize(Container target)
    {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target)
    {
        return 0;
    }

    public float getLayoutAlignmentY(Container target)
    {
        return 0;
    }

    public void invalidateLayout(Container target)
    {

    }

    public int getRowCount()
    {
        return rows.size();
    }

    /**
     * At weight 100, with OnlyVisible 1000, getLeft 500 and insets.left 4, left is 4 +
     * toScreen(1500) = 154, then shifted left by the handle offset. The width, taken from getTop,
     * is raised to at least minWidthOf, and the height is always rowHeight.
     */
    private void placeComponent(Container parent, IconHolder icon, int OnlyVisible, int top)
    {
        Insets insets = parent.getInsets();
        int logiLeft = icon.getLeft();
        int logiWidth = icon.getTop();
        
        int left = insets.left + ZoomManager.toScreen(OnlyVisible + logiLeft);
        int width = ZoomManager.toScreen(logiWidth);

        width = Math.max(width, minWidthOf(icon));

        icon.setBounds(left - icon.getHandleOffset(), top, width, rowHeight);
    }

    /**
     * An explicitly set minimum width wins; otherwise the default-duration width from the last
     * layout pass is used.
     */
    private int minWidthOf(IconHolder icon)
    {
        if (icon.isMinimumSizeSet())
        {
          return icon.getMinimumSize().width;
        }

        return defaultWidth;
    }

    protected Dimension getTargetSize(Container parent)
    {
        // Inside a JViewport the viewport's size is the visible area, and preferredLayoutSize uses
        // it as a floor.
        Container target = parent.getParent();

        if (target != null && target instanceof JViewport)
            return target.getSize();

        return parent.getSize();
    }
}
