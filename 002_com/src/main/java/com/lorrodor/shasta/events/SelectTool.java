/*
 * Pointer tool for picking a Linkable node inside the currently selected Page. attach installs
 * mouse listeners, a custom cursor and a window-wide Escape binding to CloseAction. detach removes
 * them, restores the default cursor and queues a plain StateEvent. A left click hit-tests the
 * selected frame and, if the hit is Linkable, queues a StateEvent carrying it through
 * ToolEventTask. A right click resets the tool.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Linkable;
import com.lorrodor.shasta.view.Page;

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

public class SelectTool extends BaseTool implements MouseListener, MouseMotionListener {
    private JComponent target;
    /**
     * Receiver of StateEvents, set by setListener and read through the static getListener
     * accessor.
     */
    private StateListener listener;
    /**
     * The field initializers read strings, which the static block has already filled, because
     * class initialization completes before any instance is built.
     */
    private Cursor cursor = ImageUtils.loadCursor(strings[0], new Point(0, 1), 1);
    private String actionKey = strings[1];
    private KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    private CloseAction cancelAction = new CloseAction();
    private static final String[] strings;

    static {
        // Decodes the masked string table
        String[] encoded = {"", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] a = encoded[n].toCharArray();
            for (int i = 0; i < a.length; i++) {
                a[i] = (char)(a[i] ^ "b\u0019\u001c\u007fD".charAt(i % 5));
            }
            strings[n] = new String(a).intern();
        }
    }

    @Override
    public void attach(JComponent container) {
        target = container;
        target.addMouseListener(this);
        target.addMouseMotionListener(this);
        target.setCursor(cursor);

        // WHEN_IN_FOCUSED_WINDOW lets Escape reach CloseAction even when the target itself does
        // not hold focus.
        InputMap inputMap = target.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = target.getActionMap();
        inputMap.put(escapeKey, actionKey);
        actionMap.put(actionKey, cancelAction);
    }

    @Override
    public void detach() {
        // A null target means the tool is already detached; the StateEvent is still queued in that
        // case.
        if (target != null) {
            InputMap inputMap = target.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            ActionMap actionMap = target.getActionMap();
            inputMap.remove(escapeKey);
            actionMap.remove(actionKey);

            target.removeMouseListener(this);
            target.removeMouseMotionListener(this);
            target.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            target = null;
        }
        // The one-argument StateEvent carries no node, unlike the event sent after a successful
        // hit.
        StateEvent event = new StateEvent(this);
        SwingUtilities.invokeLater(new ToolEventTask(this, event));
    }

    @Override
    protected JComponent getComponent() {
        return target;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (SwingUtilities.isLeftMouseButton(event)) {
            Page frame = findSelectedFrame();
            if (frame != null) {
                // The click point is used as received and compared against scaled bounds, so it is
                // in screen coordinates.
                Node node = hitTest(frame, event.getPoint());
                if (node != null && node instanceof Linkable) {
                    StateEvent event2 = new StateEvent(this, (Linkable)node);
                    // Delivered later on the event thread, after this click handler has returned.
                    SwingUtilities.invokeLater(new ToolEventTask(this, event2));
                }
            }
            if (DUMMY == 0) return;
        }
        // A right click cancels the tool through ToolManager.
        if (SwingUtilities.isRightMouseButton(event)) {
            ToolManager.getInstance().resetTool();
        }
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mouseMoved(MouseEvent event) {
    }

    @Override
    public void mouseDragged(MouseEvent event) {
    }

    static StateListener getListener(SelectTool tool) {
        return tool.listener;
    }

}
