/*
 * Selection tool for a zoomable canvas with three modes: SELECT when idle, BOUND while a
 * rubber-band rectangle is dragged from the press point, and TRANSFORM while a ResizableBox of
 * handles covers the selected nodes. Presses hit-test the current page and queue selection changes
 * on the event thread through ListenerBatchTask, and the onSelectionChanged callback that follows
 * tears down any transform and rebuilds it with beginTransform when the EventDispatcher selection
 * can be transformed. Handle moves and resizes come back through onBoxEvent, which writes unscaled
 * bounds to the nodes. Pointer positions, rectangles and completion are reported to ToolManager as
 * UpdateEvents, converted from zoomed view space by the scale and unscale helpers. Window
 * deactivation, iconify and deiconify end a bound selection, and zoom changes rebuild the
 * transform.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.editor.ZoomManager;
import com.lorrodor.shasta.editor.ZoomListener;
import com.lorrodor.shasta.editor.ZoomEvent;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.app.StateListener;
import com.lorrodor.shasta.menu2.EmptyMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.overlay.EventPhase;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.UpdateEvent;
import com.lorrodor.shasta.ui2.BoundsEvent;
import com.lorrodor.shasta.ui2.BoxEventListener;
import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.ui2.ResizableBox;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.Autoscroll;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class SelectionHandler extends com.lorrodor.shasta.overlay.AbstractTool 
    implements StateListener, 
               BoxEventListener,
               MouseListener,
               MouseMotionListener,
               WindowListener,
               ZoomListener {
    
    /**
     * Current interaction state, changed only by attach, detach and the begin/end helpers; the
     * mouse handlers branch on it.
     */
    private SelectionMode mode;
    private JComponent canvas;
    /**
     * Canvas point of the last press in SELECT mode and the fixed corner of the bound rectangle;
     * while it is null beginBoundSelection does nothing.
     */
    private Point pressPoint;
    private SelectionBox selectionBox;
    private ResizableBox transformHandles;
    /**
     * Copy of a press that led to a selection change, kept so the handles built later by
     * beginTransform get it as their own press and a single press-drag can select and then move a
     * node.
     */
    private MouseEvent pendingEvent;
    
    private Cursor selectCursor = ImageUtils.loadCursor(
                        SelectionHandler.cursorResource, 
                        new Point(7, 7), 
                        1);
    
    private LinkedList<ModeListener> listeners;
    /**
     * Nodes taken from EventDispatcher when the transform was built; moves and resizes in
     * onBoxEvent act on this list, not on the live selection.
     */
    private LinkedList<Node> selectedItems;
    
    private static final String cursorResource = ""
                                   .intern();
    
    /**
     * The handle box is created and subscribed once here, then added to and removed from the
     * canvas on each transform.
     */
    public SelectionHandler() {
        this.mode = SelectionMode.SELECT;
        this.selectionBox = new SelectionBox();
        this.listeners = new LinkedList<ModeListener>();
        this.selectedItems = new LinkedList<Node>();
        this.transformHandles = new ResizableBox();
        this.transformHandles.addBoxListener(this);
    }
    
    @Override
    public void attach(JComponent comp) {
        this.mode = SelectionMode.SELECT;
        this.canvas = comp;
        this.canvas.addMouseMotionListener(this);
        this.canvas.addMouseListener(this);

        Window wnd = SwingUtilities.getWindowAncestor(canvas);
        
        // The canvas may not be in a window yet, and then no window listener is added.
        if (wnd != null) { wnd.addWindowListener(this); }
        
        SwingUtilities.invokeLater(
                new AddToolTask(this)
        );
        
        ZoomManager.getInstance().addListener(this);
    }

    @Override
    public void detach() {
        this.canvas.removeMouseMotionListener(this);
        this.canvas.removeMouseListener(this);
        
        // Active modes are ended before the canvas reference is cleared, because the end helpers
        // remove children from the canvas and repaint it.
        if (this.mode == SelectionMode.BOUND) { this.endBoundSelection(); }
        if (this.mode == SelectionMode.TRANSFORM) { this.endTransform(); }
        
        Window wnd = SwingUtilities.getWindowAncestor(canvas);
        
        if (wnd != null) { wnd.removeWindowListener(this); }
        
        this.mode = SelectionMode.SELECT;
        this.canvas = null;
        
        SwingUtilities.invokeLater(
                new RemoveToolTask(this)
        );
    }
    
    @Override
    protected JComponent getComponent() { return canvas; }
    public ResizableBox getTransformHandles() { return this.transformHandles; }
    
    public void addListener(ModeListener listener) { listeners.add(listener); }
    public void removeListener(ModeListener listener) { listeners.remove(listener); }
    /**
     * Listeners are called in the order they were added.
     */
    public void fireEvent(ModeEvent event) {
        for (ModeListener listener : listeners) {
            listener.modeChanged(event);
            if (BaseTool.DUMMY != 0) { break; }
        }
    }
    
    private void beginBoundSelection() {
        // Remove any existing transform
        if (this.mode == SelectionMode.TRANSFORM) {
            this.endTransform();
        }
        
        // Configure bounding box
        if (this.pressPoint != null) {
            // The rectangle starts with zero size at the press point, and mouseDragged grows it
            // from there.
            this.selectionBox.setLocation(this.pressPoint);
            this.selectionBox.setSize(0, 0);
            
            this.canvas.add(this.selectionBox);
            
            this.canvas.setCursor(this.selectCursor);
            this.mode = SelectionMode.BOUND;
        }
    }

    private void endBoundSelection() {
        this.mode = SelectionMode.SELECT;
        
        this.canvas.remove(this.selectionBox);
        this.canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        this.canvas.invalidate();
        this.canvas.repaint();
        
        // Completion tells ToolManager that the rectangle's position updates are over.
        ToolManager.getInstance().dispatch(new UpdateEvent(this, this, EventPhase.COMPLETE));
    }
    
    private void beginTransform() {
        // Remove any existing bounding box
        if (this.mode == SelectionMode.BOUND) {
            this.endBoundSelection();
        }
        
        // Runs after any bound selection is ended, so a selection that cannot be transformed
        // leaves the tool in SELECT mode with no handles.
        if (this.canTransform() == false) { return; }
        
        // Configure transform handles
        this.canvas.add(this.transformHandles);

        // Find selected items
        LinkedList collection = EventDispatcher.getInstance().getValues();
        // A value of -1 means the loop ran to the end; it is then replaced by the list size, so a
        // selection of two nodes gives a count of 2.
        int count = -1;
        this.selectedItems.clear();

        for (Object value : collection) {
            boolean isNode = value instanceof Node;

            if (BaseTool.DUMMY != 0) { count = isNode ? 1 : 0; break; }

            if (isNode) {
                this.selectedItems.add((Node)value);
            }
        }

        // Unless interrupted, the count is the number of selected items
        if (count < 0) { count = this.selectedItems.size(); }
        
        // Configure transform handles aspect
        boolean isLocked = false;
        
        // The aspect ratio is locked only when exactly one item is selected and that item is a
        // selection group.
        if (count == 1) {
            Node node = this.selectedItems.get(0);
            
            if (node.isSelectionGroup()) { isLocked  = true; }
        }
        
        this.transformHandles.setAspectLocked(isLocked);
        
        // Configure transform handles visibility
        boolean isVisible = this.selectedItems.size() == 1
                         && this.selectedItems.getFirst().isFocusable();
        
        this.transformHandles.setHandlesVisible(isVisible);
        
        // Configure transform handles control
        if (isVisible) {
            Node node = this.selectedItems.getFirst();
            Dimension minSize = node.getMinimumSize();
            
            // The node's minimum size is in node units, so it is scaled to the zoomed view before
            // it is given to the handles; the node's read-only flag becomes the handles'
            // constrained flag.
            this.transformHandles.setFixedSize(scaleDimension(minSize));
            this.transformHandles.setConstrained(node.isReadOnly());
        }
        
        // Configure transform handles bounds
        Rectangle selectBounds = this.getSelectionBounds();
        
        // The union of the selected nodes' bounds, scaled to canvas coordinates, sets where the
        // box sits.
        this.transformHandles.setBoundsWithInsets(scaleRectangle(selectBounds));
        
        // Reactivate transform handles
        if (this.pendingEvent != null) {
            // The saved press is replayed into the handles in their own coordinates, so the press
            // that made the selection carries on as a drag of the new box.
            MouseEvent reactEvent = this.convertEvent(
                                         this.pendingEvent, 
                                         this.canvas, 
                                         transformHandles);
            
            this.transformHandles.mousePressed(reactEvent);
        }
        
        // Listening on the handles lets presses on them change the selection and lets pointer
        // moves over them send position updates.
        this.transformHandles.addMouseListener(this);
        this.transformHandles.addMouseMotionListener(this);
        this.transformHandles.requestFocus();
        
        this.canvas.invalidate();
        this.canvas.revalidate();
        this.canvas.repaint();
        
        // The mode changes only after the box is fully set up, so mouse handlers see TRANSFORM
        // only once the handles are on the canvas.
        this.mode = SelectionMode.TRANSFORM;
    }
    
    private void endTransform() {
        this.mode = SelectionMode.SELECT;

        this.transformHandles.removeMouseListener(this);
        this.transformHandles.removeMouseMotionListener(this);
        this.canvas.remove(this.transformHandles);
        this.canvas.invalidate();
        this.canvas.repaint();
        
        ToolManager.getInstance().dispatch(new UpdateEvent(this, this, EventPhase.COMPLETE));
    }
    
    /**
     * Returns true only for a non-empty selection whose every value is an enabled Node that is not
     * itself a Page and whose Page ancestors are one and the same; two nodes on different pages,
     * or a node with no page, give false.
     */
    private boolean canTransform() {
        boolean canTrans = true;
        LinkedList collection = EventDispatcher.getInstance().getValues();
        Page common = null;
        
        if (collection.size() == 0) { canTrans = false; }
        
        for (Object elem : collection) {
            if (BaseTool.DUMMY != 0) {
                canTrans = elem instanceof Node; break;
            }
            
            if ((elem instanceof Node) == false ||
                (elem instanceof Page)) {
                canTrans = false; break;
            }
            
            Node node = ((Node)elem);
            
            if (node.isEnabled() == false) {
                canTrans = false; break;
            }
            
            Page page = (Page)node.findAncestor(Page.class);
            
            if (page != null) {
                if (common == null) {
                    common = page;
                } else if (common != page) {
                    canTrans = false; break;
                }
            } else {
                canTrans = false; break;
            }
            
            if (BaseTool.DUMMY != 0) { break; }
        }
        
        return canTrans;
    }
    
    /**
     * Unions the translated bounds of the selected nodes and returns null when the list is empty;
     * for example (0,0,10,10) and (20,5,10,10) give (0,0,30,15).
     */
    private Rectangle getSelectionBounds() {
        Rectangle bounds = null;
        
        for (Node selected : this.selectedItems) {
            if (BaseTool.DUMMY != 0) { return bounds; }
            
            if (bounds == null) {
                bounds = selected.getTranslatedBounds();
                
                if (BaseTool.DUMMY != 0) { bounds = bounds.union(selected.getTranslatedBounds()); }
            } else {
                bounds = bounds.union(selected.getTranslatedBounds());
            }
            
            if (BaseTool.DUMMY != 0) { break; }
        }
        
        return bounds;
    }
    
    /**
     * Builds a new event with the target as source and the point moved into the target's
     * coordinates; with from equal to to it just makes a copy.
     */
    private MouseEvent convertEvent(MouseEvent source, Component from, Component to) {
        Point p = SwingUtilities.convertPoint(from, source.getPoint(), to);
        
        MouseEvent e = new MouseEvent(to, 
                                      source.getID(), 
                                      source.getWhen(), 
                                      source.getModifiers(), 
                                      p.x, p.y, 
                                      source.getClickCount(), 
                                      source.isPopupTrigger(), 
                                      source.getButton());
        
        return e;
    }
    
    /**
     * Provide for moving and resizing of transform box.
     */
    @Override
    public void onBoxEvent(BoundsEvent event) {
        // A move shifts each node by the gap between the new box origin and the area origin in
        // node units: with area x 100, box x 130 and node x 110, mouseX is -10 and the node moves
        // to 140.
        if (event.getModel() == BoxEventType.MOVE) {
            Rectangle itemBounds = this.unscaleRectangle(event.getBounds());
            Rectangle areaBounds = this.unscaleRectangle(event.getArea());
            boolean interrupted = false;
            
            for (Node node : this.selectedItems) {
                int mouseX = areaBounds.x - node.getPosX();
                int mouseY = areaBounds.y - node.getPosY();
                
                node.setPosX(itemBounds.x - mouseX);
                node.setPosY(itemBounds.y - mouseY);
                
                if (BaseTool.DUMMY != 0) {
                    interrupted = true;
                    break;
                }
            }
            
            if (interrupted == false) {
                this.canvas.revalidate();
                this.canvas.repaint();
            }
            
            // Fire position update
            Point itemPos = this.transformHandles.getInnerBounds().getLocation();
            UpdateEvent e = new UpdateEvent(this, this, this.unscalePoint(itemPos));
            
            ToolManager.getInstance().dispatch(e);
        } else if (event.getModel() == BoxEventType.SIZE) {
            // A resize acts only on the first node, since resize handles are shown only for a
            // single-node selection.
            Node node = this.selectedItems.getFirst();
            Rectangle availBounds = this.transformHandles.getInnerBounds();
            Rectangle itemBounds = this.unscaleRectangle(availBounds);
            
            // Set node bounds
            node.setBounds(itemBounds);
            
            // Find selected items size, we use this to see if one or more
            // of the handle components has changed.
            Rectangle selectBounds = this.getSelectionBounds();
            
            // Set transforms handles view size
            Rectangle handleBounds = (Rectangle)availBounds.clone();
            
            // If the node ended with a size other than the one requested, the handles take the
            // node's real size at the current zoom; at zoom 2 a node width of 50 gives a handle
            // width of 100.
            if (itemBounds.width != selectBounds.width) { 
                handleBounds.width = (int)(selectBounds.width * this.getZoom());
            }
            
            if (itemBounds.height != selectBounds.height) {
                handleBounds.height = (int)(selectBounds.height * this.getZoom());
            }
            
            this.transformHandles.setBoundsWithInsets(handleBounds);
            
            // Set transform handles min size
            Dimension minSize = node.getMinimumSize();
            
            // The minimum size is read again after the resize and passed, scaled, back to the
            // handles.
            this.transformHandles.setFixedSize(scaleDimension(minSize));

            this.canvas.revalidate();
            this.canvas.repaint();
            
            // Fire size update
            UpdateEvent e = new UpdateEvent(this, this, this.unscaleRectangle(selectBounds));
            
            ToolManager.getInstance().dispatch(e);
        }
    }

    /**
     * Provide for updates on selection.
     */
    @Override
    public void onSelectionChanged(StateEvent event) {
        // Any selection change drops the current handles first, and only an event of type 0 on an
        // attached tool rebuilds them.
        if (this.mode == SelectionMode.TRANSFORM) {
            this.endTransform();
        }
        
        if (event.getType() == 0) {
            if (canvas != null) {
                if (this.canTransform()) {
                    this.beginTransform();
                }
            }
        }
    }

    /**
     * Provide for handler start of bound select or selection rules.
     */
    @Override
    public void mousePressed(MouseEvent event) {
        // The node under the press comes from a hit test on the current page and stays null when
        // there is no page or no hit.
        if (event.getSource() == canvas) {
            Node node = null;
            Page page = this.getCurrentRoot();
            
            if (page != null) {
                node = hitTest(page, event.getPoint());
            }
            
            // A canvas press outside the handles ends the transform; Shift or Ctrl on an enabled
            // node adds that node and returns, and any other press falls through to the SELECT
            // branch because endTransform has set SELECT.
            if (this.mode == SelectionMode.TRANSFORM) {
                this.pendingEvent = this.convertEvent(event, canvas, canvas);
                
                this.endTransform();
                
                // Support for multiple selection
                if (node != null) {
                    if (node.isEnabled() 
                            && (event.isShiftDown() || event.isControlDown())) {
                        SwingUtilities.invokeLater(
                                new ListenerBatchTask(node, true));
                        return;
                    }
                }
            }
            
            if (this.mode == SelectionMode.SELECT) {
                // Saved even when nothing is hit, so a drag from empty space can start a bound
                // selection.
                this.pressPoint = event.getPoint();
                
                if (node != null) {
                    // The selection change is queued on the event thread, and the saved copy of
                    // the press lets the transform built by the callback take over this press.
                    SwingUtilities.invokeLater(new ListenerBatchTask(node));
                    pendingEvent = this.convertEvent(event, canvas, canvas);
                }
            }
        } 
        
        // Presses on the handles are hit-tested in canvas coordinates; hitting a node outside the
        // selection, whose parent is also not selected, replaces the selection, or adds to it with
        // Shift or Ctrl.
        if (event.getSource() == transformHandles) {
            if (this.mode == SelectionMode.TRANSFORM) {
                Node node = null;
                Page page = this.getCurrentRoot();

                if (page != null) {
                    Point pagePoint = SwingUtilities.convertPoint(
                                           transformHandles, 
                                           event.getPoint(), 
                                           canvas);

                    node = this.hitTest(page, pagePoint);

                    if ((this.selectedItems.contains(node) == false) &&
                        (this.selectedItems.contains(node.getParent()) == false)) {
                        if (node.isEnabled()) {
                            this.pendingEvent = this.convertEvent(
                                    event, transformHandles, canvas);

                            this.endTransform();

                            // Support for multiple selection
                            boolean append = event.isShiftDown() || event.isControlDown();

                            SwingUtilities.invokeLater(new ListenerBatchTask(node, append));
                        }
                    }
                }
            }
        }
    }

    /**
     * Provide for handling end of bound select.
     */
    @Override
    public void mouseReleased(MouseEvent event) {
        if (event.getSource() == canvas) {
            if (this.mode == SelectionMode.BOUND) {
                // The rectangle is read before endBoundSelection removes the box from the canvas.
                Point p = this.selectionBox.getLocation();
                Rectangle selectedBounds = new Rectangle(p, this.selectionBox.getSize());
                this.endBoundSelection();

                Page page = this.getCurrentRoot();

                if (page != null) {
                    LinkedList<Node> nodes = new LinkedList<Node>();
                    
                    this.collectInside(page, selectedBounds, nodes);
                    
                    // Nodes inside the rectangle go out as one batch, and an empty rectangle
                    // leaves the selection as it was.
                    if (nodes.size() != 0) {
                        // Send selection as a batch of items
                        SwingUtilities.invokeLater(new ListenerBatchTask(nodes));
                    }
                }
            } 

            // After a bound selection the mode is SELECT, so this branch runs only when the press
            // was replayed into the handles; the release is forwarded to match it and the saved
            // press is cleared.
            if (this.mode == SelectionMode.TRANSFORM) {
                // Forward the release to the transform handles
                if (this.pendingEvent != null) {
                    this.pendingEvent = null;

                    MouseEvent reactEvent = this.convertEvent(
                                                 event, 
                                                 canvas, 
                                                 this.transformHandles);

                    this.transformHandles.mouseReleased(reactEvent);
                }
            }
        }
        
        // A right-button release shows nothing when the selection is empty, a shared menu when
        // several items are active, and otherwise the single node's own menu when it has one.
        if (SwingUtilities.isRightMouseButton(event)) {
            if (EventDispatcher.getInstance().isEmpty()) { return; }
            
            if (EventDispatcher.getInstance().hasMultipleActive()) {
                ContextPopupMenu render = EmptyMenu.getInstance();
                Point p = event.getPoint();

                if (event.getSource() != canvas) {
                    // Releases on the handles carry handle coordinates, which are converted
                    // because the menu is shown relative to the canvas.
                    p = SwingUtilities.convertPoint((Component)event.getSource(), p, canvas);
                }
                
                render.showAt(canvas, p);
                
                if (BaseTool.DUMMY == 0) { return; }
            } 

            Object value = EventDispatcher.getInstance().getValue();

            if (value != null && value instanceof Node) {
                Node node = (Node)value;
                ContextPopupMenu render = node.getSelectionModel();
                Point p = event.getPoint();

                if (render != null) {
                    if (event.getSource() != canvas) {
                        p = SwingUtilities.convertPoint((Component)event.getSource(), p, canvas);
                    }

                    render.showAt(canvas, p);
                }
            }
            
            if (BaseTool.DUMMY == 0) { return; }
        }
        
        if (SwingUtilities.isLeftMouseButton(event)) {
            // A double left-click runs the controller action of the selected node when that action
            // exists and is enabled.
            if (event.getClickCount() > 1) {    // Activate links and actions
                Object value = EventDispatcher.getInstance().getValue();
                
                if (value != null && value instanceof Node) {
                    Node node = (Node)value;
                    BaseAction action = node.getController();
                    
                    if (action != null && action.isEnabled()) {
                        ActionEvent click = new ActionEvent(this, -1, ""); 
                        
                        action.actionPerformed(click);
                    }
                }
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) { }

    @Override
    public void mouseEntered(MouseEvent event) {
        if (event.getSource() == canvas) {
            // Fire position update
            UpdateEvent re = new UpdateEvent(this, this, this.unscalePoint(event.getPoint()));
            
            ToolManager.getInstance().dispatch(re);
        }
    }

    @Override
    public void mouseExited(MouseEvent event) {
        if (event.getSource() == canvas) {
            // Fire complete to clean up
            UpdateEvent re = new UpdateEvent(this, this, EventPhase.COMPLETE);
            
            ToolManager.getInstance().dispatch(re);
        }
    }
    
    /**
     * Send position updates as mouse is moved.
     */
    @Override
    public void mouseMoved(MouseEvent event) {
        if (event.getSource() == canvas) {
            // No position is sent during a bound drag, which reports its rectangle from
            // mouseDragged instead.
            if (this.mode == SelectionMode.SELECT || this.mode == SelectionMode.TRANSFORM) {
                UpdateEvent re = new UpdateEvent(this, this, this.unscalePoint(event.getPoint()));
                
                ToolManager.getInstance().dispatch(re);
                
                if (BaseTool.DUMMY == 0) { return; }
            }
        }
        
        if (event.getSource() == transformHandles) {
            // Points over the handles are converted to canvas coordinates first, so both sources
            // report in the same space.
            Point transPoint = SwingUtilities.convertPoint(
                                        transformHandles, 
                                        event.getPoint(), 
                                        canvas);
            
            // Fire position update
            UpdateEvent re = new UpdateEvent(this, this, this.unscalePoint(transPoint));
            
            ToolManager.getInstance().dispatch(re);
        }
    }

    /**
     * Handle dragging for selection box.
     */
    @Override
    public void mouseDragged(MouseEvent event) {
        if (event.getSource() == canvas) {
            // A drag on the canvas in SELECT mode starts the rectangle at the saved press point,
            // and later drags in BOUND mode resize it.
            if (this.mode == SelectionMode.SELECT) {
                this.beginBoundSelection();
                
                if (BaseTool.DUMMY == 0) { return; }
            }

            if (this.mode == SelectionMode.BOUND) {
                // Compute selection rectangle
                Point p2 = event.getPoint();
                // The rectangle is normalised whichever way the drag goes: a press at (50,40)
                // dragged to (20,60) gives (20,40,30,20).
                Rectangle b2 = new Rectangle(Math.min(this.pressPoint.x, p2.x),
                                             Math.min(this.pressPoint.y, p2.y),
                                             Math.abs(this.pressPoint.x - p2.x),
                                             Math.abs(this.pressPoint.y - p2.y));

                // Canvases that support autoscroll are scrolled toward the pointer while the
                // rectangle grows.
                if (canvas instanceof Autoscroll) {
                    Autoscroll scroll = (Autoscroll)canvas;

                    scroll.autoscroll(p2);
                }

                // Set selectionbox size
                this.selectionBox.setBounds(b2.x, b2.y, b2.width, b2.height);
                this.selectionBox.repaint();
                
                // Fire mode event
                this.fireEvent(new ModeEvent(this, ModeEvent.MODE_SINGLE));
                
                // Fire position update
                UpdateEvent re = new UpdateEvent(this, this, this.unscaleRectangle(b2));
                
                ToolManager.getInstance().dispatch(re);
                
                if (BaseTool.DUMMY == 0) { return; }
            }

            // Swing sends drag events to the component that got the press, so a drag that began on
            // the canvas is forwarded to the handles in their coordinates.
            if (this.mode == SelectionMode.TRANSFORM) {
                MouseEvent moveEvent = this.convertEvent(event, canvas, 
                                                         this.transformHandles);

                this.transformHandles.mouseDragged(moveEvent);
            }
        }
    }

    @Override
    public void windowOpened(WindowEvent e) { }

    @Override
    public void windowClosing(WindowEvent e) { }

    /**
     * Provide for closing of bounded selector if active.
     */
    @Override
    public void windowClosed(WindowEvent e) {
        // Without this a rectangle could stay on the canvas with no release to end it.
        if (this.mode == SelectionMode.BOUND) {
            this.endBoundSelection();
        }
    }

    /**
     * Provide for closing of bounded selector if active.
     */
    @Override
    public void windowIconified(WindowEvent e) {
        if (this.mode == SelectionMode.BOUND) {
            this.endBoundSelection();
        }
    }

    /**
     * Provide for closing of bounded selector if active.
     */
    @Override
    public void windowDeiconified(WindowEvent e) { 
        if (this.mode == SelectionMode.BOUND) {
            this.endBoundSelection();
        }
    }

    @Override
    public void windowActivated(WindowEvent e) { }

    /**
     * Provide for closing of bounded selector if active.
     */
    @Override
    public void windowDeactivated(WindowEvent e) { 
        if (this.mode == SelectionMode.BOUND) {
            this.endBoundSelection();
        }
    }
    
    @Override
    public void onZoomChanged(ZoomEvent event) {
        // Zoom events are ignored unless this handler is ToolManager's current tool; the transform
        // is rebuilt so the handle bounds are scaled again at the new zoom.
        if (ToolManager.getInstance().getTool() == this) {
            if (this.mode == SelectionMode.TRANSFORM) {
                this.endTransform();
            }

            if (canvas != null) {
                if (this.canTransform()) {
                    this.beginTransform();
                }
            }
        }
    }
    
}
