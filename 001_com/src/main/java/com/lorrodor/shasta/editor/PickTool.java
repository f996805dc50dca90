/*
 * Lets the user pick a Linkable item on the selected page with a left click and passes it on as a
 * ToolEvent. attach installs the mouse listeners, the custom cursor and an Escape binding to
 * EscapeAction. detach removes those and queues a plain ToolEvent. Both kinds of event are posted
 * in a UiTask through SwingUtilities.invokeLater, so they run later on the event dispatch thread.
 * A right click resets the tool through ToolManager, and the listener from setListener is read
 * back through the static getListener.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.view.Linkable;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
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
   Tool for picking linkable items on screen with a custom cursor.
*/
public final class PickTool extends ViewTool implements MouseListener, MouseMotionListener {
    /**
     * Filled by the static block: index 0 is the action-map key for Escape, index 1 the cursor
     * image name.
     */
    private static final String[] strings;
    private JComponent component;
    private ToolListener listener;

    /**
     * Instance initializers can read strings because the static block has run before any instance
     * is built; the cursor hotspot is (0,1).
     */
    private Cursor cursor = ImageUtils.loadCursor(strings[1],
        new Point(0, 1), 1);
    private String actionKey = strings[0];

    /**
     * Plain Escape with no modifier keys.
     */
    private KeyStroke escapeKey = KeyStroke.getKeyStroke(
        KeyEvent.VK_ESCAPE,
        0
                                                        );
    private EscapeAction escapeAction = new EscapeAction();

    @Override
    public void attach(JComponent c) {
        component = c;
        component.addMouseListener(this);
        component.addMouseMotionListener(this);
        component.setCursor(cursor);

        // WHEN_IN_FOCUSED_WINDOW makes Escape fire whenever the component's window has focus, not
        // only when this component does.
        InputMap inputMap = component.getInputMap(
            JComponent.WHEN_IN_FOCUSED_WINDOW
                                                 );
        ActionMap actionMap = component.getActionMap();
        // The same actionKey links the input map entry to the action map entry, so detach must
        // remove both with the same key.
        inputMap.put(escapeKey, actionKey);
        actionMap.put(actionKey, escapeAction);
    }

    @Override
    public void detach() {
        // The null guard lets detach run before attach or twice without touching a component.
        if (component != null) {
            // Remove key bindings

            InputMap inputMap = component.getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW
                                                     );
            ActionMap actionMap = component.getActionMap();
            inputMap.remove(escapeKey);
            actionMap.remove(actionKey);

            // Remove event listeners

            component.removeMouseListener(this);
            component.removeMouseMotionListener(this);
            component.setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)
                               );

            component = null;
        }

        // Queue the detach event on the event thread

        final ToolEvent event = new ToolEvent(this);
        // The detach event is queued in every case, even when no component was attached.
        SwingUtilities.invokeLater(new UiTask(this, event));
    }

    @Override
    protected JComponent getComponent() {
        return component;
    }

    public void setListener(ToolListener listener) {
        this.listener = listener;
    }

    // Mouse events

    public void mousePressed(MouseEvent ev) {
    }

    public void mouseReleased(MouseEvent ev) {
    }

    public void mouseClicked(MouseEvent ev) {
        // A left click over a Linkable item in the selected page queues a ToolEvent carrying that
        // item; clicks on anything else send nothing.
        if (SwingUtilities.isLeftMouseButton(ev)) {
            Page root = getSelectedShape();
            if (null != root) {
                Node picked = findItemAt(root, ev.getPoint());
                if ((null != picked) && (picked instanceof Linkable)) {
                    final ToolEvent event = new ToolEvent(
                        this,
                        (Linkable)picked
                                                         );

                    // Queue the selection event on the event thread

                    SwingUtilities.invokeLater(new UiTask(this, event));
                }
            }
            // Returns after a left click unless skipLoops is set, in which case the right-button
            // check below also runs.
            if (!skipLoops) {
                return;
            }
        }

        if (SwingUtilities.isRightMouseButton(ev)) {
            // A right click abandons picking by resetting the tool.
            ToolManager.getInstance().resetTool();
        }
    }

    public void mouseEntered(MouseEvent ev) {
    }

    public void mouseExited(MouseEvent ev) {
    }

    // MouseMotionListener interface

    public void mouseMoved(MouseEvent ev) {
    }

    public void mouseDragged(MouseEvent ev) {
    }

    /**
     * Returns the given tool's listener, which stays null until setListener is called.
     */
    static ToolListener getListener(PickTool tool) {
        return tool.listener;
    }

    // Strings are stored XOR-masked and unmasked here
    static {
        String[] decoded = new String[2];
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five masks chosen by its index modulo 5; index 7 has
        // remainder 2 and uses 25.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 61;
                break;
            case 1:
                mask = 106;
                break;
            case 2:
                mask = 25;
                break;
            case 3:
                mask = 55;
                break;
            default:
                mask = 107;
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        decoded[0] = new String(chars).intern();

        chars = "".toCharArray();
        // The same five-mask cycle starts again at index 0 for the second string.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 61;
                break;
            case 1:
                mask = 106;
                break;
            case 2:
                mask = 25;
                break;
            case 3:
                mask = 55;
                break;
            default:
                mask = 107;
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        decoded[1] = new String(chars).intern();

        strings = decoded;
    }
}
