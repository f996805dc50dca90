/*
 * Turns the text pane of the host RichTextViewlet into an in-place editor while the tool is
 * attached. attach needs a host; it listens for selection and container mouse events, makes the
 * pane editable and focusable, binds three toggle actions to their accelerators, adds an overlay
 * for view type 0 and puts the caret at the end. While attached, key releases relayout the host
 * when it is smaller than its minimum size, caret moves refresh overflow items, popup triggers
 * open a context menu with spelling items, and moves or resizes of the pane keep the overlay
 * aligned. Escape, a release on the container, or a type 0 selection change resets the tool, and
 * detach undoes attach and queues a TextEditEndTask.
 */
package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.events.RectangleBorderPanel;
import com.lorrodor.shasta.action4.ToggleLockAction;
import com.lorrodor.shasta.action4.ThirdToggleTooltips;
import com.lorrodor.shasta.action4.ToggleCheckAction;
import com.lorrodor.shasta.app.SelectionEvent;
import com.lorrodor.shasta.app.SelectionListener;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.menu2.ContextMenu;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class ZoomTool extends BaseTool

        implements KeyListener, CaretListener, MouseListener, ComponentListener, SelectionListener {

    /**
     * Compared with the host's content width in keyReleased: a width of 200 relayouts with true, a
     * width of 180 with false.
     */
    private static final int HEIGHT_THRESHOLD = 180;

    /**
     * Three action keys used by both the input and action maps in attach.
     */
    private static final String[] stringTable = new String[3];

    static {

        char[] buffer;
        int length;
        int j;

        // Each character is XORed with one of five keys picked by its index mod 5 and then
        // interned.
        for (int b = 0; b < 3; b++) {

            String input = "";

            buffer = input.toCharArray();
            length = buffer.length;

            for (int k = 0; k < length; k++) {

                switch ((k) % 5) {
                    case 0:
                        j = 0x15;
                        break;
                    case 1:
                        j = 0x31;
                        break;
                    case 2:
                        j = 0x5A;
                        break;
                    case 3:
                        j = 0x40;
                        break;
                    default:
                        j = 0x2C;
                        break;
                }

                buffer[k] = (char) (buffer[k] ^ j);
            }

            stringTable[b] = (new String(buffer)).intern();
        }
    }


    private RichTextViewlet host;
    private JComponent container;
    /**
     * One overlay for each tool, given a text cursor in the constructor and added only for view
     * type 0.
     */
    private RectangleBorderPanel overlay

            = new RectangleBorderPanel();

    public ZoomTool() {
        overlay.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

    public RichTextViewlet getHost() {
        return host;
    }

    public void setHost(RichTextViewlet host) {
        this.host = host;
    }

    public void attach(JComponent component) {

        // Without a host, attach does nothing and container stays null, so detach returns early as
        // well.
        if (host == null) {
            return;
        }

        container = component;


        SelectionManager.getInstance().addListener(this);
        // Listening on the container lets a release outside the pane end editing in mouseReleased.
        container.addMouseListener(this);

        JTextPane text = host.getTextPane();
        text.setEditable(true);
        text.setFocusable(true);

        text.addKeyListener(this);
        text.addCaretListener(this);

        text.addMouseListener(this);
        text.addComponentListener(this);

        text.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

        // WHEN_FOCUSED bindings act only while the pane has focus, which is why the pane was made
        // focusable above.
        InputMap input = text.getInputMap(JComponent.WHEN_FOCUSED);

        ActionMap actions = text.getActionMap();


        input.put(ThirdToggleTooltips.instance.getAccelerator(), stringTable[0]);
        input.put(ToggleCheckAction.instance.getAccelerator(), stringTable[1]);

        input.put(ToggleLockAction.instance.getAccelerator(), stringTable[2]);

        actions.put(stringTable[0], ThirdToggleTooltips.instance);

        actions.put(stringTable[1], ToggleCheckAction.instance);

        actions.put(stringTable[2], ToggleLockAction.instance);

        if (host.getViewType() == 0) {

            container.add(overlay);
            // The overlay takes the host's bounds so it covers the same area as the viewlet.
            overlay.setBounds(host.getX(), host.getY(), host.getWidth(), host.getHeight());
        }

        // add the text pane
        container.add(text);


        text.requestFocus();


        // The old selection is cleared first, then the caret goes to the document length so typing
        // appends.
        text.select(0, 0);
        text.setCaretPosition(text.getDocument().getLength());
    }

    public void detach() {

        if (host == null) {
            return;
        }

        // A null container means the tool is not attached, so a second detach sends no further
        // TextEditEndTask.
        if (container == null) {
            return;
        }

        container.removeMouseListener(this);

        JTextPane text = host.getTextPane();

        text.removeKeyListener(this);
        text.removeCaretListener(this);

        text.removeMouseListener(this);
        text.removeComponentListener(this);

        // reset the selection
        text.select(0, 0);
        // Editable and focusable are switched off again, reversing attach.
        text.setEditable(false);
        text.setFocusable(false);

        // reset the display
        if (host.getViewType() == 0) {

            container.remove(overlay);
        }

        container.remove(text);
        container.invalidate();
        container.repaint();

        container = null;

        SwingUtilities.invokeLater(new TextEditEndTask(this));
    }

    /**
     * Called on pane moves and resizes; only view type 0 has an overlay to follow.
     */
    private void updateOverlayBounds() {
        if (host.getViewType() == 0) {
            overlay.setBounds(host.getX(), host.getY(), host.getWidth(), host.getHeight());
        }
    }

    public void keyPressed(KeyEvent event) {
    }

    public void keyReleased(KeyEvent event) {

        // Escape resets only while this tool is current, so a late key event cannot reset a
        // different tool.
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE &&
                ToolManager.getInstance().getCurrentTool() == this) {
            ToolManager.getInstance().resetTool();

            return;
        }


        Dimension document = host.getSize();
        Dimension component = host.getMinimumSize();

        // Relayout happens only when the minimum size exceeds the current size in either
        // dimension, e.g. a minimum height of 300 against a height of 280.
        if ((component.height > document.height) ||
                (component.width > document.width)) {

            boolean avoid = (host.getContentWidth() > HEIGHT_THRESHOLD);
            host.relayout(avoid);
            container.invalidate();
            container.repaint();
        }
    }

    public void keyTyped(KeyEvent event) {
    }

    public void caretUpdate(CaretEvent event) {

        ViewSwitcher.getInstance().getYView().showOverflowItems();
    }

    public void mousePressed(MouseEvent event) {
        // The popup is checked on both press and release because platforms differ on which event
        // is the trigger, and only events from the text pane open it.
        if (event.isPopupTrigger() && (event.getSource() == host.getTextPane())) {
            showPopupMenu(event);
        }
    }

    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger() && (event.getSource() == host.getTextPane())) {
            showPopupMenu(event);
        }

        // A release on the container, outside the pane, ends editing when this tool is current.
        if ((event.getSource() == container) && (ToolManager.getInstance().getCurrentTool() == this)) {
            ToolManager.getInstance().resetTool();
        }
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    private void showPopupMenu(MouseEvent event) {

        // show the popup menu here
        ContextMenu menu = ContextMenu.getInstance();

        // Spelling items are added only when a word lies under the point; the menu is shown in
        // either case.
        if (host.getEditorHelper().isWordAt(event.getPoint())) {

            menu.addSpellingItems(host.getEditorHelper().getWordAt(event.getPoint()), event.getPoint());
        }

        menu.showAt(host.getTextPane(), event.getPoint());
    }

    public void componentHidden(ComponentEvent event) {
    }

    public void componentMoved(ComponentEvent event) {
        updateOverlayBounds();
    }

    public void componentResized(ComponentEvent event) {
        updateOverlayBounds();
    }

    public void componentShown(ComponentEvent event) {
    }

    public void selectionChanged(SelectionEvent event) {

        // A type 0 selection change ends editing only while this tool is current.
        if ((event.getType() == 0) &&
                (ToolManager.getInstance().getCurrentTool() == this)) {
            ToolManager.getInstance().resetTool();
        }
    }
}
