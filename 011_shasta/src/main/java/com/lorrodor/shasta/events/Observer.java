package com.lorrodor.shasta.events;

import com.lorrodor.shasta.app.ValueListener;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.Page;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.LinkedList;

import javax.swing.JComponent;

/**
 * The default tool: a click selects the element under the mouse (shift adds
 * or removes it), a drag on the empty page selects the elements inside the
 * dragged rectangle, and the selected elements are framed by the resize frame
 * that moves and sizes them (as the 002 events.SelectionHandler).
 */
public class Observer extends ToolBase implements MouseListener, MouseMotionListener, ValueListener {

    private JComponent canvas;
    private final ResizeFrame resizeFrame = new ResizeFrame();
    private final RectangleBorderPanel selectionBox = new RectangleBorderPanel();
    private Point pressPoint;
    private boolean bounding;

    /** The frame that moves and resizes the selection. */
    public ResizeFrame getActiveTool() {
        return resizeFrame;
    }

    public void attachTo(JComponent c) {
        canvas = c;
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
        ValueStore.getInstance().addListener(this);
        showFrame();
    }

    public void detach() {
        if (canvas == null) {
            return;
        }
        reset();
        canvas.removeMouseListener(this);
        canvas.removeMouseMotionListener(this);
        ValueStore.getInstance().removeListener(this);
        canvas.remove(resizeFrame);
        canvas.invalidate();
        canvas.repaint();
        canvas = null;
    }

    /** Drops a selection rectangle being dragged. */
    public void reset() {
        if (bounding) {
            endBoundSelection();
        }
        pressPoint = null;
    }

    private void beginBoundSelection() {
        selectionBox.setBounds(pressPoint.x, pressPoint.y, 0, 0);
        canvas.add(selectionBox);
        bounding = true;
    }

    private void endBoundSelection() {
        bounding = false;
        canvas.remove(selectionBox);
        canvas.invalidate();
        canvas.repaint();
    }

    /** Frames the selected elements, or hides the frame when no element (but a page) is selected. */
    private void showFrame() {
        if (canvas == null) {
            return;
        }
        LinkedList elements = new LinkedList();
        for (Object value : ValueStore.getInstance().getValues()) {
            if (value instanceof Element2 && !(value instanceof Page)) {
                elements.add(value);
            }
        }
        if (elements.isEmpty()) {
            canvas.remove(resizeFrame);
        } else {
            if (resizeFrame.getParent() != canvas) {
                canvas.add(resizeFrame, 0);
            }
            resizeFrame.select(elements);
        }
        canvas.invalidate();
        canvas.repaint();
    }

    public void onValueChanged(com.lorrodor.shasta.session.ValueEvent event) {
        showFrame();
    }

    public void mousePressed(MouseEvent event) {
        pressPoint = event.getPoint();
        Page page = getSelectedProperties();
        if (page == null) {
            return;
        }
        Element2 element = findElementAt(page, pressPoint);
        if (element == null || element == page) {
            // the empty page: select it, a drag selects what it encloses
            ValueStore.getInstance().replaceValue(this, page);
            beginBoundSelection();
            return;
        }
        if (event.isShiftDown()) {
            if (ValueStore.getInstance().getValues().contains(element)) {
                ValueStore.getInstance().removeValue(this, element);
            } else {
                ValueStore.getInstance().appendValue(this, element);
            }
        } else {
            ValueStore.getInstance().replaceValue(this, element);
        }
    }

    public void mouseDragged(MouseEvent event) {
        if (!bounding) {
            return;
        }
        Point p = event.getPoint();
        selectionBox.setBounds(Math.min(p.x, pressPoint.x), Math.min(p.y, pressPoint.y),
                Math.abs(p.x - pressPoint.x), Math.abs(p.y - pressPoint.y));
        canvas.repaint();
    }

    public void mouseReleased(MouseEvent event) {
        if (!bounding) {
            return;
        }
        Rectangle bounds = selectionBox.getBounds();
        endBoundSelection();
        Page page = getSelectedProperties();
        if (page == null || bounds.width == 0 || bounds.height == 0) {
            return;
        }
        LinkedList inside = new LinkedList();
        collectInside(page, bounds, inside);
        if (!inside.isEmpty()) {
            ValueStore.getInstance().replaceAllValues(this, inside);
        }
        ToolManager.getInstance().fireEvent(new ToolEvent(this, this, bounds));
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mouseMoved(MouseEvent event) {
    }
}
