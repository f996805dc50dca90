/*
 * Shows one page as a horizontal timeline: a ruler header above a row of panels, one per shown
 * node, and lets the user select, move and resize those panels with the mouse. load rebuilds the
 * panels from the page and the shared selection, while select and deselect push changes back to
 * SelectionManager and set a flag so that the next load only re-highlights. A drag runs in order:
 * mousePressed picks a DragMode, the first mouseDragged snapshots every node's timing, each later
 * step resets the model from that snapshot and applies the new size, and mouseReleased either
 * confirms, cancels or hands the edit to AdjustTimingAction. In the all-slides zoom scope, screen
 * positions include the offset of earlier slides, and that offset is subtracted to get logical
 * positions.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.menu.AdjustTimingAction;
import com.lorrodor.shasta.ui2.SyncViewportScrollPane;
import com.lorrodor.shasta.ui3.CheckedConfirmDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.PanelView;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.arrange.Bookmark;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.selectionpanel.DragMode;
import com.lorrodor.shasta.selectionpanel.ItemCounter;
import com.lorrodor.shasta.selectionpanel.SlideBarPanel;
import com.lorrodor.shasta.selectionpanel.SlideMode;
import com.lorrodor.shasta.selectionpanel.TimeRuler;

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
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Listens to its own panels and to the ruler footer for mouse input, and registers itself with
 * ZoomManager for mode changes in the constructor.
 */
