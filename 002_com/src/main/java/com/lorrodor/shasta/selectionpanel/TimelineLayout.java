package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.util.AppContext;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.document.DocumentManager;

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

/**
 * A custom layout manager that supports multi-row layout of
 * components within a container.
 * TimelineItemPanel's are positioned absolutely on a scrollable panel (TimelinePanel), where 
 * one pixel on the screen is a fixed amount of milliseconds defined in ActionTracker.
 *
 */
public class TimelineLayout implements LayoutManager2 {
  private static Logger log = LoggerFactory.getLogger(decode(""));

  private int rowHeight; // distance between neighboring rows
  private int itemHeight; // height of each cell
  private int topMargin; // offset from the top of the panel to the first row of cells
  private int defaultWidth; // default cell width if not specified
  /** Nested map indexed by row number and column number **/
  private TreeMap<Integer, TreeMap<Integer, Component>> rows;

  /**
   * Decodes a string stored in XOR-masked form.
   */
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 62;
          break;
        case 1:
          key = 81;
          break;
        case 2:
          key = 14;
          break;
        case 3:
          key = 119;
          break;
        default:
          key = 69;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Construct a layout instance with the specified row height and item height
   *
   * @param rowHeight distance between two rows
   * @param itemHeight the height of each item
   * @param topMargin vertical offset from top of panel
   */
  public TimelineLayout(int rowHeight, int itemHeight, int topMargin) {
    this.rowHeight = rowHeight;
    this.itemHeight = itemHeight;
    this.topMargin = topMargin;
    rows = new TreeMap<Integer, TreeMap<Integer, Component>>();
  }

  /**
   * Add a component with a constraint
   */
  public void addLayoutComponent(Component comp, Object constraints) {
    IntPair coord = (IntPair) constraints;
    TreeMap<Integer, Component> children = rows.get(coord.first);
    if (children == null) {
      children = new TreeMap<Integer, Component>();
      rows.put(coord.first, children);
    }
    children.put(coord.second, comp);
  }

  /**
   * Add a component with a name
   */
  public void addLayoutComponent(String name, Component comp) {
    // not used
  }

  /**
   * Remove the component from the layout
   */
  public void removeLayoutComponent(Component comp) {
    boolean stat$Flag = ActionTracker.breakLoops;
    List<Integer> cols = new LinkedList<Integer>();
    List<Integer> rowsWithNoCell = new LinkedList<Integer>();
    for (Iterator<Integer> rowsIt = rows.keySet().iterator(); !stat$Flag && rowsIt.hasNext();) {
      Integer rowIter = rowsIt.next();
      TreeMap<Integer, Component> row = rows.get(rowIter);
      cols.clear();
      for (Iterator<Integer> colIt = row.keySet().iterator(); colIt.hasNext();) {
        Integer colIter = colIt.next();
        Component c = row.get(colIter);
        if (c.equals(comp)) {
          cols.add(colIter);
        }
      }
      for (Iterator<Integer> colIt = cols.iterator(); colIt.hasNext();) {
        row.remove(colIt.next());
        if (row.isEmpty()) {
          rowsWithNoCell.add(rowIter);
        }
      }
    }
    for (Iterator<Integer> rowIt = rowsWithNoCell.iterator(); rowIt.hasNext();) {
      rows.remove(rowIt.next());
      if (stat$Flag) {
        break;
      }
    }
  }

  /**
   * Get preferred size of the container
   */
  public Dimension preferredLayoutSize(Container parent) {
    boolean stat$Flag = ActionTracker.breakLoops;
    int width, height;
    int totalLength = 0;
    boolean useDocumentLength = true;

    if (ActionTracker.getInstance().getScope() == SlideMode.CURRENT_SLIDE) {
      Page page = AppContext.getCurrentPage();
      totalLength = page != null ? page.getVisibleCount(false) : 0;
      useDocumentLength = stat$Flag;
    }

    if (useDocumentLength) {
      Document2 bean = (Document2) DocumentManager.getInstance().getDocument();
      if (bean != null) {
        totalLength = bean.getItems3().computeExtent();
      }
    }
    width = ActionTracker.timeToPixels(totalLength);
    height = getRowCount()*rowHeight;

    Insets insets = parent.getInsets();
    width += insets.left + insets.right;
    height += insets.top + insets.bottom;
    
    Dimension availSize = getAvailableSize(parent);
    Dimension dim;
    if (parent.isVisible()) {
      dim = new Dimension(Math.max(width, availSize.width), height);
    } else {
      dim = new Dimension(Math.max(width, availSize.width), insets.top + insets.bottom);
    }
    return dim;
  }

