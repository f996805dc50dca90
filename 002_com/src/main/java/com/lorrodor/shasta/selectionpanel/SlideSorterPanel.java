/*
 * Shows the child nodes of one Page as timeline item panels inside a scroll pane with a header
 * bar, and lets the user select, move and resize them with the mouse. setSection rebuilds the
 * panels from the page's children and marks each one selected according to the selection held by
 * EventDispatcher. The mouse handlers run a drag state machine: mousePressed picks a DragMode, the
 * first mouseDragged calls beginDrag, every later drag step calls endDrag, and mouseReleased ends
 * with cancelDrag or commitDrag. beginDrag snapshots the page's node tree once, and each drag step
 * restores that snapshot before applying the new position, so steps never build on each other. A
 * confirmed change is passed to TextEditAction as a list of LayoutSlot values.
 */
package com.lorrodor.shasta.selectionpanel;


import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.action8.TextEditAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.behavior.LayoutSlot;
import com.lorrodor.shasta.ui2.SyncViewportScrollPane;
import com.lorrodor.shasta.ui3.CheckedConfirmDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.DocumentNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Registered as mouse and motion listener on every item panel it creates, so one instance receives
 * the events of all its panels and keeps the shared drag state.
 */
public class SlideSorterPanel extends JPanel implements MouseListener, MouseMotionListener, ItemChangeListener {

    private static final String confirmTitle;
    private static final String singleSlideMessage;
    private static final String multiSlideMessage;
    private static final Color selectionFill;
    private static final Color accentColor;

    private static final int GAP = 17;
    /**
     * Width in pixels of the hit zone at each panel edge; at 0 only the first pixel column, or the
     * last one at width - 1, starts a resize.
     */
    private static final int ZERO = 0;
    /**
     * Panels narrower than this many pixels never enter a resize mode, so a press on them can only
     * select or move.
     */
    private static final int MIN_RESIZE_WIDTH = 5;

    private SlideBarPanel header;
    private TimelinePanel slideContainer;
    private SyncViewportScrollPane scrollPane;

    private boolean shown;
    /**
     * Set in mousePressed and reset to NONE at the end of every mouseReleased; mouseDragged
     * ignores item drags while it is NONE.
     */
    private DragMode dragMode;
    /**
     * Pointer x within the pressed panel, used as the origin of the MOVE delta.
     */
    private int dragStartX;

    private Page section;

    /**
     * Time before this page in its parent document, computed in setSection; positions are shifted
     * by it only when the scope is ALL_SLIDES.
     */
    private int leftOffset;
    /**
     * Minimum width in pixels a west-edge resize may leave, recomputed on each press from the host
     * panel's minimum item count.
     */
    private int minSlideWidth;

    /**
     * Set by updateSelection so that the next setSection call only refreshes selected flags and
     * keeps the existing panels.
     */
    private boolean selectionChanged;
    /**
     * True from the first drag event after a press until the release, so beginDrag runs once per
     * gesture.
     */
    private boolean dragging;

    /**
     * Panels currently marked selected; a MOVE drag shifts all of them together.
     */
    private List<TimelineItemPanel> selectedViews;

    /**
     * Pre-drag offset, span and spacing rule of every node in the page subtree, filled by
     * beginDrag and restored on every drag step.
     */
    private HashMap<com.lorrodor.shasta.view.Node, SlideSnapshot> snapshots;

    private static final String[] lookupTable;