public class TimelineView extends JPanel
        implements MouseListener, MouseMotionListener, SelectionListener
{
    /**
     * The logger name and the resource keys below are unmasked once, at class load, by the static
     * helpers at the end of the class.
     */
    private static Logger log =
        LoggerFactory.getLogger(unmask(toMaskedChars("")));
    /** Resource string shown in the drag confirmation dialog. */
    private static final String titleKey = QResourceManager.getInstance().
            getString(unmask(toMaskedChars("")));
    /** Resource key for the single-item drag message. */
    private static final String singleMoveMessageKey =
        unmask(toMaskedChars(""));
    /** Resource key for the multi-item move message. */
    private static final String multiMoveMessageKey =
        unmask(toMaskedChars(""));
    /** Shared highlight color. */
    private static final Color accentColor = new Color(41, 150, 204);
    /** Translucent selection highlight color. */
    private static final Color selectionColor;

    /**
     * Column header of the scroll pane; drags on its footer scroll the row, and it is pointed at
     * the page again after each load or drag step.
     */
    private SlideBarPanel ruler;
    /**
     * Holds one BasePanel per shown node, each added with a GridCell constraint; it stays hidden
     * until setContentVisible(true) is called.
     */
    private SlideGridPanel slideRow;
    private SyncViewportScrollPane scrollPane;
    /**
     * Only mirrored into slideRow's visibility.
     */
    private boolean contentVisible;

    /**
     * Set by mousePressed, read by the drag and release handlers, and reset to NONE at the end of
     * every mouseReleased.
     */
    private DragMode dragMode = DragMode.NONE;
    /**
     * x of the press in the pressed panel's coordinates; each MOVE drag step measures dx from it.
     */
    private int dragStartX;
    /**
     * The page given to the last full load; captureState walks its tree and isVisibleInViewport
     * measures its span.
     */
    private Page currentSlide;
    /**
     * Logical offset of currentSlide after the slides before it in its document, from
     * offsetBefore; subtracted from positions in the all-slides scope.
     */
    private int slideOffset;
    /**
     * Set just before this view changes the shared selection, so that the next call to load only
     * re-highlights instead of rebuilding the panels.
     */
    private boolean selectionChanged = false;
    /**
     * True from the first drag event after a press until the release; a release without it is
     * handled as a click.
     */
    private boolean dragging = false;

    /**
     * Panels whose host counts as selected, rebuilt by load and refreshSelection; a MOVE drag acts
     * on all of them.
     */
    private List<BasePanel> selectedItems = new ArrayList<BasePanel>();
    /**
     * Pre-drag timing of every node under currentSlide, keyed by node; load makes a fresh map and
     * the first drag step fills it.
     */
    private HashMap<Node, ViewState> snapshots;

    /** Layout constraint and confirmation dialog strings. */
    private static final String[] strings = {
        unmask(toMaskedChars("")), unmask(toMaskedChars(""))
    };

    /**
     * Builds the selection color from the system text highlight with alpha 25 of 255, giving a
     * faint translucent tint.
     */
    static
    {
        Color hilite = SystemColor.textHighlight;
        selectionColor = new Color(hilite.getRed(), hilite.getGreen(),
                hilite.getBlue(), 25);
    }

    /**
     *  Creates new timeline panel.
     */
    public TimelineView()
    {
        // Registers for zoom mode changes; ZoomManager's scope and scale drive every screen and
        // logical conversion in this class.
        ZoomManager.getInstance().addModeListener(this);
        setLayout(new BorderLayout());

        this.ruler = new SlideBarPanel();
        // Drags on the ruler footer reach mouseDragged, which scrolls the row instead of editing
        // anything.
        this.ruler.getFooter().addMouseMotionListener(this);

        this.slideRow = new SlideGridPanel(this);
        // The row stays hidden until setContentVisible(true), so at first only the ruler shows.
        this.slideRow.setVisible(false);
        this.scrollPane = new SyncViewportScrollPane(this.slideRow);
        this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
        this.scrollPane.setViewportBorder(BorderFactory.
            createMatteBorder(0, 0, 1, 0, SystemColor.controlShadow));
        // As the column header, the ruler scrolls horizontally in step with the row.
        this.scrollPane.setColumnHeaderView(this.ruler);

        // The first entry of strings serves as the BorderLayout constraint.
        add(this.scrollPane, strings[0]);
        setAutoscrolls(true);
        
        // A separate adapter listens on the row itself; this view's own listeners are added per
        // panel in load.
        this.slideRow.addMouseMotionListener(new CursorResetAdapter(this));
    }

    /**
     *  Respond to selection change from UI.
     *
     *  @param  slides  the page to show.
     */
    public void load(Page slides)
    {
        // If the view was caused by a selection change, do an in place
        // refresh to hilite selected items and then return
        if (this.selectionChanged)
        {
            // Panels and snapshots stay in place here; only the highlights and selectedItems
            // change.
            refreshSelection();
            this.selectionChanged = false;
            return;
        }

        Node selected = null;
        BasePanel selectedPanel = null;

        if (!SelectionManager.getInstance().getItems().isEmpty())
        {
            // The most recently selected node; its panel, if one is shown, becomes the scroll
            // target at the end.
            selected = (Node)SelectionManager.getInstance().
                getItems().getLast();
        }

        this.currentSlide = slides;
        // Computed once here for the drag handlers; isVisibleInViewport and getViewBounds compute
        // the same value themselves.
        this.slideOffset = this.currentSlide.getParentDocument().
            offsetBefore(this.currentSlide, false);
        // A new map drops snapshots taken against the previous node tree.
        this.snapshots = new HashMap<Node, ViewState>();

        // Detaches this view from the old panels before removeAll, so discarded panels no longer
        // call back into it.
        for (int i = 0; i < this.slideRow.getComponentCount(); i++)
        {
            Component comp = this.slideRow.getComponent(i);
            comp.removeMouseListener(this);
            comp.removeMouseMotionListener(this);
        }

        // Create a column for each visible slide
        this.slideRow.removeAll();
        // A hidden page gets an empty row, yet the ruler and the scroll check below still run.
        if (slides.isVisible())
        {
            int nodeIndex = 0;
            // Children are walked from last to first, so nodeIndex 0 goes to the last shown child.
            // For example, children A, B and C, all shown, give C 0, B 1 and A 2.
            for (int i = slides.getChildCount() - 1; i >= 0; i--)
            {
                Node slide = slides.getChildAt(i);
                // Nodes for which isCountable returns true get no panel and use up no nodeIndex.
                boolean hide = ItemCounter.isCountable(slide);

                if (!hide)
                {
                    // For container nodes, just show the children
                    if (slide instanceof ConnectorTool || slide instanceof SlideGroup)
                    {
                        // Each shown child of a ConnectorTool or SlideGroup gets its own panel;
                        // they share the container's nodeIndex and are told apart by child index
                        // j. The container gets no panel itself, and nodeIndex still advances
                        // after it even if every child is skipped.
                        for (int j = 0; j < slide.getChildCount(); j++)
                        {
                            Node comp = slide.getChildAt(j);
                            hide = ItemCounter.isCountable(comp);
                            if (!hide)
                            {
                                BasePanel panel;
                                // PanelView children get an IconPanel; other children and all
                                // top-level nodes get a HighlightPanel. The last constructor
                                // argument is true only for container children.
                                if (comp instanceof PanelView)
                                {
                                    panel = new IconPanel(comp,
                                        isSelectedItem(comp), true);
                                }
                                else
                                {
                                    panel = new HighlightPanel(comp,
                                        isSelectedItem(comp), true);
                                }

                                GridCell sc =
                                    new GridCell(nodeIndex, j);
                                this.slideRow.add(panel, sc);
                                panel.addMouseListener(this);
                                panel.addMouseMotionListener(this);

                                // Identity comparison: only the panel of the exact selected node
                                // becomes the scroll target.
                                if (selected != null && (selected == comp))
                                {
                                    selectedPanel = panel;
                                }
                            }
                        }
                    }
                    else
                    {
                        BasePanel panel;
                        panel = new HighlightPanel(slide, isSelectedItem(slide),
                            false);
                        GridCell sc = new GridCell(nodeIndex);
                        this.slideRow.add(panel, sc);
                        panel.addMouseListener(this);
                        panel.addMouseMotionListener(this);

                        if (selected != null && (selected == slide))
                        {
                            selectedPanel = panel;
                        }
                    }
                    nodeIndex++;
                }
            }
        }
        this.selectedItems.clear();

        // Taken from each panel's isSelected, which was set at construction from isSelectedItem.
        for (int i = 0; i < this.slideRow.getComponentCount(); i++)
        {
            BasePanel gi = (BasePanel)this.slideRow.getComponent(i);
            if (gi.isSelected())
            {
                this.selectedItems.add(gi);
            }
        }

        // Update the ruler for this page
        this.ruler.setSlide(slides);

        invalidate();
        repaint();

        // With no selected panel, both the check and the scroll use the whole page span instead.
        if (!isVisibleInViewport(selectedPanel))
        {
            this.slideRow.scrollRectToVisible(getViewBounds(selectedPanel));
        }
    }

    /**
     *  Compute whether the selected item is visible in the viewport.
     *
     *  @param  panel   the panel to check.
     */
    private boolean isVisibleInViewport(BasePanel panel)
    {
        int left = 0;
        int length = 0;
        int offset = 0;
        // In the all-slides scope the row also shows the preceding slides, so the page starts
        // offsetBefore logical units in; otherwise it starts at 0.
        if (ZoomManager.getInstance().getScope() == SlideMode.ALL_SLIDES)
        {
            offset = this.currentSlide.getParentDocument().
                offsetBefore(this.currentSlide, false);
        }
        left = ZoomManager.toScreen(offset);
        length = ZoomManager.toScreen(this.currentSlide.getSpan());
        // With a panel, the range becomes the panel's left edge added to that offset, with its
        // length taken from getTopEdge; both values go through toScreen.
        if (panel != null)
        {
            offset += panel.getLeftEdge();
            length = panel.getTopEdge();
            left = ZoomManager.toScreen(offset);
            length = ZoomManager.toScreen(length);
        }

        Rectangle rect = getViewport().getViewRect();
        // Strict overlap test. For example, with view x 100 and width 200, left 250 and length 100
        // give 250 < 300 and 350 > 100, so the range is visible; a left of 300 fails the first
        // test, so a range starting exactly at the view's end counts as hidden.
        return (left < rect.x + rect.width && left + length > rect.x);
    }

    /**
     *  Get the bounds to scroll to for the selected item, or for the
     *  whole slide when no item is selected.
     *
     *  @param  panel   the selected component.
     */
    private Rectangle getViewBounds(BasePanel panel)
    {
        int left = 0;
        int length = 0;
        int offset = 0;
        // Same range as isVisibleInViewport, so the rectangle scrolled to is exactly the range
        // that test found outside the view.
        if (ZoomManager.getInstance().getScope() == SlideMode.ALL_SLIDES)
        {
            offset = this.currentSlide.getParentDocument().
                offsetBefore(this.currentSlide, false);
        }
        left = ZoomManager.toScreen(offset);
        length = ZoomManager.toScreen(this.currentSlide.getSpan());
        if (panel != null)
        {
            offset += panel.getLeftEdge();
            length = panel.getTopEdge();
            left = ZoomManager.toScreen(offset);
            length = ZoomManager.toScreen(length);
        }

        // Only the x range matters to the caller; the rectangle is 1 pixel high at y 0.
        return new Rectangle(left, 0, length, 1);
    }

    /**
     *  Just change highlighting on items.
     */
    private void refreshSelection()
    {
        // Applies the same rule as load, but updates the existing panels in place instead of
        // rebuilding them.
        this.selectedItems.clear();
        for (int i = 0; i < this.slideRow.getComponentCount(); i++)
        {
            BasePanel gi = (BasePanel)this.slideRow.getComponent(i);
            boolean selected = isSelectedItem(gi.getHost());
            gi.setSelected(selected);
            if (selected)
            {
                this.selectedItems.add(gi);
            }
        }

        invalidate();
        repaint();
    }

    /**
     *  Compute whether to hilight this item as selected.
     *
     *  @param  host    the node to check.
     */
    private boolean isSelectedItem(Node host)
    {
        boolean selected = false;

        List<Node> selectedList =
                SelectionManager.getInstance().getItems();

        // Three cases in order. Selectable nodes, DocumentNode and SlideViewlet match by
        // membership in the selection list; other nodes with children count only when every child
        // is selected; a PageLayout counts when its parent is SelectionManager's current
        // selection. Anything else is false, including a childless node that is not selectable.
        if (host.isSelectable() ||
            (host instanceof DocumentNode) || (host instanceof SlideViewlet))
        {
            // Items that are selected directly
            selected = selectedList.contains(host);
        }
        else if (host.getChildCount() > 0 &&
                 !(host instanceof PageLayout))
        {
            // The child-count guard matters because containsAll on an empty list would return
            // true.
            selected = selectedList.containsAll(host.getChildren());
        }
        else if ((host instanceof PageLayout) &&
            host.getParent() == SelectionManager.getInstance().getSelection())
        {
            selected = true;
        }
        return selected;
    }

    /**
     *  Set the content visible.
     *
     *  @param  visible true for showing content along with ruler and header.
     */
    public void setContentVisible(boolean visible)
    {
        this.contentVisible = visible;
        this.slideRow.setVisible(this.contentVisible);

        // validate makes the scroll pane lay out the shown or hidden row at once.
        validate();
        repaint();
    }

    /**
     *  Get whether the content is visible.
     *
     *  @return boolean true for showing content along with ruler and header.
     */
    public boolean isContentVisible()
    {
        return this.contentVisible;
    }

    /**
     *  Set the common scroll model.
     *
     *  @param  model   the scrollbar model.
     */
    public void setScrollModel(BoundedRangeModel model)
    {
        // Any other component given the same model scrolls vertically in step with this row.
        this.scrollPane.getVerticalScrollBar().setModel(model);
    }

    /**
     *  Respond to select or other non-structural model change from UI.
     *
     *  @param  change  the event that caused the change.
     */
    public void selectionChanged(SelectionEvent change)
    {
        // Selection events only repaint; the highlights themselves are reset through load.
        repaint();
    }

    public void mouseClicked(MouseEvent e)
    {
        if (!(e.getSource() instanceof BasePanel))
        {
            return;
        }
        BasePanel bi = (BasePanel)e.getSource();
        Node host = bi.getHost();

        // Only a double click acts: it runs the host's controller, if there is one, with an event
        // whose source is this view, whose id is 0 and whose command is empty.
        if (e.getClickCount() > 1)
        {
            BaseAction action = host.getController();
            if (action != null)
            {
                action.actionPerformed(new ActionEvent(this, 0, ""));
            }
        }
    }

    public void mousePressed(MouseEvent e)
    {
        if (!(e.getSource() instanceof BasePanel))
        {
            return;
        }
        BasePanel bi = (BasePanel)e.getSource();
        Node host = bi.getHost();
        // A popup press first selects an unselected, unlocked host so the menu applies to it;
        // handling then continues as for any other press.
        if (e.isPopupTrigger())
        {
            if (!host.isLocked() && !bi.isSelected())
            {
                selectItem(host);
            }
            showPopup(e);
        }

        // Shift or Control presses start no drag and change no selection here; mouseReleased
        // toggles or appends the selection instead.
        if (!host.isLocked() && !e.isShiftDown() && !e.isControlDown())
        {
            if (!bi.isSelected())
            {
                selectItem(host);
            }
            // Edge handles need a panel at least minHandleWidth pixels wide. With zeroOffset 0 and
            // width 40, only x <= 0 hits the west handle and only x >= 39 the east one; narrower
            // panels can only be moved.
            boolean enough = bi.getWidth() >= minHandleWidth;
            if (enough && bi.isMovable() && e.getX() <= zeroOffset)
            {
                this.dragMode = DragMode.WEST_END;
                return;
            }

            if (enough && bi.isResizable() &&
                e.getX() >= bi.getWidth() - 1 - zeroOffset)
            {
                this.dragMode = DragMode.EAST_END;
                return;
            }

            // Any other press on an editable panel starts a MOVE, and dragStartX anchors dx for
            // each later step.
            if (bi.isEditable())
            {
                this.dragMode = DragMode.MOVE;
                this.dragStartX = e.getX();
            }
        }
    }

    private static final int labelWidth = 17;
    /** Extent of side for drag to left/right resize. */
    private static final int zeroOffset = 0;
    /** Minimum width that triggers east and west handles. */
    private static final int minHandleWidth = 5;
    /** Minimum width kept when dragging the west end. */
    private static final int minSlideWidth = 3;

    public void mouseReleased(MouseEvent e)
    {
        BasePanel bi = (BasePanel)e.getSource();
        setCursor(Cursor.getDefaultCursor());
        // dragging is true only if mouseDragged ran after the press, so a plain click goes to the
        // selection branch.
        if (this.dragging)
        {
            this.dragging = false;

            SpacingRule rule =
                    this.snapshots.get(bi.getHost()).getState();
            // This is the rule saved in the snapshot, that is, the host's rule before this drag.
            boolean allow = !isBlockedForEdge(this.dragMode, rule);
            // A multi-item MOVE is allowed only when no selected panel's saved rule blocks it; the
            // loop stops at the first blocker, whose rule then feeds the message.
            if (allow && this.dragMode == DragMode.MOVE &&
                this.selectedItems.size() > 1)
            {
                for (BasePanel bb : this.selectedItems)
                {
                    rule = this.snapshots.get(bb.getHost()).getState();
                    boolean blocked = isBlockedForEdge(this.dragMode, rule);
                    if (blocked)
                    {
                        allow = false;
                        break;
                    }
                }
            }

            if (!allow)
            {
                // The message uses the single-item key unless a MOVE of more than one panel was
                // blocked; either way it is formatted with the blocking rule's label.
                String formatted = QResourceManager.getInstance().getFormattedString(
                    singleMoveMessageKey, rule.getLabel());
                if (this.dragMode == DragMode.MOVE &&
                    this.selectedItems.size() > 1)
                {
                    formatted = QResourceManager.getInstance().getFormattedString(
                        multiMoveMessageKey, rule.getLabel());
                }
                // Confirming lets the drag commit anyway, with commitDrag then using each blocked
                // panel's own getState rule; declining restores the snapshot and the panel bounds
                // and refreshes the ruler.
                boolean confirm = CheckedConfirmDialog.confirm(
                    Application.getInstance().getFrame(),
                    titleKey, formatted, strings[1]);
                if (confirm)
                {
                    allow = true;
                }
                else
                {
                    restoreDragState(bi);
                    Page view = bi.getOwner();
                    this.ruler.setSlide(view);
                    invalidate();
                    this.revalidate();
                    repaint();
                }
            }
            if (allow)
            {
                commitDrag(bi);
            }
        }
        else
        {
            // Click without a drag: with Shift or Control, a selected host is removed and an
            // unselected one appended; otherwise the host replaces the selection.
            Node host = bi.getHost();
            if (!host.isLocked())
            {
                boolean shifted = e.isShiftDown() || e.isControlDown();
                if (shifted && bi.isSelected())
                {
                    deselect(host);
                }
                else
                {
                    select(host, shifted);
                }
            }
        }
        // Reset after every release, so drag events that arrive without a new press do nothing.
        this.dragMode = DragMode.NONE;

        // Platforms that report the popup trigger on release show the menu here.
        if (e.isPopupTrigger())
        {
            showPopup(e);
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * Repeats mousePressed's handle tests so the cursor shows which drag a press at this point
     * would start.
     */
    public void mouseMoved(MouseEvent e)
    {
        if (!(e.getSource() instanceof BasePanel))
        {
            setCursor(Cursor.getDefaultCursor());
            return;
        }

         BasePanel bi = (BasePanel)e.getSource();
         boolean enough = bi.getWidth() >= minHandleWidth;
         if (enough && bi.isMovable() &&
             e.getPoint().x <= zeroOffset)
         {
             setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
             return;
         }

        if (enough && bi.isResizable() &&
            e.getPoint().x >= bi.getWidth() - 1 - zeroOffset)
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        }
        else
        {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    public void mouseDragged(MouseEvent e)
    {
        // Drags on the ruler scroll the row so that the pointer's x becomes visible; they never
        // edit.
        if (e.getSource() instanceof TimeRuler)
        {
            Rectangle rect = new Rectangle(
                e.getX(), this.scrollPane.getViewport().getY(), 1, 1);
            this.slideRow.scrollRectToVisible(rect);
            return;
        }
        
        // No mode is set after a press on a locked host, a Shift or Control press, or a press on a
        // non-editable panel, so there is nothing to drag.
        if (this.dragMode == DragMode.NONE)
        {
            return;
        }

        BasePanel bi = (BasePanel)e.getSource();
        // First step only: sets the cursor for the mode and snapshots the model, so later steps
        // and a cancel can return to the pre-drag state.
        if (!this.dragging)
        {
            this.dragging = true;

            if (this.dragMode == DragMode.WEST_END)
            {
                setCursor(Cursor.getPredefinedCursor(
                    Cursor.W_RESIZE_CURSOR));
            }
            else if (this.dragMode == DragMode.EAST_END)
            {
                setCursor(Cursor.getPredefinedCursor(
                    Cursor.E_RESIZE_CURSOR));
            }
            else
            {
                setCursor(Cursor.getDefaultCursor());
            }

            // Save initial panel rect
            snapshotDragState(bi);
        }

        boolean isAllScopeMode =
            ZoomManager.getInstance().getScope() == SlideMode.ALL_SLIDES;
        // Make sure the panel does not go negative
        int rulerOffset = getRulerOffset();

        // x and y start from the panel's current values, so a mode that leaves one of them alone
        // writes it back unchanged.
        Rectangle bounds = bi.getBounds();
        int x = bi.getLeftEdge();
        int y = bi.getTopEdge();
        if (this.dragMode == DragMode.EAST_END)
        {
            // East end: the new width is the pointer's x inside the panel, at least zeroOffset,
            // and its logical value goes to the top edge.
            bounds.width = Math.max(zeroOffset, e.getX());
            y = ZoomManager.toLogical(bounds.width);
        }
        else if (this.dragMode == DragMode.WEST_END)
        {
            // Need to correct for width changes
            int right = bounds.x + bounds.width;
            // West end: the right edge stays put while the left follows the pointer. For example,
            // x 100 and width 50 give right 150; a pointer at -20 gives x 80 and width 70, while a
            // pointer at 60 gives 160, capped at 147 to keep minSlideWidth 3.
            bounds.x += e.getX();
            // But don't shrink below minimum
            bounds.x = Math.min(bounds.x, right - minSlideWidth);
            // And don't go past beginning of slide
            bounds.x = Math.max(rulerOffset, bounds.x);
            bounds.width = right - bounds.x;
            int offset = 0;
            if (isAllScopeMode)
            {
                offset = this.slideOffset;
            }
            // Logical start: the screen x plus the panel's anchor offset, converted by toLogical,
            // minus slideOffset in the all-slides scope, floored at 0.
            x = Math.max(0, ZoomManager.toLogical(
                bounds.x + bi.getAnchorOffset()) - offset);
            y = ZoomManager.toLogical(bounds.width);
        }
        else if (this.dragMode == DragMode.MOVE)
        {
            // dx is clamped so that no selected panel starts left of rulerOffset. For example,
            // with rulerOffset 40, panels at 60 and 50 and dx -30, the first panel raises dx to
            // -20 and the second to -10, so the group moves only 10 pixels and stays together.
            int dx = (e.getX() - this.dragStartX);

            // Make sure the panel does not go negative
            int rawX = 0;
            for (BasePanel panel : this.selectedItems)
            {
                bounds = panel.getBounds();
                rawX = bounds.x + dx;
                if (rawX < rulerOffset)
                {
                    dx = rulerOffset - bounds.x;
                }
            }

            int offset = 0;
            if (isAllScopeMode)
            {
                offset = this.slideOffset;
            }
            // Every selected panel gets the same dx, so their spacing is kept; only left edges
            // change.
            for (BasePanel panel : this.selectedItems)
            {
                bounds = panel.getBounds();
                bounds.x += dx;
                x = Math.max(0, ZoomManager.toLogical(
                    bounds.x + panel.getAnchorOffset()) - offset);
                panel.setLeftEdge(x);
            }
        }

        // In MOVE the left edges were already set per panel above; resizes also set the dragged
        // panel's top edge here.
        if (this.dragMode != DragMode.MOVE)
        {
            bi.setLeftEdge(x);
            bi.setTopEdge(y);
        }
        
        // Applied against the snapshot on each step, so repeated steps do not add up.
        applyDragState(bi);

        // The ruler is pointed at the panel's owning page, and the row and this view are
        // revalidated so the new sizes show during the drag.
        Page slides = bi.getOwner();
        this.ruler.setSlide(slides);
        this.slideRow.revalidate();
        this.slideRow.repaint();
        invalidate();
        repaint();
    }

    /**
     *  Return offset for resizing calculations.
     *
     *  @return int the offset in pixels.
     */
    private int getRulerOffset()
    {
        boolean isAllScopeMode =
            ZoomManager.getInstance().getScope() == SlideMode.ALL_SLIDES;
        int offset = 0;

        if (isAllScopeMode)
        {
            offset += this.slideOffset;
        }

        // Zero stays zero without a toScreen call; otherwise slideOffset is converted to pixels.
        return offset == 0 ? 0 : ZoomManager.toScreen(offset);
    }

    /**
     *  Drag started: save state for measuring and restoring the drag.
     *
     *  @param  panel   the dragged panel.
     */
    private void snapshotDragState(BasePanel panel)
    {
        // The whole node tree under currentSlide is saved, not just the dragged hosts, because
        // restoreState resets all of it.
        this.snapshots.clear();
        captureState(this.currentSlide, this.snapshots);
        // MOVE saves the bounds of all selected panels and resizes save only the dragged one,
        // matching what restoreDragState puts back later.
        if (this.dragMode == DragMode.MOVE)
        {
            for (BasePanel bb : this.selectedItems)
            {
                bb.saveBounds();
            }
        }
        else
        {
            panel.saveBounds();
        }
    }

    /**
     *  Immediately change the view so user can see drag progress.
     *
     *  @param  panel   the dragged panel.
     */
    private void applyDragState(BasePanel panel)
    {
        if (this.dragMode == DragMode.MOVE)
        {
            // New positions are read from the panels before restoreState resets the model, then
            // reapplied to each panel; only the start and width of each Bookmark are used.
            HashMap<BasePanel, Bookmark>
                positions = new HashMap<BasePanel, Bookmark>();
            for (BasePanel bb : this.selectedItems)
            {
                positions.put(bb, new Bookmark(
                    bb.getHost(), bb.getLeftEdge(),
                    bb.getTopEdge(), bb.getState()));
            }
            restoreState(this.snapshots);

            for (BasePanel bb : positions.keySet())
            {
                Bookmark pos = positions.get(bb);
                bb.applySize(pos.getStart(), pos.getWidth());
            }
        }
        else
        {
            // Resize: the same read, reset and reapply order, for the single dragged panel.
            int x = panel.getLeftEdge();
            int y = panel.getTopEdge();
            restoreState(this.snapshots);
            panel.applySize(x, y);
        }
    }

    /**
     *  Drag cancelled: restore things.
     *
     *  @param  panel   the dragged panel.
     */
    private void restoreDragState(BasePanel panel)
    {
        // The model is restored first; then the snapshot is cleared and panel bounds are restored
        // with the same MOVE or resize split used when saving.
        restoreState(this.snapshots);
        this.snapshots.clear();
        if (this.dragMode == DragMode.MOVE)
        {
            for (BasePanel bb : this.selectedItems)
            {
                bb.restoreBounds();
            }
        }
        else
        {
            panel.restoreBounds();
        }
    }

    /**
     *  Button released: finally change things and schedule for undo.
     */
    private void commitDrag(BasePanel panel)
    {
        int x;
        int y;

        // Builds one Bookmark per changed panel and passes the list to AdjustTimingAction in a
        // single moveElements call.
        List<Bookmark> list = new ArrayList<Bookmark>();
        if (this.dragMode == DragMode.MOVE)
        {
            HashMap<BasePanel, Bookmark>
                positions = new HashMap<BasePanel, Bookmark>();
            for (BasePanel bb : this.selectedItems)
            {
                x = bb.getLeftEdge();
                y = bb.getTopEdge();
                // Keeps the saved rule unless it blocks this mode; a blocked rule, which only gets
                // here after confirmation, is replaced by the panel's getState rule.
                SpacingRule rule = this.snapshots.get(bb.getHost()).getState();
                boolean allow = !isBlockedForEdge(this.dragMode, rule);
                SpacingRule useRule = allow ? rule : bb.getState();
                positions.put(bb, new Bookmark(bb.getHost(), x, y, useRule));
            }
            // The model is put back to its pre-drag state, so the change reaches the nodes only
            // through moveElements.
            restoreState(this.snapshots);

            for (BasePanel bb : positions.keySet())
            {
                Bookmark pos = positions.get(bb);
                list.add(bb.createDragEvent(pos.getStart(),
                    pos.getWidth(), pos.getRule()));
            }
            AdjustTimingAction.instance.moveElements(list);
        }
        else
        {
            x = panel.getLeftEdge();
            y = panel.getTopEdge();
            // Same rule choice and reset as the MOVE branch, for the single dragged panel.
            SpacingRule rule = this.snapshots.get(panel.getHost()).getState();
            SpacingRule useRule = isBlockedForEdge(this.dragMode, rule) ?
                panel.getState() : rule;

            restoreState(this.snapshots);

            Bookmark event = panel.createDragEvent(x, y, useRule);
            list.add(event);
            AdjustTimingAction.instance.moveElements(list);
        }
    }

    /**
     *  Capture current props for restoring.
     *
     *  @param  node    the node to capture state.
     *  @param  map     the node-to-state mapping.
     */
    private void captureState(Node node, HashMap<Node, ViewState> map)
    {
        // Pre-order recursion, so each node and all its descendants end up in the map.
        map.put(node, new ViewState(node));
        for (Node child : node.getChildren())
        {
            captureState(child, map);
        }
    }

    /**
     *  Restore previous node props.
     *
     *  @param  map     the per-slide node-to-state mapping.
     */
    private void restoreState(HashMap<Node, ViewState> map)
    {
        for (Node node : map.keySet())
        {
            ViewState vs = map.get(node);
            node.setStartOffset(vs.getLeft());
            node.setSpan(vs.getTop());
            // Each node gets the saved start offset, the saved span (stored as the ViewState top)
            // and a clone of the saved rule rather than the saved rule object itself.
            node.setBehavior((SpacingRule)vs.getState().clone());
        }
    }

    /**
     *  Compute whether a drag operation is blocked by current rule.
     *
     *  @param  dragMode    the drag mode.
     *  @param  rule        the spacing constraint.
     *  @return boolean true to disallow the edit.
     */
    private boolean isBlockedForEdge(DragMode dragMode, SpacingRule rule)
    {
        boolean blocked = false;
        // An east-end resize needs a rule with both hasMinimum and supportsBreak, a west-end
        // resize needs supportsJoin and supportsBreak, and MOVE or any other mode needs
        // supportsJoin only.
        if (dragMode == DragMode.EAST_END)
        {
            blocked = !rule.hasMinimum() || !rule.supportsBreak();
        }
        else if (dragMode == DragMode.WEST_END)
        {
            blocked = !rule.supportsJoin() || !rule.supportsBreak();
        }
        else
        {
            blocked = !rule.supportsJoin();
        }
        return blocked;
    }

    /**
     *  Remove an item with shift-deselect.
     *
     *  @param  host    the node to deselect.
     */
    private void deselect(Node host)
    {
        if (host.isLocked())
        {
            return;
        }

        // Set before touching SelectionManager, so the load that answers the change only
        // re-highlights.
        this.selectionChanged = true;
        // Works on a clone, so the shared selection list changes only through the select or
        // selectAll call below.
        LinkedList<Node> list = (LinkedList<Node>)
            SelectionManager.getInstance().getItems().clone();

        if (host.isSelectable() || (host instanceof DocumentNode) ||
            (host instanceof SlideViewlet))
        {
            list.remove(host);
        }
        else if (!(host instanceof PageLayout) &&
                 host.getChildCount() > 0)
        {
            // Containers lose all their children; a PageLayout or a childless node removes
            // nothing.
            list.removeAll(host.getChildren());
        }

        // If nothing would remain, the enclosing Page is selected instead of leaving the selection
        // empty.
        if (list.isEmpty())
        {
            SelectionManager.getInstance().select(this,
                host.findAncestor(Page.class));
        }
        else
        {
            SelectionManager.getInstance().selectAll(this, list);
        }
    }

    /**
     *  Respond to item selection from UI.
     *
     *  @param  host    the node to select.
     */
    private void selectItem(Node host)
    {
        select(host, false);
    }

    /**
     *  Respond to item selection from UI.
     *
     *  @param  host    the node to select.
     *  @param  append  true to append the selection instead.
     */
    private void select(Node host, boolean append)
    {
        if (host.isLocked())
        {
            return;
        }

        // The same flag as in deselect, set before the selection changes.
        this.selectionChanged = true;
        if (append)
        {
            // Appending maps hosts the way isSelectedItem reads them back: direct nodes add
            // themselves, a PageLayout adds its parent, and a container adds each child, so the
            // container then shows as selected.
            if (host.isSelectable() || (host instanceof DocumentNode) ||
                (host instanceof SlideViewlet))
            {
                SelectionManager.getInstance().addItem(this, host);
            }
            else if (host instanceof PageLayout)
            {
                SelectionManager.getInstance().addItem(this, host.getParent());
            
            }
            else if (host.getChildCount() > 0)
            {
                for (Node child : host.getChildren())
                {
                    SelectionManager.getInstance().addItem(this, child);
                }
            }
            return;
        }

        // Without append, the same mapping replaces the whole selection.
        if (host.isSelectable() || (host instanceof DocumentNode) ||
            (host instanceof SlideViewlet))
        {
            SelectionManager.getInstance().select(this, host);
        }
        else if (host instanceof PageLayout)
        {
            SelectionManager.getInstance().select(this, host.getParent());
        }
        else if (host.getChildCount() > 0)
        {
            SelectionManager.getInstance().selectAll(this, host.getChildren());
        }
    }

    /**
     *  Respond to pop trigger in UI.
     *
     *  @param  e   the initiating event.
     */
    private void showPopup(MouseEvent e)
    {
        if (!(e.getSource() instanceof BasePanel))
        {
            return;
        }

        BasePanel bi = (BasePanel)e.getSource();
        Node host = bi.getHost();
        ContextPopupMenu menu = null;
        // A locked host always gets the current slide's menu; an unlocked one uses its own,
        // falling back to the slide's when it has none.
        if (host.isLocked())
        {
            menu = this.currentSlide.getSelectionModel();
        }
        else
        {
            menu = host.getSelectionModel();
            if (menu == null)
            {
                menu = this.currentSlide.getSelectionModel();
            }
        }
        // The point is converted from panel to view coordinates because the menu is shown relative
        // to this view.
        Point pos = SwingUtilities.convertPoint((Component)e.getSource(),
            e.getPoint(), this);
        if (menu != null)
        {
            menu.showAt(this, pos);
        }
    }

    /**
     *  Get the horizontal scrollbar.
     *
     *  @return JScrollBar
     */
    public JScrollBar getHorizontalScrollBar()
    {
        return this.scrollPane.getHorizontalScrollBar();
    }

    /**
     *  Get the viewport panel.
     *
     *  @return JViewport
     */
    public JViewport getViewport()
    {
        return this.scrollPane.getViewport();
    }

    /**
     *  Get the current slide offset.
     *
     *  @param  panel   the timeline panel.
     *  @return the integer slide offset.
     */
    static int getOffset(TimelineView panel)
    {
        // This accessor and the ones below give package-level read access to the view's slide
        // offset, page, colors and row.
        return panel.slideOffset;
    }

    /**
     *  Get the current slides.
     *
     *  @param  panel   the timeline panel.
     *  @return the current page view.
     */
    static Page getSlides(TimelineView panel)
    {
        return panel.currentSlide;
    }
    /**
     *  Get the selection color.
     *
     *  @return Color the selection color.
     */
    static Color getSelectionColor()
    {
        return selectionColor;
    }
    /**
     *  Get the slideRow panel.
     *
     *  @param  panel   the timeline panel.
     *  @return SlideGridPanel the slideRow container.
     */
    static SlideGridPanel getSlideRow(TimelineView panel)
    {
        return panel.slideRow;
    }
    /**
     *  Get the highlight color.
     *
     *  @return Color the accent color.
     */
    static Color getAccentColor()
    {
        return accentColor;
    }

    /**
     *  Prepare a masked string constant for unmasking.
     *
     *  @param  s   the masked string.
     *  @return the characters to unmask.
     */
    private static char[] toMaskedChars(String s)
    {
        // For a one-character string the only char is xored with 0x7c before unmask runs; longer
        // and empty strings pass through as their plain chars.
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    /**
     *  Unmask a string constant with a repeating xor key.
     *
     *  @param  chars   the masked characters, changed in place.
     *  @return the interned plain string.
     */
    private static String unmask(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            // Each char is xored with a key chosen by its index modulo 5, so the five keys repeat
            // every five chars.
            switch (i % 5)
            {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // The result is interned, and the array passed in is left altered.
        return new String(chars).intern();
    }
}
