/*
 * Arranges a central content panel inside three collapsible split panes, each of which holds a
 * TabPanel dock. The bottom split wraps the content panel, the left split wraps the bottom one and
 * the right split wraps the left one, so the right split is the outermost component inside
 * rootPanel. The panel listens to events from its TabPanels to collapse, refit, show a dock alone
 * or put it back. It also acts as a drop target, so a tab dragged near an edge of the content
 * panel is moved into that dock. dockAt picks the edge, getPreviewBounds sizes the outline drawn
 * through DragFeedback, and dropIndex carries the chosen dock from dragEnter and dragOver to drop.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.dock.DragFeedback;
import com.lorrodor.shasta.dock.StringTransferable;

import com.lorrodor.shasta.ui2.AutoScrollDropTarget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * A panel with docks on the left, the right and the bottom of a content panel;
 * tabs can be dropped onto the docks.
 */
public class DockPanel extends JPanel implements DockHost, DropTargetListener {
  /**
   * These constants index both docks and dockContents.
   */
  public static final int LEFT = 0;

  public static final int RIGHT = 1;

  public static final int BOTTOM = 2;

  private static Logger logger = LogManager.getLogger(decodeString(toObfChars("")));

  /**
   * Width in pixels of the edge zones that dockAt accepts as drop targets; the top inset is 0, so
   * the top edge never matches.
   */
  private static final Insets dockInsets = new Insets(0, 40, 40, 40);
  private static final Dimension defaultSize = new Dimension(50, 50);
  private static final Dimension dropPreviewSize = new Dimension(100, 100);

  /**
   * The root dock panel.
   */
  private JPanel rootPanel;

  /**
   * The content panel.
   */
  private JPanel contentPanel;

  /**
   * Parallel arrays indexed by LEFT, RIGHT and BOTTOM: docks[i] is the split pane that shows
   * dockContents[i] beside the rest of the layout.
   */
  private CollapsibleSplitPane[] docks = new CollapsibleSplitPane[3];
  private TabPanel[] dockContents = new TabPanel[3];
  /**
   * The split pane whose dock is currently shown alone in place of rootPanel; it is null while the
   * normal layout is showing.
   */
  private CollapsibleSplitPane activeDock;

  private DropTarget dropTarget;
  private Rectangle previewBounds;

  public DockPanel() {
    contentPanel = new JPanel();
    contentPanel.setLayout(new BorderLayout());

    dockContents[BOTTOM] = new TabPanel();
    dockContents[BOTTOM].addPanelListener(this);
    docks[BOTTOM] = new CollapsibleSplitPane(contentPanel, dockContents[BOTTOM], BOTTOM);

    // Build order matters, because LEFT wraps docks[BOTTOM] and RIGHT wraps docks[LEFT], so each
    // one must exist before the next is created.
    dockContents[LEFT] = new TabPanel();
    dockContents[LEFT].addPanelListener(this);
    docks[LEFT] = new CollapsibleSplitPane(docks[BOTTOM], dockContents[LEFT], LEFT);

    dockContents[RIGHT] = new TabPanel();
    dockContents[RIGHT].addPanelListener(this);
    docks[RIGHT] = new CollapsibleSplitPane(docks[LEFT], dockContents[RIGHT], RIGHT);

    rootPanel = new JPanel(new BorderLayout());
    rootPanel.add(docks[RIGHT], labels[0]);
    setLayout(new BorderLayout());
    add(rootPanel, labels[0]);

    // register drop target listener
    dropTarget = new AutoScrollDropTarget(this, DnDConstants.ACTION_MOVE, this);
  }

  public JPanel getContentPanel() {
    return contentPanel;
  }

  /**
   * dock must be LEFT, RIGHT or BOTTOM, since any other value throws
   * ArrayIndexOutOfBoundsException. A split pane whose isCollapsed() returns false gets
   * setCollapsed(true) and is revalidated after the tab is added.
   */
  public void dock(final Tab tab, final int dock) {
    dockContents[dock].addTab(tab);
    if (!docks[dock].isCollapsed()) {
      docks[dock].setCollapsed(true);
      docks[dock].revalidate();
    }
  }

  public void undock(final Tab tab, final int dock) {
    dockContents[dock].removeTab(tab);
  }

  /**
   * indexOf treats a null result from this lookup as "not in this dock".
   */
  public Tab findItem(int dock, String title) {
    return dockContents[dock].getTabByTitle(title);
  }

  /**
   * Finds the dock that holds a tab with this title and selects that title there; nothing happens
   * if no dock has it.
   */
  public void removeItem(Tab itm) {
    String title = itm.getTitle();
    int dock = indexOf(title);
    if (dock != -1) {
      dockContents[dock].selectTab(title);
    }
  }

  /**
   * Docks are checked in the order LEFT, RIGHT, BOTTOM, so a title found in more than one dock
   * reports the lowest index; the result is -1 if no dock has it.
   */
  public int indexOf(String title) {
    if (findItem(0, title) != null) {
      return 0;
    }
    if (findItem(1, title) != null) {
      return 1;
    }
    if (findItem(2, title) != null) {
      return 2;
    }
    return -1;
  }

