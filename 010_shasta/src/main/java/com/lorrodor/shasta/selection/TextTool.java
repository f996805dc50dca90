/*
 * Waits for clicks on an attached component and queues a text-edit request for the content item
 * that was clicked. attach installs mouse listeners, a loaded cursor and an Escape binding to a
 * CancelAction in the window-focused input map, and detach removes them and queues a request built
 * without an item. A left click resolves the first selected page, locates the item at the point
 * through findItemAt, and when it is Contentful defers a TextEditRequest to the event queue. A
 * right click resets the tool through ToolManager, and the handler set from outside is read back
 * through the static getHandler.
 */
package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.util.SelectionResolver;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Contentful;
import com.lorrodor.shasta.diagram.Page;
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

public class TextTool
        extends BaseTool
        implements MouseListener, MouseMotionListener {


    /**
     * Uses the second string table entry with a hotspot of (0, 1); the static table is filled at
     * class initialization, before any instance field is set.
     */
    private Cursor cursor
            = ImageUtils.loadCursor(stringTable[1], new Point(0, 1), 1);

    /**
     * The same name keys the InputMap and the ActionMap, so detach can remove exactly the binding
     * that attach made.
     */
    private String actionName = stringTable[0];
    private KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    private CancelAction action

            = new CancelAction(null);

    private JComponent component;
    private TextEditHandler handler;

    public TextTool() {
    }

    public void attach(JComponent component) {

        this.component = component;

        this.component.addMouseListener(this);
        this.component.addMouseMotionListener(this);
        this.component.setCursor(cursor);

        // WHEN_IN_FOCUSED_WINDOW makes Escape work whenever the window has focus, not only when
        // the component does.
        InputMap input = this.component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actions = this.component.getActionMap();

        input.put(keyStroke, actionName);
        actions.put(actionName, action);
    }

    public void detach() {

        // The null guard keeps a second detach from touching the component, but each call still
        // queues a new request.
        if (component != null) {
            InputMap input = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            ActionMap actions = component.getActionMap();

            input.remove(keyStroke);
            actions.remove(actionName);


            component.removeMouseListener(this);
            component.removeMouseMotionListener(this);
            component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            component = null;
        }

        TextEditRequest task
                = new TextEditRequest(this);

        // invokeLater runs the request after the current event has been handled, once the
        // listeners are already removed.
        SwingUtilities.invokeLater(
                new TextEditDispatcher(this, task));
    }

    public void setHandler(TextEditHandler handler) {
        this.handler = handler;
    }

    public void mousePressed(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void mouseClicked(MouseEvent event) {

        if (SwingUtilities.isLeftMouseButton(event)) {

            Page document = SelectionResolver.getFirstPage();
            // A click with no selected page is ignored.
            if (document == null) return;

            Node layer = findItemAt(document, event.getPoint());
            // Items that are not Contentful are ignored, and a left click returns before the
            // right-button branch in every case.
            if ((layer != null) && (layer instanceof Contentful)) {

                TextEditRequest task
                        = new TextEditRequest(this, (Contentful) layer);

                SwingUtilities.invokeLater(
                        new TextEditDispatcher(this, task));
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

    /**
     * Static package-level accessor that returns the handler of the given tool.
     */
    static TextEditHandler getHandler(TextTool aTool)

    {
        return aTool.handler;
    }

    private static final String[] stringTable

            = new String[2];

    static {
        char[] buffer;
        int length;
        int j;

        // Each character of an entry is XORed with one of five keys chosen by its index mod 5, and
        // the result is interned so equal strings share one instance.
        for (int b = 0; b < 2; b++) {

            String input = "";

            buffer = input.toCharArray();
            length = buffer.length;

            for (int k = 0; k < length; k++) {

                switch ((k) % 5) {
                    case 0:
                        j = 0x5F;
                        break;
                    case 1:
                        j = 0x66;
                        break;
                    case 2:
                        j = 0x18;
                        break;
                    case 3:
                        j = 0x08;
                        break;
                    default:
                        j = 0x57;
                        break;
                }

                buffer[k] = (char) (buffer[k] ^ j);
            }

            stringTable[b] = (new String(buffer)).intern();
        }
    }
}
