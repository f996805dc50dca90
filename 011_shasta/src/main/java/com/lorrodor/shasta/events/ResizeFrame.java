/*
 * A Swing component drawn around the current selection, with a border and eight resize handles
 * that show only while exactly one resizable element is selected. select() sizes the frame to the
 * union of the selected bounds plus a 4-pixel margin, and moveTo() carries every selected element
 * along with the frame. A handle drag runs through mousePressed, mouseDragged and mouseReleased,
 * which share the dragState, originalLocation and dragOffset fields. Changes report the bounds or
 * position inside the margin to the ToolManager as a ToolEvent, and mode changes go to the
 * registered ModeListeners. Shift, tracked through key events on this component, keeps the aspect
 * ratio during corner drags.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.editor.action.GrowAction;
import com.lorrodor.shasta.editor.action.MoveDownAction;
import com.lorrodor.shasta.editor.action.MoveLeftAction;
import com.lorrodor.shasta.editor.action.MoveRightAction;
import com.lorrodor.shasta.editor.action.MoveUpAction;
import com.lorrodor.shasta.editor.action.ShrinkAction;
import com.lorrodor.shasta.editor.action.StreamCloser;
import com.lorrodor.shasta.editor.action.Toggles;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Selection frame with eight handles for moving and resizing the selected elements.
 */