  /**
   * Get minimum size of the container
   */
  public Dimension minimumLayoutSize(Container parent) {
    return new Dimension(0, 0);
  }

  /**
   * Get maximum size of the container
   */
  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  /**
   * Get horizontal alignment of the container
   */
  public float getLayoutAlignmentX(Container target) {
    return 0.0f;
  }

  /**
   * Get vertical alignment of the container
   */
  public float getLayoutAlignmentY(Container target) {
    return 0.0f;
  }

  /**
   * Invalidate the layout
   **/
  public void invalidateLayout(Container target) {
  }

  /**
   * Lay out the container
   */
  public void layoutContainer(Container container) {
    boolean stat$Flag = ActionTracker.breakLoops;
    if (container.getComponentCount() == 0) {
      return;
    }
    if (ActionTracker.getInstance().getCurrentLevel() == null) {
      return;
    }

    Document2 bean = (Document2) DocumentManager.getInstance().getDocument();
    if (bean == null) {
      return;
    }
    Page page = AppContext.getCurrentPage();
    if (page == null) {
      return;
    }

    defaultWidth = ActionTracker.timeToPixels(bean.getBounds().getFrameDelay());

    int offset = 0;
    // total length of all frames preceding the current one in the document
    if (ActionTracker.getInstance().getScope() == SlideMode.ALL_SLIDES) {
      offset = page.getParentDocument().offsetBefore(page, false);
    }

    int yCoord = topMargin;
    for (TreeMap<Integer, Component> children : rows.values()) {
      TimelineItemPanel prevComp = null;
      for (Iterator<Component> compIter = children.values().iterator(); compIter.hasNext();) {
        Component comp = compIter.next();
        boolean timelineComp = (comp instanceof TimelineItemPanel);
        if (!stat$Flag) {
          if (timelineComp) {
            TimelineItemPanel currComp = (TimelineItemPanel) comp;
            layoutCell(container, currComp, offset, yCoord);
            if (prevComp != null && prevComp.isMovable() && prevComp.getX()+prevComp.getWidth()==currComp.getX()) {
              currComp.onSelectionChanged(true);
              if (stat$Flag) {
                currComp.onSelectionChanged(false);
              }
            }
            else {
              currComp.onSelectionChanged(false);
            }
            prevComp = currComp;
          }
        }
        if (stat$Flag) {
          break;
        }
      }
      yCoord += rowHeight;
      if (stat$Flag) {
        return;
      }
    }
  }

  /**
   * Get the number of rows specified by the constraints.
   *
   * @return the number of rows that the timeline layout will take
   */
  public int getRowCount() {
    return rows.size();
  }

  private void layoutCell(Container container, TimelineItemPanel cell, int offset, int yCoord) {
    Insets insets = container.getInsets();
    int start = cell.getStart();
    int duration = cell.getDuration();
    int xCoord = insets.left + ActionTracker.timeToPixels(offset + start);
    int width = Math.max(ActionTracker.timeToPixels(duration), cellWidth(cell));
    cell.setBounds(xCoord - cell.getMinWidth(), yCoord, width, itemHeight);
  }

  private int cellWidth(TimelineItemPanel cell) {
    return cell.isMinimumSizeSet() ? cell.getMinimumSize().width : defaultWidth;
  }

  /**
   * Utility method to determine the size available to the laid out panel.
   *
   * @param parent the container laid out by this layout
   * @return size of the enclosing viewport, or of the container itself
   */
  protected Dimension getAvailableSize(Container parent) {
    Container vp = parent.getParent();
    return vp != null && (vp instanceof JViewport) ? vp.getSize() : parent.getSize();
  }
}