  /**
   * Range-checked, unlike the other methods that take a dock index; an out-of-range index returns
   * null instead of throwing.
   */
  public TabPanel getDock(int dock) {
    if (dock >= 0 && dock < dockContents.length) {
      return dockContents[dock];
    } else {
      return null;
    }
  }

  /**
   * Compares by identity. When TabPanel.shortCircuit is set, the loop stops after checking index
   * 0.
   */
  public int indexOfDock(TabPanel dock) {
    for (int i = 0; i < 3; i++) {
      if (dockContents[i] == dock) {
        return i;
      }

      if (TabPanel.shortCircuit) {
        break;
      }
    }
    return -1;
  }

  public void handleEvent(DockEvent event) {
    TabPanel dock = event.getPanel();
    int dockIndex = indexOfDock(dock);
    // Events from a TabPanel that is not one of the three docks are ignored.
    if (dockIndex == -1) {
      return;
    }
    CollapsibleSplitPane container = docks[dockIndex];

    // a dock without tabs changes its collapsed state
    if (event.getType() == 1) {
      if (dock.getTabCount() == 0) {
        container.setCollapsed(false);
      }
      container.revalidate();
    }

    // refit the dock to its minimum size once it is shown in a window
    if (event.getType() == 0 || event.getType() == 1) {
      // Returning here also skips the type 2 branch below, which does no harm because an event of
      // type 0 or 1 cannot be type 2.
      Window window = SwingUtilities.getWindowAncestor(this);
      if (window != null) {
        container.fitToMinimumSize();
      } else {
        return;
      }
    }

    if (event.getType() == 2) {

      // show the dock alone, filling this panel
      if (event.getAction() == 1) {
        // A component can have only one parent, so the dock is detached from its split pane before
        // it is added here directly; activeDock remembers that split pane so the restore path can
        // put the dock back.
        remove(rootPanel);
        container.removeSecondComponent();
        add(dock, labels[0]);
        activeDock = container;
        revalidate();
        repaint();
      }

      // the bottom dock shrinks to its minimum height and can no longer be resized
      else if (event.getAction() == 2) {
        if (dockIndex == BOTTOM) {
          container.setDividerPosition(dock.getMinimumSize().height);
          container.getSplitPane().setEnabled(false);
          revalidate();
          repaint();
        }
      }

      // put the dock back into the dock stack so that the rest of the
      // panels are visible again
      else if (event.getAction() == 0) {
        if (event.getOption() == 1) {
          // A restore request is ignored when no dock is currently shown alone.
          if (activeDock == null) {
            return;
          }
          // removeAll drops the dock that was shown alone; setSecondComponent puts it back into
          // its split pane before rootPanel returns.
          removeAll();
          activeDock.setSecondComponent(dock);
          add(rootPanel, labels[0]);
          activeDock = null;
          revalidate();
          repaint();
        } else if (event.getOption() == 2) {
          // Undoes action 2: the divider can be dragged again and the dock is refitted.
          container.getSplitPane().setEnabled(true);
          container.fitToMinimumSize();
          revalidate();
          repaint();
        }
      }
    }
  }

  /**
   * Clamps size to the dock's minimum width for LEFT or RIGHT, or to its minimum height for
   * BOTTOM, then moves the divider. For example, LEFT with a minimum width of 120 and a size of 80
   * puts the divider at 120.
   */
  public void setDockSize(int size, int dock) {
    Dimension minSize = dockContents[dock].getMinimumSize();
    if (dock == LEFT || dock == RIGHT) {
      if (size >= minSize.width) {
        docks[dock].setDividerPosition(size);
        return;
      }
      size = minSize.width;
      if (!TabPanel.shortCircuit) {
        docks[dock].setDividerPosition(size);
        return;
      }
    }
    if (dock == BOTTOM && size < minSize.height) {
      size = minSize.height;
    }
    docks[dock].setDividerPosition(size);
  }

  public int getDockSize(int dock) {
    return docks[dock].getDividerOffset();
  }

  /**
   * Rejects drags that are not moves and points outside every edge zone. Otherwise it stores
   * dropIndex for drop and draws the preview outline directly on the content panel's Graphics,
   * which is disposed afterwards.
   */
  public void dragEnter(DropTargetDragEvent event) {
    if (!DragFeedback.isMoveAction(event)) {
      event.rejectDrag();
      return;
    }
    dropIndex = dockAt(event.getLocation());
    if (dropIndex == -1) {
      event.rejectDrag();
      return;
    }
    Rectangle previewBounds = getPreviewBounds(dropIndex);
    Graphics g = contentPanel.getGraphics();
    DragFeedback.clearFeedback(g);
    DragFeedback.drawFeedback(g, previewBounds);
    g.dispose();
  }