public class ResizeFrame extends JComponent
        implements MouseListener, MouseMotionListener, KeyListener {
    /**
     * Loaded once in the static block and shared by every HandleLabel through getHandleIcon; when
     * it is null, the handles and the frame's minimum size are left unsized.
     */
    private static final Icon handleIcon;
    /**
     * Values of dragState: idle between drags, and active from a handle press that passed the
     * single-selection check until the mouse is released.
     */
    private static final int MODE_IDLE = 0;
    private static final int MODE_ACTIVE = 1;
    private HandleLabel topRightHandle;
    private HandleLabel bottomRightHandle;
    private HandleLabel topLeftHandle;
    private HandleLabel bottomLeftHandle;
    private HandleLabel topHandle;
    private HandleLabel leftHandle;
    private HandleLabel rightHandle;
    private HandleLabel bottomHandle;
    /**
     * Elements the frame currently surrounds; select fills it, and moveTo and mouseDragged move or
     * resize them.
     */
    private LinkedList selected;
    private int dragState;
    /**
     * Gap between the elements' bounds and the frame edge, where the handles sit; getInnerBounds
     * takes it back off.
     */
    private Insets margin;
    /**
     * Fixed point of a handle drag in parent coordinates, set in mousePressed to the corner or
     * side opposite the grabbed handle.
     */
    private Point originalLocation;
    /**
     * Distance from the press point to the grabbed handle's outer edge; it is added to each drag
     * point so that the frame edge, not the grab point, follows the pointer.
     */
    private Point dragOffset;
    /**
     * Set from key events while Shift is down, read by mouseDragged and cleared on mouse release.
     */
    private boolean shiftHeld;
    /**
     * True only when exactly one resizable element is selected; doLayout uses it for the
     * visibility of all eight handles.
     */
    private boolean singleLocked;
    /**
     * Width divided by height of the single element at press time, used to keep its proportions on
     * Shift corner drags.
     */
    private double aspectRatio;
    private LinkedList listeners;
    /**
     * Built at class load by passing the string through toCharArrayXor and then xorToString; the
     * constructor uses it as the cursor image name.
     */
    private static String cursorName =
            xorToString(toCharArrayXor(""));


    static {
        // Same conversion as cursorName, giving the name of the icon the handles show.
        handleIcon = ResourceManager.getInstance()
                .loadIcon(xorToString(toCharArrayXor("")));
    }


    public ResizeFrame() {
        dragState = MODE_IDLE;
        shiftHeld = false;
        // Four pixels on each side; the handle layout, the clamping in moveTo and getInnerBounds
        // all read this one Insets.
        margin = new Insets(4, 4, 4, 4);
        singleLocked = false;
        selected = new LinkedList();


        dragOffset = new Point();

        // Each handle gets the resize cursor that points its way, for example NE for the top-right
        // corner.
        topRightHandle = new HandleLabel(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
        bottomRightHandle = new HandleLabel(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
        topLeftHandle = new HandleLabel(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
        bottomLeftHandle = new HandleLabel(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
        topHandle = new HandleLabel(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        leftHandle = new HandleLabel(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
        rightHandle = new HandleLabel(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        bottomHandle = new HandleLabel(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));

        // Mouse and motion events are taken from the handles, not the frame, so evt.getSource()
        // and evt.getComponent() tell which handle is being dragged.
        topRightHandle.addMouseListener(this);
        bottomRightHandle.addMouseListener(this);
        topLeftHandle.addMouseListener(this);
        bottomLeftHandle.addMouseListener(this);
        topHandle.addMouseListener(this);
        leftHandle.addMouseListener(this);
        rightHandle.addMouseListener(this);
        bottomHandle.addMouseListener(this);

        topRightHandle.addMouseMotionListener(this);
        bottomRightHandle.addMouseMotionListener(this);
        topLeftHandle.addMouseMotionListener(this);
        bottomLeftHandle.addMouseMotionListener(this);
        topHandle.addMouseMotionListener(this);
        leftHandle.addMouseMotionListener(this);
        rightHandle.addMouseMotionListener(this);
        bottomHandle.addMouseMotionListener(this);

        // With no layout manager, the overridden doLayout places the handles itself.
        setLayout(null);

        add(topRightHandle);
        add(bottomRightHandle);
        add(topLeftHandle);
        add(bottomLeftHandle);
        add(topHandle);
        add(leftHandle);
        add(rightHandle);
        add(bottomHandle);

        // Each keyboard action binds itself to this component.
        Toggles.instance.bindTo(this);
        MoveUpAction.instance.bindTo(this);
        MoveDownAction.instance.bindTo(this);
        StreamCloser.instance.bindTo(this);
        MoveLeftAction.instance.bindTo(this);
        MoveRightAction.instance.bindTo(this);
        GrowAction.instance.bindTo(this);
        ShrinkAction.instance.bindTo(this);

        // Key events reach this listener only while the frame has focus, which select requests.
        addKeyListener(this);

        // Custom cursor with its hotspot at (8,8).
        setCursor(ImageUtils.loadCursor(cursorName, new Point(8, 8), 13));

        // Leaves room for three handles plus 2 pixels on each axis; a 7x7 icon, for example, gives
        // a 23x23 minimum.
        if (handleIcon != null) setMinimumSize(new Dimension(3 * handleIcon.getIconWidth() + 2, 3 * handleIcon.getIconHeight() + 2));

        listeners = new LinkedList();
    }


    /**
     * Select groups of elements and update handle location accordingly
     *
     * @param elements
     */
    public void select(LinkedList elements) {
        // Clearing first means that when no bounds are found, the frame is left with an empty
        // selection but keeps its old bounds.
        selected.clear();
        // unionBounds reads the values held by ValueStore, so the frame bounds come from that
        // store.
        Rectangle bounds = unionBounds(elements);

        if (bounds != null) {
            selected.addAll(elements);

            // Multi-selections and single non-resizable elements can still be moved, but they get
            // no visible handles.
            singleLocked = selected.size() == 1
                    && ((Element2) selected.getFirst()).isResizable();

            // Example: union bounds (10,10,50,20) with a margin of 4 give a frame at (6,6) sized
            // 59x29, one pixel wider and taller than the margins alone would give.
            Rectangle parentBounds = new Rectangle(bounds);
            // extend the bounds by the margin on every side
            parentBounds.x -= margin.left;
            parentBounds.y -= margin.top;
            parentBounds.width += (margin.left + margin.right + 1);
            parentBounds.height += (margin.top + margin.bottom + 1);
            setBounds(parentBounds.x, parentBounds.y, parentBounds.width, parentBounds.height);
            revalidate();
            repaint();
            // Listeners get a ModeEvent with code 1, then the tool manager gets the inner bounds,
            // which are (10,10,51,21) for the example above.
            notifyListeners(new ModeEvent(this, 1));
            ToolManager.getInstance().fireEvent(
                    new ToolEvent(this, ToolManager.getInstance().getDefaultTool(), getInnerBounds()));
        }
        // Focus is requested even when nothing was selected, so Shift and the bound key actions
        // reach this frame.
        requestFocus();
    }


    /**
     * Called when a handle drag ends: listeners get a ModeEvent with code 2 and the tool manager
     * gets the final inner bounds.
     */
    public void commit() {
        notifyListeners(new ModeEvent(this, 2));
        ToolManager.getInstance().fireEvent(
                new ToolEvent(this, ToolManager.getInstance().getDefaultTool(), getInnerBounds()));
    }


    /**
     * x and y are the requested frame position in parent coordinates.
     */
    public void moveTo(int x, int y) {
        boolean stop = ToolBase.interrupted;

        Dimension d = getSize();
        Dimension p = getParent().getSize();
        // The clamp lets the frame overhang the parent by at most its margin; with margin 4, a
        // parent 100 wide and a frame 30 wide, x is kept within -4..74.
        int actualX = Math.max(x, -margin.left);
        int actualY = Math.max(y, -margin.top);

        actualX = Math.min(actualX, p.width - d.width + margin.right);
        actualY = Math.min(actualY, p.height - d.height + margin.bottom);

        if (selected.size() > 0) {
            // Each element keeps its offset from the old frame origin; for a frame at (6,6) and an
            // element at (10,10), moving the frame to x 20 puts the element at x 24.
            Rectangle oldBounds = getBounds();
            Iterator i = selected.iterator();
            while (i.hasNext()) {
                Element2 e = (Element2) i.next();
                int xOffs = oldBounds.x - e.getX();
                int yOffs = oldBounds.y - e.getY();
                e.setX(actualX - xOffs);
                e.setY(actualY - yOffs);
                if (stop) return;
                if (stop) break;
            }
            // The event carries the new inner top-left corner, which is the frame position plus
            // the margin.
            ToolManager.getInstance().fireEvent(
                    new ToolEvent(this, ToolManager.getInstance().getDefaultTool(),
                            new Point(actualX + margin.left, actualY + margin.top)));
        }
        // The frame moves after its elements, so getBounds above still returned the old origin
        // that the offsets were measured from.
        super.setLocation(actualX, actualY);
    }

    /**
     * Sets the frame bounds directly, without moving any element or firing an event.
     */
    public void applyBounds(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }


    /**
     * Example: frame (6,6,59,29) gives (10,10,51,21); the extra pixel that select added stays in
     * the result.
     */
    public Rectangle getInnerBounds() {
        Rectangle bounds = getBounds();
        bounds.x += margin.left;
        bounds.y += margin.top;
        bounds.width -= (margin.right + margin.left);
        bounds.height -= (margin.bottom + margin.top);
        return bounds;
    }


    /**
     * Corner handles sit flush with the frame corners and edge handles are centred on their side;
     * a 59-wide frame with a 7-wide handle puts the top handle at x 26.
     */
    @Override
    public void doLayout() {
        boolean q = ToolBase.interrupted;
        Dimension dim = getSize();
        int w = dim.width,
                h = dim.height;
        Dimension pref = topLeftHandle.getPreferredSize();
        topLeftHandle.setBounds(0, 0, pref.width, pref.height);
        // Every handle is hidden unless singleLocked is set, so a multi-selection shows only the
        // border.
        topLeftHandle.setVisible(singleLocked);

        pref = topHandle.getPreferredSize();
        topHandle.setBounds((w - pref.width) / 2, 0, pref.width, pref.height);
        topHandle.setVisible(singleLocked);

        pref = topRightHandle.getPreferredSize();
        topRightHandle.setBounds(w - pref.width, 0, pref.width, pref.height);
        topRightHandle.setVisible(singleLocked);

        pref = rightHandle.getPreferredSize();
        rightHandle.setBounds(w - pref.width, (h - pref.height) / 2, pref.width, pref.height);
        rightHandle.setVisible(singleLocked);

        pref = bottomRightHandle.getPreferredSize();
        bottomRightHandle.setBounds(w - pref.width, h - pref.height, pref.width, pref.height);
        bottomRightHandle.setVisible(singleLocked);

        pref = bottomHandle.getPreferredSize();
        bottomHandle.setBounds((w - pref.width) / 2, h - pref.height, pref.width, pref.height);
        bottomHandle.setVisible(singleLocked);

        pref = bottomLeftHandle.getPreferredSize();
        bottomLeftHandle.setBounds(0, h - pref.height, pref.width, pref.height);
        bottomLeftHandle.setVisible(singleLocked);

        pref = leftHandle.getPreferredSize();
        leftHandle.setBounds(0, (h - pref.height) / 2, pref.width, pref.height);
        leftHandle.setVisible(singleLocked);

        if (q) {
            LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
        }
    }


    public void addListener(ModeListener l) {
        listeners.add(l);
    }


    public void removeListener(ModeListener l) {
        listeners.remove(l);
    }


    /**
     * Listeners are called in the order they were added.
     */
    public void notifyListeners(ModeEvent e) {
        boolean q = ToolBase.interrupted;
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            ModeListener l = (ModeListener) i.next();
            l.modeChanged(e);
            if (q) {
                break;
            }
        }
    }


    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        Dimension dim = getSize();
        // The rectangle is inset by the margin, so the border is drawn around the elements and the
        // handles straddle it.
        Rectangle r = new Rectangle(
                margin.left, margin.right,
                dim.width - (margin.left + margin.right + 1),
                dim.height - (margin.top + margin.bottom + 1));

        // The rectangle is drawn twice, solid gray and then dashed black on top, so the gaps
        // between the dashes show gray.
        g2.setColor(ToolBase.grayColor);
        g2.setStroke(ToolBase.solidStroke);
        g2.draw(r);
        g2.setColor(ToolBase.blackColor);
        g2.setStroke(ToolBase.dashedStroke);
        g2.draw(r);
    }


    /**
     * Unions the bounds of the values held by ValueStore, seeding the rectangle with the first
     * one; the result is null when the store has no values.
     */
    private Rectangle unionBounds(LinkedList list) {
        Rectangle r = null;
        boolean q = ToolBase.interrupted;
        Iterator i =
                ValueStore.getInstance().getValues().iterator();
        while (i.hasNext()) {
            if (q) return r;
            Element2 e = (Element2) i.next();
            if (r == null) {
                r = e.getBounds();
                if (q) r = r.union(e.getBounds());
            } else {
                r = r.union(e.getBounds());
            }
            if (q) break;
        }
        return r;
    }


    public void mousePressed(MouseEvent evt) {
        boolean q = ToolBase.interrupted;
        // A press starts a drag only with one selected element and no drag already running.
        if (selected.size() == 1) {
            if (dragState == MODE_IDLE) {
                notifyListeners(new ModeEvent(this, 1));
                Element2 sel = (Element2) selected.getFirst();
                // Computed in floating point, so a zero height yields an infinite or NaN ratio and
                // does not throw.
                aspectRatio = (double) sel.getWidth() / (double) sel.getHeight();
                Point p = evt.getPoint();
                // originalLocation starts as the frame's top-left corner; each branch moves it to
                // the corner or side opposite the grabbed handle.
                originalLocation = getLocation();
                dragState = MODE_ACTIVE;
                if (evt.getSource() == topRightHandle) {
                    // anchor is bottom left
                    originalLocation.y += getHeight();
                    dragOffset.y = -p.y;
                    dragOffset.x = bottomRightHandle.getWidth() - p.x;
                    // While ToolBase.interrupted is false, the first matching branch returns, so
                    // only one handle's setup runs.
                    if (!q) return;
                }
                if (evt.getSource() == bottomRightHandle) {
                    // anchor is top left
                    dragOffset.x = bottomRightHandle.getWidth() - p.x;
                    dragOffset.y = bottomRightHandle.getHeight() - p.y;
                    if (!q) return;
                }
                if (evt.getSource() == topLeftHandle) {
                    // anchor is bottom right
                    originalLocation.x += getWidth();
                    originalLocation.y += getHeight();
                    // For the top-left handle the offsets point back to the handle's own left and
                    // top edges, which are the frame's left and top.
                    dragOffset.x = -p.x;
                    dragOffset.y = -p.y;
                    if (!q) return;
                }
                if (evt.getSource() == bottomLeftHandle) {
                    // anchor is top right
                    originalLocation.x += getWidth();
                    dragOffset.x = -p.x;
                    dragOffset.y = bottomLeftHandle.getHeight() - p.y;
                    if (!q) return;
                }
                if (evt.getSource() == topHandle) {
                    // anchor is bottom left
                    originalLocation.y += getHeight();
                    dragOffset.y = -p.y;
                    dragOffset.x = topHandle.getWidth() - p.x;
                    if (!q) return;
                }
                if (evt.getSource() == leftHandle) {
                    // anchor is top right
                    originalLocation.x += getWidth();
                    dragOffset.x = -p.x;
                    dragOffset.y = bottomLeftHandle.getHeight() - p.y;
                    if (!q) return;
                }
                if (evt.getSource() == rightHandle) {
                    // anchor is top left
                    dragOffset.x = rightHandle.getWidth() - p.x;
                    dragOffset.y = rightHandle.getHeight() - p.y;
                    if (!q) return;
                }
                if (evt.getSource() == bottomHandle) {
                    // anchor is top left
                    dragOffset.x = bottomHandle.getWidth() - p.x;
                    dragOffset.y = bottomHandle.getHeight() - p.y;
                }
            }
        }
    }


    /**
     * Commits only if a drag actually started; the state is reset either way.
     */
    public void mouseReleased(MouseEvent e) {
        if (dragState == MODE_ACTIVE) {
            commit();
        }
        dragState = MODE_IDLE;
        shiftHeld = false;
    }


    /**
     * Clicks, hover and plain moves need no handling here.
     */
    public void mouseClicked(MouseEvent e) {
    }


    public void mouseEntered(MouseEvent e) {
    }


    public void mouseExited(MouseEvent e) {
    }


    public void mouseMoved(MouseEvent e) {
    }


    public void mouseDragged(MouseEvent evt) {
        boolean q = ToolBase.interrupted;
        if (dragState == MODE_ACTIVE) {
            // Converts the pointer from the handle's coordinates to parent coordinates, the same
            // space as the frame bounds and originalLocation.
            Point componentLocation = SwingUtilities.convertPoint(evt.getComponent(),
                    evt.getPoint(), getParent());

            componentLocation.x += dragOffset.x;
            componentLocation.y += dragOffset.y;

            // (nx1,ny1) becomes the new top-left corner and (nx2,ny2) the new bottom-right; the
            // anchor side comes from originalLocation and the dragged side from the pointer.
            int nx1 = 0, ny1 = 0, nx2 = 0, ny2 = 0;
            Element2 firstElem = (Element2) selected.getFirst();
            // Lower limit for the inner size, enforced further down.
            Dimension pe = firstElem.getMinimumSize();
            Component c = evt.getComponent();

            handles:
            {
                if (c == topRightHandle) {
                    // anchor is bottom left
                    nx1 = originalLocation.x;
                    ny1 = componentLocation.y;
                    nx2 = componentLocation.x;
                    ny2 = originalLocation.y;
                    if (!q) break handles;
                }
                if (c == bottomRightHandle) {
                    // anchor is top left
                    nx1 = originalLocation.x;
                    ny1 = originalLocation.y;
                    nx2 = componentLocation.x;
                    ny2 = componentLocation.y;
                    if (!q) break handles;
                }
                if (c == topLeftHandle) {
                    // anchor is bottom right
                    nx1 = componentLocation.x;
                    ny1 = componentLocation.y;
                    nx2 = originalLocation.x;
                    ny2 = originalLocation.y;
                    if (!q) break handles;
                }
                if (c == bottomLeftHandle) {
                    // anchor is top right
                    nx1 = componentLocation.x;
                    ny1 = originalLocation.y;
                    nx2 = originalLocation.x;
                    ny2 = componentLocation.y;
                    if (!q) break handles;
                }
                if (c == topHandle) {
                    // anchor is bottom left
                    nx1 = originalLocation.x;
                    ny1 = componentLocation.y;
                    // Edge handles take the other axis from the frame's current bounds, so
                    // dragging the top handle changes only the top edge and the height.
                    nx2 = getX() + getWidth();
                    ny2 = originalLocation.y;
                    if (!q) break handles;
                }
                if (c == leftHandle) {
                    // anchor is top right
                    nx1 = componentLocation.x;
                    ny1 = originalLocation.y;
                    nx2 = originalLocation.x;
                    ny2 = getY() + getHeight();
                    if (!q) break handles;
                }
                if (c == rightHandle) {
                    // anchor is top left
                    nx1 = originalLocation.x;
                    ny1 = originalLocation.y;
                    nx2 = componentLocation.x;
                    ny2 = getY() + getHeight();
                    if (!q) break handles;
                }
                if (c == bottomHandle) {
                    // anchor is top left
                    nx1 = originalLocation.x;
                    ny1 = originalLocation.y;
                    nx2 = getX() + getWidth();
                    ny2 = componentLocation.y;
                }
            }
            // Example: an anchor at (6,6) and a bottom-right drag point at (70,40) give a 64x34
            // frame.
            int w = nx2 - nx1, h = ny2 - ny1;

            // with shift held, corner handles keep the element's aspect ratio
            aspect:
            if (shiftHeld && (c == topRightHandle ||
                    c == bottomRightHandle ||
                    c == topLeftHandle ||
                    c == bottomLeftHandle))
            {
                // A ratio above 1 (a wide element) derives the height from the width, otherwise
                // the width from the height; ratio 2.0 with w 100 gives h 50.
                if (aspectRatio > 1.0) {
                    h = (int) ((double) w / aspectRatio);
                    if (q) {
                        w = (int) ((double) h * aspectRatio);
                    }
                } else {
                    w = (int) ((double) h * aspectRatio);
                }
                // The top-right and top-left corners and the bottom-left corner move, so their
                // coordinates are recomputed from the anchor to keep the fixed corner in place
                // after w or h changed.
                if (c == topRightHandle) {
                    ny1 = originalLocation.y - h;
                    if (!q) {
                        break aspect;
                    }
                }
                if (c == topLeftHandle) {
                    nx1 = originalLocation.x - w;
                    ny1 = originalLocation.y - h;
                    if (!q) {
                        break aspect;
                    }
                }
                if (c == bottomLeftHandle) {
                    nx1 = originalLocation.x - w;
                }
            }


            // Example: an element minimum width of 20, margins of 4+4 and w 25 give 17 < 20, so w
            // becomes 28.
            if (w - (margin.left + margin.right) < pe.width) {
                w = pe.width + (margin.left + margin.right);
                // For left-side handles originalLocation.x is the right edge, so x is pulled back
                // from it to keep that edge fixed.
                if (c == topLeftHandle
                        || c == bottomLeftHandle
                        || c == leftHandle)
                {
                    nx1 = originalLocation.x - w;
                }
            }

            if (h - (margin.top + margin.bottom) < pe.height) {
                // Same rule vertically; top-side handles keep the bottom edge fixed by moving y.
                h = pe.height + (margin.top + margin.bottom);
                if (c == topRightHandle
                        || c == topLeftHandle
                        || c == topHandle)
                {
                    ny1 = originalLocation.y - h;
                }
            }

            setBounds(nx1, ny1, w, h);
            Rectangle r = getInnerBounds();
            // The element takes the frame bounds minus the margin, and the tool manager receives
            // the same rectangle.
            firstElem.setBounds(r);
            ToolManager.getInstance().fireEvent(
                    new ToolEvent(this, ToolManager.getInstance().getDefaultTool(), r));
            // Layout runs at once instead of waiting for revalidation, so the handles follow the
            // edges during the drag.
            invalidate();
            doLayout();
            repaint();
        }
    }


    public void keyPressed(KeyEvent evt) {
        // Shift is seen here only while the frame has key focus.
        if (evt.isShiftDown()) {
            shiftHeld = true;
        }
    }


    public void keyReleased(KeyEvent evt) {
        // Cleared only once a release leaves Shift up.
        if (!evt.isShiftDown()) {
            shiftHeld = false;
        }
    }


    public void keyTyped(KeyEvent e) {
    }


    /**
     * Lets HandleLabel share the single icon loaded in the static block.
     */
    static Icon getHandleIcon() {
        return handleIcon;
    }

    /**
     * XORs the only character of a one-character string with 18; empty and longer strings come
     * back unchanged as a char array.
     */
    private static char[] toCharArrayXor(String s) {
        char[] temp = s.toCharArray();
        if (temp.length == 1) {
            temp[0] ^= 18;
        }
        return temp;
    }

    /**
     * XORs each character in place with a key chosen by position modulo 5 (56, 28, 97, 8, then
     * 18), so index 7 uses 97, and returns the interned result; the passed array is changed.
     */
    private static String xorToString(char[] s) {
        char[] b = s;
        for (int i = 0, l = s.length; i < l; ++i) {
            char xorKey;
            switch (i % 5) {
                case 0: {
                    xorKey = 56;
                    break;
                }
                case 1: {
                    xorKey = 28;
                    break;
                }
                case 2: {
                    xorKey = 97;
                    break;
                }
                case 3: {
                    xorKey = 8;
                    break;
                }
                default: {
                    xorKey = 18;
                    break;
                }
            }
            b[i] = (char) (b[i] ^ xorKey);
        }
        return new String(b).intern();
    }
}