    public SlideSorterPanel() {
        dragMode = DragMode.NONE;
        selectedViews = new ArrayList<TimelineItemPanel>();
        selectionChanged = false;
        dragging = false;

        // Listens for mode changes; itemChanged only repaints.
        ActionTracker.getInstance().addModeListener(this);

        setLayout(new BorderLayout());

        header = new SlideBarPanel();
        // Motion events from the header footer reach mouseMoved and mouseDragged here as well.
        header.getFooter().addMouseMotionListener(this);

        slideContainer = new TimelinePanel(this);
        // The item container stays hidden until setShown(true).
        slideContainer.setVisible(false);

        scrollPane = new SyncViewportScrollPane(slideContainer);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setViewportBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, SystemColor.controlShadow));
        // As the column header, the header bar scrolls horizontally together with the items.
        scrollPane.setColumnHeaderView(header);

        add(scrollPane, lookupTable[0]);

        setAutoscrolls(true);
        // An extra motion listener on the container itself, separate from the listeners on each
        // item panel.
        slideContainer.addMouseMotionListener(new CursorResetListener(this));
    }

    public void setSection(Page section) {
        // When the selection was changed from this panel, the page argument is ignored and the
        // existing panels only get their selected flags updated.
        if (selectionChanged) {
            refreshSelection();
            selectionChanged = false;
            return;
        }

        TimelineItemPanel activeSlide = null;
        com.lorrodor.shasta.view.Node current = null;
        // The last selected node marks the panel to scroll into view once the rebuild is done.
        if (!EventDispatcher.getInstance().getValues().isEmpty()) {
            current = (com.lorrodor.shasta.view.Node) EventDispatcher.getInstance().getValues().getLast();
        }
        this.section = section;

        leftOffset = this.section.getParentDocument().offsetBefore(this.section, false);
        // A new map per page, so snapshots never hold nodes of a previous page.
        snapshots = new HashMap<com.lorrodor.shasta.view.Node, SlideSnapshot>();

        // Listeners are detached before removeAll so that removed panels no longer call back into
        // this panel.
        for (int i = 0; i < slideContainer.getComponentCount(); i++) {
            Component c = slideContainer.getComponent(i);
            c.removeMouseListener(this);
            c.removeMouseMotionListener(this);
        }
        slideContainer.removeAll();

        // A hidden page gets no panels at all.
        if (section.isVisible()) {
            int row = 0;
            // Children are walked from last to first, so the last qualifying child gets row 0;
            // with three qualifying children, children 2, 1 and 0 get rows 0, 1 and 2.
            for (int column = section.getChildCount() - 1; column >= 0; column--) {
                com.lorrodor.shasta.view.Node child = section.getChildAt(column);
                if (!ItemCounter.isCountable(child)) {
                    // Qualifying children of a ConnectorTool or SlideGroup share one row, with the
                    // child's index as column; skipped children leave gaps in the column numbers.
                    if (child instanceof com.lorrodor.shasta.view.ConnectorTool
                            || child instanceof com.lorrodor.shasta.view.SlideGroup) {
                        for (int colone = 0; colone < child.getChildCount(); colone++) {
                            com.lorrodor.shasta.view.Node children = child.getChildAt(colone);
                            if (!ItemCounter.isCountable(children)) {
                                TimelineItemPanel itemne;
                                if (children instanceof com.lorrodor.shasta.view.PanelView) {
                                    itemne = new IconItemPanel(children, isInSelection(children), true);
                                } else {
                                    itemne = new SlideItemPanel(children, isInSelection(children), true);
                                }
                                slideContainer.add(itemne, new IntPair(row, colone));
                                itemne.addMouseListener(this);
                                itemne.addMouseMotionListener(this);
                                if (current != null && current == children) {
                                    activeSlide = itemne;
                                }
                            }
                        }
                    } else {
                        TimelineItemPanel item = new SlideItemPanel(child, isInSelection(child), false);
                        slideContainer.add(item, new IntPair(row));
                        item.addMouseListener(this);
                        item.addMouseMotionListener(this);
                        if (current != null && current == child) {
                            activeSlide = item;
                        }
                    }
                    // The row advances once per qualifying top-level child, whether it became one
                    // panel or a whole group row.
                    row++;
                }
            }
        } // if visible

        // Each panel was built with its selected flag from isInSelection, so the list is rebuilt
        // from those flags.
        selectedViews.clear();

        for (int i = 0; i < slideContainer.getComponentCount(); i++) {
            TimelineItemPanel panel = (TimelineItemPanel) slideContainer.getComponent(i);
            if (panel.isSelected()) {
                selectedViews.add(panel);
            }
        }

        header.setSlide(section);
        invalidate();
        repaint();

        // With no active panel, the whole page range is tested and scrolled to instead.
        if (!isVisibleInViewport(activeSlide)) {
            slideContainer.scrollRectToVisible(computeBounds(activeSlide));
        }
    }

    /**
     * Checks whether the panel's pixel range, or the whole page when slide is null, overlaps the
     * viewport horizontally; for example start 100 and duration 50 against viewport x 120, width
     * 200 gives 100 < 320 and 150 > 120, so true.
     */
    private boolean isVisibleInViewport(TimelineItemPanel slide) {
        int offset = 0;
        // In ALL_SLIDES scope the pixel positions count from the start of the document, so the
        // page's own offset is added.
        if (ActionTracker.getInstance().getScope() == SlideMode.ALL_SLIDES) {
            offset = section.getParentDocument().offsetBefore(section, false);
        }

        int start = ActionTracker.timeToPixels(offset);
        int duration = ActionTracker.timeToPixels(section.getSpan());

        if (slide != null) {
            int sstart = slide.getStart();
            int sduration = slide.getDuration();
            start = ActionTracker.timeToPixels(offset + sstart);
            duration = ActionTracker.timeToPixels(sduration);
        }

        Rectangle viewport = getViewport().getViewRect();
        return (start < (viewport.x + viewport.width)) && ((start + duration) > viewport.x);
    }

    /**
     * Same pixel range as isVisibleInViewport, returned as a rectangle at y 0 with height 1 for
     * scrollRectToVisible.
     */
    private Rectangle computeBounds(TimelineItemPanel slide) {
        int offset = 0;
        if (ActionTracker.getInstance().getScope() == SlideMode.ALL_SLIDES) {
            offset = section.getParentDocument().offsetBefore(section, false);
        }

        int start = ActionTracker.timeToPixels(offset);
        int duration = ActionTracker.timeToPixels(section.getSpan());

        if (slide != null) {
            int sstart = slide.getStart();
            int sduration = slide.getDuration();
            start = ActionTracker.timeToPixels(offset + sstart);
            duration = ActionTracker.timeToPixels(sduration);
        }

        return new Rectangle(start, 0, duration, 1);
    }

    /**
     * Re-marks every existing panel against the current selection without rebuilding any panel.
     */
    private void refreshSelection() {
        selectedViews.clear();
        for (int i = 0; i < slideContainer.getComponentCount(); i++) {
            TimelineItemPanel view = (TimelineItemPanel) slideContainer.getComponent(i);
            boolean inSelection = isInSelection(view.getItem());
            view.setSelected(inSelection);
            if (inSelection) {
                selectedViews.add(view);
            }
        }
        invalidate();
        repaint();
    }

    /**
     * Directly selectable nodes, DocumentNodes and SlideViewlets count when they are themselves in
     * the selection. Other nodes with children count only when all their children are selected,
     * and a Window2 counts when its parent is the current single value.
     */
    private boolean isInSelection(com.lorrodor.shasta.view.Node component) {
        List<com.lorrodor.shasta.view.Node> selection = EventDispatcher.getInstance().getValues();
        boolean inSelection = false;

        if ((component.isSelectable()) || (component instanceof DocumentNode)
                || (component instanceof com.lorrodor.shasta.view.SlideViewlet)) {
            return selection.contains(component);
        }
        if (component.getChildCount() > 0 && !(component instanceof com.lorrodor.shasta.view.Window2)) {
            return selection.containsAll(component.getChildren());
        }
        if (component instanceof com.lorrodor.shasta.view.Window2
                && component.getParent() == EventDispatcher.getInstance().getValue()) {
            inSelection = true;
        }
        return inSelection;
    }

    /**
     * Shows or hides only the item container; the header bar stays visible.
     */
    public void setShown(boolean shown) {
        this.shown = shown;
        slideContainer.setVisible(this.shown);
        validate();
        repaint();
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Lets this pane share a vertical scroll model with another component, so both scroll
     * together.
     */
    public void setVerticalScrollModel(BoundedRangeModel model) {
        scrollPane.getVerticalScrollBar().setModel(model);
    }

    /**
     * ----------------------------------------------------------------------------------------------------
     * ItemChangeListener
     * ----------------------------------------------------------------------------------------------------
     */
    @Override
	public void itemChanged(ItemEvent2 event) {
        repaint();
    }

    /**
     * ----------------------------------------------------------------------------------------------------
     * MouseListener, MouseMotionListener
     * ----------------------------------------------------------------------------------------------------
     */
    @Override
	public void mouseClicked(MouseEvent event) {
        if (!(event.getSource() instanceof TimelineItemPanel)) {
            return;
        }
        com.lorrodor.shasta.view.Node item = ((TimelineItemPanel) event.getSource()).getItem();
        // Only a double click runs the node's controller, with a blank ActionEvent sourced from
        // this panel.
        if (event.getClickCount() > 1) {
            com.lorrodor.shasta.action.BaseAction action = item.getController();
            if (action != null) {
                action.actionPerformed(new ActionEvent(this, 0, ""));
            }
        }
    }

    @Override
	public void mouseEntered(MouseEvent arg0) {
    }

    @Override
	public void mouseExited(MouseEvent arg0) {
    }

    @Override
	public void mousePressed(MouseEvent event) {
        if (!(event.getSource() instanceof TimelineItemPanel)) {
            return;
        }
        TimelineItemPanel view = (TimelineItemPanel) event.getSource();
        com.lorrodor.shasta.view.Node item = view.getItem();
        // Recomputed on every press because the minimum depends on the host of the pressed item.
        minSlideWidth = ActionTracker.timeToPixels(item.getHostPanel().getSections().getMinItems());
        // The popup trigger may arrive on press or on release depending on the platform, so both
        // handlers check it. An unlocked, unselected item is selected first so the menu acts on
        // it.
        if (event.isPopupTrigger()) {
            if (!item.isLocked() && !view.isSelected()) {
                selectSlide(item);
            }
            showPopupMenu(event);
        }
        // Locked items can open a menu but are never selected or dragged.
        if (item.isLocked()) {
            return;
        }
        // Shift and Ctrl both extend the selection.
        boolean isCtrlDown = event.isShiftDown() || event.isControlDown();
        // Pressing an already selected panel leaves the selection alone, so a multi-selection
        // survives to be moved as a group.
        if (!view.isSelected()) {
            updateSelection(item, isCtrlDown);
        }
        // The west zone needs a border and the east zone needs a resizable panel; with a width of
        // 40 the east zone is x >= 39.
        boolean allowResize = view.getWidth() >= MIN_RESIZE_WIDTH;
        if (allowResize && view.hasBorder() && event.getX() <= ZERO) {
            dragMode = DragMode.WEST_END;
            return;
        }
        if (allowResize && view.isResizable() && event.getX() >= (view.getWidth() - 1 - ZERO)) {
            dragMode = DragMode.EAST_END;
            return;
        }
        // MOVE starts only on a highlighted panel; otherwise dragMode stays NONE and drags are
        // ignored.
        if (view.isHighlighted()) {
            dragMode = DragMode.MOVE;
            dragStartX = event.getX();
        }
    }

    @Override
	public void mouseReleased(MouseEvent event) {
        TimelineItemPanel view = (TimelineItemPanel) event.getSource();
        setCursor(Cursor.getDefaultCursor());
        if (dragging) {
            dragging = false;
            // No confirmation is asked when hasChanges reports false, and the drag is committed
            // directly.
            boolean confirmed = !hasChanges(dragMode, view.getTimeRange());
            if (!confirmed) {
                String msg = QResourceManager.getInstance().getFormattedString(singleSlideMessage,
                        view.getTimeRange().getLabel());
                // The multi-slide message is used only when a MOVE shifted more than one panel.
                if (dragMode == DragMode.MOVE && selectedViews.size() > 1) {
                    msg = QResourceManager.getInstance().getFormattedString(multiSlideMessage,
                            view.getTimeRange().getLabel());
                }
                confirmed = CheckedConfirmDialog.confirm(Application.getInstance().getFrame(), confirmTitle, msg,
                        lookupTable[1]);
                if (confirmed) {
                    // On confirmation the dragged panel's time range is replaced before commitDrag
                    // reads it.
                    applyResize(dragMode, view);
                } else {
                    // Declining restores the pre-drag tree and redraws the header from the
                    // restored page.
                    cancelDrag(view);
                    Page section = view.getSlide();
                    header.setSlide(section);
                    invalidate();
                    revalidate();
                    repaint();
                }
            }
            if (confirmed) {
                commitDrag(view);
            }
        }
        // Reset on every release, including ones with no drag, so the next press starts clean.
        dragMode = DragMode.NONE;

        if (event.isPopupTrigger()) {
            showPopupMenu(event);
        }
    }

    @Override
	public void mouseMoved(MouseEvent event) {
        if (event.getSource() instanceof TimelineItemPanel) {
            TimelineItemPanel view = (TimelineItemPanel) event.getSource();
            boolean allowResize = view.getWidth() >= MIN_RESIZE_WIDTH;
            if (allowResize && view.hasBorder() && event.getPoint().x <= ZERO) {
                setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
            } else if (allowResize && view.isResizable() && event.getPoint().x >= (view.getWidth() - 1 - ZERO)) {
                setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            } else {
                setCursor(Cursor.getDefaultCursor());
            }
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    @Override
	public void mouseDragged(MouseEvent evt) {
        // Dragging on the ruler scrolls the items so the pointer's x stays visible, with no change
        // to any item.
        if (evt.getSource() instanceof TimeRuler) {
            Rectangle view = new Rectangle(evt.getX(), scrollPane.getViewport().getY(), 1, 1);
            slideContainer.scrollRectToVisible(view);
            return;
        }
        if (dragMode == DragMode.NONE) {
            return;
        }
        TimelineItemPanel view = (TimelineItemPanel) evt.getSource();
        // On the first drag event the cursor is set and beginDrag takes the one snapshot used for
        // the whole gesture.
        if (!dragging) {
            dragging = true;
            if (dragMode == DragMode.WEST_END) {
                setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
            } else if (dragMode == DragMode.EAST_END) {
                setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            } else {
                setCursor(Cursor.getDefaultCursor());
            }
            beginDrag(view);
        }
        boolean allSlides = ActionTracker.getInstance().getScope() == SlideMode.ALL_SLIDES;
        int minX = getMinX();
        Rectangle bounds = view.getBounds();
        int offset = view.getStart();
        int span = view.getDuration();
        if (dragMode == DragMode.EAST_END) {
            // The pointer x is relative to the panel, so it is the new width; a pointer at x 80
            // gives width 80 and span pixelsToTime(80), and negative x clamps to 0.
            bounds.width = Math.max(ZERO, evt.getX());
            span = ActionTracker.pixelsToTime(bounds.width);
        } else if (dragMode == DragMode.WEST_END) {
            // The right edge stays fixed while the left edge follows the pointer; the left edge is
            // kept at least minSlideWidth left of the right edge and not left of minX.
            int pos = bounds.x + bounds.width;
            bounds.x += evt.getX();
            bounds.x = Math.min(bounds.x, pos - minSlideWidth);
            bounds.x = Math.max(minX, bounds.x);
            // Example: x 200, width 100, pointer -30, minSlideWidth 20 and minX 0 give pos 300, x
            // 170 and width 130.
            bounds.width = pos - bounds.x;
            int shift = (allSlides) ? leftOffset : 0;
            // The time start is taken from x plus the panel's minimum width, minus the page offset
            // in ALL_SLIDES scope, and floored at 0.
            offset = Math.max(0, ActionTracker.pixelsToTime(bounds.x + view.getMinWidth()) - shift);
            span = ActionTracker.pixelsToTime(bounds.width);
        } else if (dragMode == DragMode.MOVE) {
            // The first pass shrinks the delta so that no selected panel passes minX; panels at x
            // 50 and 120 with delta -80 and minX 0 end with delta -50.
            int offsetDragX = evt.getX() - dragStartX;
            Iterator<TimelineItemPanel> it = selectedViews.iterator();
            int minStart = 0;
            while (it.hasNext()) {
                TimelineItemPanel slidePanel = it.next();
                Rectangle slideBounds = slidePanel.getBounds();
                minStart = slideBounds.x + offsetDragX;
                if (minStart < minX) {
                    offsetDragX = minX - slideBounds.x;
                }
            }
            int shift = (allSlides) ? leftOffset : 0;
            it = selectedViews.iterator();
            // The second pass applies the clamped delta to every selected panel, converting each
            // new x to a time start.
            while (it.hasNext()) {
                TimelineItemPanel slidePanel = it.next();
                Rectangle slideBounds = slidePanel.getBounds();
                slideBounds.x += offsetDragX;
                offset = Math.max(0, ActionTracker.pixelsToTime(slideBounds.x + slidePanel.getMinWidth()) - shift);
                slidePanel.setStart(offset);
            }
        }
        // Resizes change only the dragged panel; MOVE already set starts on all selected panels.
        if (dragMode != DragMode.MOVE) {
            view.setStart(offset);
            view.setDuration(span);
        }
        // Applied on every drag step, so the node tree and layout follow the pointer live.
        endDrag(view);
        Page slide = view.getSlide();
        header.setSlide(slide);
        slideContainer.revalidate();
        slideContainer.repaint();
        invalidate();
        repaint();
    }

    /**
     * Left limit for dragging in pixels: 0, or the page's start when the scope is ALL_SLIDES and
     * leftOffset is not zero.
     */
    private int getMinX() {
        boolean allSlides = ActionTracker.getInstance().getScope() == SlideMode.ALL_SLIDES;
        int limit = 0;
        if (allSlides) {
            limit += leftOffset;
        }
        if (limit == 0) {
            return 0;
        }
        return ActionTracker.timeToPixels(limit);
    }

    /**
     * Marks the panels taking part as moving, then snapshots the whole page subtree before any
     * change is made.
     */
    private void beginDrag(TimelineItemPanel view) {
        if (dragMode == DragMode.MOVE) {
            Iterator<TimelineItemPanel> it = selectedViews.iterator();
            while (it.hasNext()) {
                TimelineItemPanel panel = it.next();
                panel.startMove();
            }
        } else {
            view.startMove();
        }
        snapshots.clear();
        captureState(section, snapshots);
    }

    private void endDrag(TimelineItemPanel view) {
        // New starts and durations are recorded before restoreState resets the tree, then applied
        // again to the restored tree and laid out. Each step therefore starts from the pre-drag
        // state, not from the previous step.
        HashMap<TimelineItemPanel, LayoutSlot> map = new HashMap<TimelineItemPanel, LayoutSlot>();
        if (dragMode == DragMode.MOVE) {
            Iterator<TimelineItemPanel> it = selectedViews.iterator();
            while (it.hasNext()) {
                TimelineItemPanel panel = it.next();
                map.put(panel, new LayoutSlot(panel.getItem(), panel.getStart(), panel.getDuration()));
            }
            restoreState(snapshots);

            Set<TimelineItemPanel> keys = map.keySet();
            Iterator<TimelineItemPanel> itt = keys.iterator();
            while (itt.hasNext()) {
                TimelineItemPanel panel = itt.next();
                LayoutSlot location = map.get(panel);
                panel.resize(location.getStart(), location.getDuration());
            }
            section.layoutTree();
        } else {
            int offset = view.getStart();
            int span = view.getDuration();
            restoreState(snapshots);
            view.resize(offset, span);
            section.layoutTree();
        }
    }

    /**
     * Puts the tree back to its pre-drag state and ends the move on the panels that took part.
     */
    private void cancelDrag(TimelineItemPanel view) {
        restoreState(snapshots);
        snapshots.clear();
        if (dragMode == DragMode.MOVE) {
            Iterator<TimelineItemPanel> it = selectedViews.iterator();
            while (it.hasNext()) {
                TimelineItemPanel panel = it.next();
                panel.endMove();
            }
        } else {
            view.endMove();
        }
    }

    /**
     * Records the final positions as LayoutSlot selections, restores the pre-drag tree, and only
     * then passes the selections to TextEditAction. The action therefore starts from the original
     * state.
     */
    private void commitDrag(TimelineItemPanel view) {
        List<LayoutSlot> views = new ArrayList<LayoutSlot>();
        if (dragMode == DragMode.MOVE) {
            HashMap<TimelineItemPanel, LayoutSlot> map = new HashMap<TimelineItemPanel, LayoutSlot>();
            Iterator<TimelineItemPanel> it = selectedViews.iterator();
            while (it.hasNext()) {
                TimelineItemPanel panel = it.next();
                map.put(panel, new LayoutSlot(panel.getItem(), panel.getStart(), panel.getDuration()));
            }
            restoreState(snapshots);

            Set<TimelineItemPanel> keys = map.keySet();
            Iterator<TimelineItemPanel> itt = keys.iterator();
            while (itt.hasNext()) {
                TimelineItemPanel panel = itt.next();
                LayoutSlot location = map.get(panel);
                views.add(panel.createSelection(location.getStart(), location.getDuration()));
            }

            TextEditAction.instance.applyToItems(views);
        } else {
            int offset = view.getStart();
            int span = view.getDuration();
            restoreState(snapshots);
            views.add(view.createSelection(offset, span));
            TextEditAction.instance.applyToItems(views);
        }
    }

    /**
     * Depth-first walk that snapshots the given node and every node below it.
     */
    private void captureState(com.lorrodor.shasta.view.Node view, HashMap<com.lorrodor.shasta.view.Node, SlideSnapshot> snapshots) {
        snapshots.put(view, new SlideSnapshot(view));
        for (com.lorrodor.shasta.view.Node child : view.getChildren()) {
            captureState(child, snapshots);
        }
    }

    /**
     * Restores offset, span and spacing rule of every snapshotted node. The rule is cloned each
     * time, so restoring again later still starts from the snapshot's own copy.
     */
    private void restoreState(HashMap<com.lorrodor.shasta.view.Node, SlideSnapshot> snapshots) {
        Set<com.lorrodor.shasta.view.Node> keys = snapshots.keySet();
        Iterator<com.lorrodor.shasta.view.Node> it = keys.iterator();
        while (it.hasNext()) {
            com.lorrodor.shasta.view.Node view = it.next();
            SlideSnapshot snapshot = snapshots.get(view);
            view.setStartOffset(snapshot.getOffset());
            view.setSpan(snapshot.getSpan());
            view.setBehavior((SpacingRule) snapshot.getStyle().clone());
        }
    }

    /**
     * Decides whether a release needs confirmation. An east-edge drag needs it when the range
     * lacks a minimum or break support, and a west-edge drag when it lacks join or break support.
     * A MOVE needs it when any selected panel lacks join support, and an empty selection never
     * does.
     */
    private boolean hasChanges(DragMode dragMode, SpacingRule updated) {
        if (dragMode == DragMode.EAST_END) {
            boolean result = !updated.hasMinimum() || !updated.supportsBreak();
            return result;
        }
        if (dragMode == DragMode.WEST_END) {
            boolean result = !updated.supportsJoin() || !updated.supportsBreak();
            return result;
        }
        Iterator<TimelineItemPanel> it = selectedViews.iterator();
        while (it.hasNext()) {
            TimelineItemPanel slideView = it.next();
            boolean result = slideView.getTimeRange().supportsJoin();
            if (!result) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both edge modes give the dragged panel a copy of its own range. In MOVE mode it gets a copy
     * of each selected range that lacks join support, and the last one found is kept.
     */
    private void applyResize(DragMode dragMode, TimelineItemPanel view) {
        SpacingRule timeRange = view.getTimeRange().createCopy();

        if (dragMode == DragMode.EAST_END) {
            view.setTimeRange(timeRange);
        } else if (dragMode == DragMode.WEST_END) {
            view.setTimeRange(timeRange);
        } else {
            for (TimelineItemPanel slideView : selectedViews) {
                if (!slideView.getTimeRange().supportsJoin()) {
                    timeRange = slideView.getTimeRange().createCopy();
                    view.setTimeRange(timeRange);
                }
            }
        }
    }

    /**
     * A plain selection that replaces the current one.
     */
    private void selectSlide(com.lorrodor.shasta.view.Node item) {
        updateSelection(item, false);
    }

    private void updateSelection(com.lorrodor.shasta.view.Node item, boolean extend) {
        if (item.isLocked()) {
            return;
        }
        // Set before any branch, so even an ignored childless node makes the next setSection only
        // refresh.
        selectionChanged = true;
        if (extend) {
            // Extending adds nodes with the same mapping that isInSelection checks: the node
            // itself, a Window2's parent, or every child of a container.
            if ((item.isSelectable()) || (item instanceof DocumentNode) || (item instanceof com.lorrodor.shasta.view.SlideViewlet)) {
                EventDispatcher.getInstance().addValue(this, item);
                return;
            }
            if (item instanceof com.lorrodor.shasta.view.Window2) {
                EventDispatcher.getInstance().addValue(this, item.getParent());
                return;
            }
            if (item.getChildCount() > 0) {
                Iterator<com.lorrodor.shasta.view.Node> it = item.getChildren().iterator();
                while (it.hasNext()) {
                    com.lorrodor.shasta.view.Node component = it.next();
                    EventDispatcher.getInstance().addValue(this, component);
                }
                return;
            }
            return;
        }
        // Without extend the selection is replaced, using the same mapping.
        if ((item.isSelectable()) || (item instanceof DocumentNode) || (item instanceof com.lorrodor.shasta.view.SlideViewlet)) {
            EventDispatcher.getInstance().setValue(this, item);
            return;
        }
        if (item instanceof com.lorrodor.shasta.view.Window2) {
            EventDispatcher.getInstance().setValue(this, item.getParent());
            return;
        }
        if (item.getChildCount() > 0) {
            EventDispatcher.getInstance().setValues(this, item.getChildren());
            return;
        }
    }

    /**
     * Locked items always get the page's menu, and unlocked items fall back to it when they have
     * none; the point is converted to this panel's coordinates before showing.
     */
    private void showPopupMenu(MouseEvent event) {
        if (!(event.getSource() instanceof TimelineItemPanel)) {
            return;
        }
        com.lorrodor.shasta.view.Node item = ((TimelineItemPanel) event.getSource()).getItem();
        com.lorrodor.shasta.menu.ContextPopupMenu menu;
        if (item.isLocked()) {
            menu = section.getSelectionModel();
        } else {
            menu = item.getSelectionModel();
            if (menu == null) {
                menu = section.getSelectionModel();
            }
        }
        Point location = SwingUtilities.convertPoint((Component) event.getSource(), event.getPoint(), this);
        if (menu != null) {
            menu.showAt(this, location);
        }
    }

    public JScrollBar getHorizontalScrollBar() {
        return scrollPane.getHorizontalScrollBar();
    }

    public JViewport getViewport() {
        return scrollPane.getViewport();
    }

    static {
        // Message keys and layout strings are built once at class load through joinChars and
        // splitChars; the title is then looked up through the resource manager.
        multiSlideMessage = joinChars(splitChars(""));
        singleSlideMessage = joinChars(splitChars(""));

        lookupTable = new String[2];
        lookupTable[0] = joinChars(splitChars(""));
        lookupTable[1] = joinChars(splitChars(""));

        confirmTitle = QResourceManager.getInstance().getString(joinChars(splitChars("")));

        accentColor = new Color(0x29, 0x96, 0xcc);

        Color color = SystemColor.textHighlight;
        // The system highlight color with alpha 0x19 (25 of 255), making a light, see-through
        // fill.
        selectionFill = new Color(color.getRed(), color.getGreen(), color.getBlue(), 0x19);
    }

    /*** package ***/

    static int getLeftOffset(SlideSorterPanel context) {
        // Package accessors that let the timeline container and its panels read this panel's page,
        // offset and colors.
        return context.leftOffset;
    }

    /*** package ***/

    static Page getSection(SlideSorterPanel context) {
        return context.section;
    }

    /*** package ***/

    static Color getSelectionColor() {
        return selectionFill;
    }

    /*** package ***/

    static TimelinePanel getSlideContainer(SlideSorterPanel context) {
        return context.slideContainer;
    }

    /*** package ***/

    static Color getAccentColor() {
        return accentColor;
    }

    /**
     * Strings obfuscation algorithm.
     */

    private static char[] splitChars(java.lang.String text) {
        char[] chars = text.toCharArray();
        // Only single-character strings are changed, with their character XORed with 127; longer
        // strings pass through unchanged.
        if (chars.length == 1) {
            chars[0] ^= (char) (0x80 - 1);
        }
        return chars;
    }

    private static String joinChars(char[] chars) {
        char[] buffer = chars;
        int length = buffer.length;
        // XORs each character in place with one of five constants chosen by index modulo 5; the
        // result is interned so equal strings share one instance.
        for (int index = 0; index < length; index++) {
            char a = buffer[index];
            buffer[index] = (char) (a ^ ((index % 5 == 0) ? 118 : ((index % 5 == 1) ? 20 : ((index % 5 == 2) ? 115
                    : ((index % 5 == 3) ? 103 : 127)))));
        }
        return new String(buffer).intern();
    }

}