  public void dragExit(DropTargetEvent event) {
    Graphics g = contentPanel.getGraphics();
    DragFeedback.clearFeedback(g);
    g.dispose();
  }

  private int dropIndex;

  public void dragOver(DropTargetDragEvent event) {
    if (!DragFeedback.isMoveAction(event)) {
      event.rejectDrag();
      return;
    }
    int oldDropIndex = dropIndex;
    dropIndex = dockAt(event.getLocation());
    if (dropIndex != -1) {
      event.acceptDrag(DnDConstants.ACTION_MOVE);
    }

    // The outline is redrawn only when the target dock changes, and the old outline is cleared
    // first. Leaving every zone sets dropIndex to -1, which makes drop reject.
    if (oldDropIndex != dropIndex) {
      Rectangle previewBounds = getPreviewBounds(dropIndex);
      Graphics g = contentPanel.getGraphics();
      if (oldDropIndex != -1) {
        DragFeedback.clearFeedback(g);
      }
      if (previewBounds != null) {
        DragFeedback.drawFeedback(g, previewBounds);
      }
      g.dispose();
    }
  }

  public void dropActionChanged(DropTargetDragEvent event) {
  }

  public void drop(DropTargetDropEvent event) {
    // Feedback is cleared first so the outline disappears whether the drop is accepted or not.
    Graphics g = contentPanel.getGraphics();
    DragFeedback.clearFeedback(g);
    g.dispose();

    if (!DragFeedback.isMoveAction(event)) {
      event.rejectDrop();
      return;
    }
    if (dropIndex == -1) {
      event.rejectDrop();
      return;
    }
    // The data must be a String equal to the title of the tab that DragFeedback reports as being
    // dragged; on a match the tab is removed from its current group and docked at dropIndex.
    Transferable transferable = event.getTransferable();
    try {
      if (transferable.isDataFlavorSupported(StringTransferable.flavor)) {
        String title = (String) transferable.getTransferData(StringTransferable.flavor);
        if (title == null) {
          event.rejectDrop();
          return;
        }
        Tab tab = DragFeedback.getDraggedTab();
        if (tab == null || !tab.getTitle().equals(title)) {
          event.rejectDrop();
          return;
        }
        tab.getGroup().removeTab(tab);
        dock(tab, dropIndex);
        event.dropComplete(true);
        if (!TabPanel.shortCircuit) {
          return;
        }
      }
      event.rejectDrop();
    } catch (Exception ex) {
      logger.error(labels[1] + ex);
      event.rejectDrop();
    }
  }

  /**
   * Converts the point into content-panel coordinates and tests LEFT, BOTTOM and RIGHT in that
   * order, counting only docks whose isCollapsed() is false. For example, with a 600x400 content
   * panel the point (20, 380) gives LEFT, even though y + 40 > 400 would also match BOTTOM.
   */
  private int dockAt(Point point) {
    Rectangle bounds = contentPanel.getBounds();
    point = SwingUtilities.convertPoint(this, point, contentPanel);
    if (!docks[LEFT].isCollapsed()) {
      if (point.x < dockInsets.left) {
        return LEFT;
      }
    }
    if (!docks[BOTTOM].isCollapsed()) {
      if (point.y + dockInsets.bottom > bounds.height) {
        return BOTTOM;
      }
    }
    if (!docks[RIGHT].isCollapsed()) {
      if (point.x + dockInsets.right > bounds.width) {
        return RIGHT;
      }
    }
    return -1;
  }

  /**
   * Starts from the content panel's bounds and cuts them down to a 100-pixel strip along the given
   * edge; any other value returns null. For example, 600x400 bounds with RIGHT give x 500 and
   * width 100.
   */
  private Rectangle getPreviewBounds(int dock) {
    Rectangle bounds = contentPanel.getBounds();
    if (dock == LEFT) {
      bounds.width = dropPreviewSize.width;
    } else if (dock == BOTTOM) {
      bounds.y = bounds.height - dropPreviewSize.height;
      bounds.height = dropPreviewSize.height;
    } else if (dock == RIGHT) {
      bounds.x = bounds.width - dropPreviewSize.width;
      bounds.width = dropPreviewSize.width;
    } else {
      return null;
    }
    return bounds;
  }

  /**
   * A one-char input has its char XORed with 39 before decodeString runs; other lengths pass
   * through unchanged.
   */
  private static char[] toObfChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 39;
    return chars;
  }

  // XOR-decodes an encoded string constant
  private static String decodeString(final char[] chars) {
    for (int i = 0, i2 = chars.length; i < i2; i++) {
      chars[i] ^=
          (i % 5) == 0 ? 50 : (i % 5) == 1 ? 85 : (i % 5) == 2 ? 119 : (i % 5) == 3 ? 18
              : 39;
    }
    return new String(chars).intern();
  }

  /**
   * Static fields initialize in source order, so labels is filled after logger; only instance code
   * (the constructor and drop) reads it.
   */
  private static String[] labels = {
      decodeString(toObfChars("")),
      decodeString(toObfChars("")),
  };
}
