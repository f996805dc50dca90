package com.lorrodor.shasta.events;

import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.Visitable;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Picks a target element on the page of the selection: a left click on an
 * element that can take another's settings tells the state listener (a
 * targeted event), leaving the tool tells it with a plain event; escape or a
 * right click returns to the default tool (as the 002 events.SelectTool).
 */
public class EventHub extends ToolBase implements MouseListener, MouseMotionListener {

    private static final String[] strings = {"", ""};

    private JComponent canvas;
    private StateListener stateListener;
    private Cursor cursor = ImageUtils.loadCursor(strings[0], new Point(0, 1), Cursor.CROSSHAIR_CURSOR);
    private String actionKey = strings[1];
    private KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    private CloseAction cancelAction = new CloseAction();

    public void attachTo(JComponent c) {
        canvas = c;
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
        canvas.setCursor(cursor);
        InputMap inputMap = canvas.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = canvas.getActionMap();
        inputMap.put(escapeKey, actionKey);
        actionMap.put(actionKey, cancelAction);
    }

    public void detach() {
        if (canvas != null) {
            InputMap inputMap = canvas.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            ActionMap actionMap = canvas.getActionMap();
            inputMap.remove(escapeKey);
            actionMap.remove(actionKey);
            canvas.removeMouseListener(this);
            canvas.removeMouseMotionListener(this);
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            canvas = null;
        }
        if (stateListener != null) {
            SwingUtilities.invokeLater(new DispatchTask(this, new StateEvent(this)));
        }
    }

    /** Drops the state listener. */
    public void reset() {
        stateListener = null;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void mousePressed(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void mouseClicked(MouseEvent event) {
        if (SwingUtilities.isLeftMouseButton(event)) {
            Page page = getSelectedProperties();
            if (page != null) {
                Element2 element = findElementAt(page, event.getPoint());
                if (element instanceof Visitable && stateListener != null) {
                    SwingUtilities.invokeLater(new DispatchTask(this, new StateEvent(this, (Visitable) element)));
                }
            }
            return;
        }
        if (SwingUtilities.isRightMouseButton(event)) {
            ToolManager.getInstance().resetTool();
        }
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mouseMoved(MouseEvent event) {
    }

    public void mouseDragged(MouseEvent event) {
    }

    static StateListener getStateListener(EventHub hub) {
        return hub.stateListener;
    }
}
