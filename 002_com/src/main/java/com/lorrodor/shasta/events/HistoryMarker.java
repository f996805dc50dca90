/*
 * Text-editing tool for a TextViewlet. attach places the host's JTextPane on the container, plus a
 * SelectionBox frame when the host's layout is 0, makes the pane editable and subscribes to key,
 * caret, mouse, component, selection, document and zoom events. detach undoes these steps and
 * schedules a RegistrationTask. While the tool is attached, key releases re-lay out the text, and
 * zoom changes or pane moves recompute the scaled bounds. Escape, a type-0 selection event or a
 * CLOSED document event resets the tool. setHost must be called before attach, because attach and
 * detach both return at once while host is null.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.editor.ZoomManager;
import com.lorrodor.shasta.editor.ZoomListener;
import com.lorrodor.shasta.editor.ZoomEvent;

import com.lorrodor.shasta.menu.ToggleAction;
import com.lorrodor.shasta.actions3.ToggleFlagAction;
import com.lorrodor.shasta.actions3.ToggleVisibilityAction2;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.app.StateListener;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.menu2.ContextMenu;
import com.lorrodor.shasta.util.KeyStrokeRegistry;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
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
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class HistoryMarker extends BaseTool
    implements KeyListener, CaretListener, MouseListener, ComponentListener, StateListener, DocumentEventListener, ZoomListener {


    /**
     * Margin above which layoutText is asked to wrap; keyReleased compares host.getTextMargin()
     * against it.
     */
    private static final int WRAP_THRESHOLD = 180;
    /**
     * Viewlet being edited; its text pane receives focus and the listeners.
     */
    private TextViewlet host;
    /**
     * Component the tool is attached to. It is null until attach runs and is cleared again by
     * detach, which makes a second detach return early.
     */
    private JComponent container;
    /**
     * Frame drawn around the host when its layout is 0; the constructor gives it a text cursor.
     */
    private SelectionBox sidePanel = new SelectionBox();
    /**
     * Action-map keys: indexes 0, 1 and 3 name the three toggle actions bound in attach, and index
     * 2 is the shared key for registry shortcuts routed to NoOpAction.
     */
    private static final String[] strings;

    static {
        // Decodes the masked string table
        String[] encoded = {"", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] a = encoded[n].toCharArray();
            for (int i = 0; i < a.length; i++) {
                a[i] = (char)(a[i] ^ ">W/0}".charAt(i % 5));
            }
            strings[n] = new String(a).intern();
        }
    }

    public HistoryMarker() {
        sidePanel.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

    public TextViewlet getHost() {
        return host;
    }

    public void setHost(TextViewlet host) {
        this.host = host;
    }

    @Override
    public void attach(JComponent container) {
        int dcl = DUMMY;
        // Without a host nothing is registered, and container stays null.
        if (host == null) return;

        this.container = container;
        EventDispatcher.getInstance().addListener(this);
        DocumentManager.getInstance().addListener(this);
        ZoomManager.getInstance().addListener(this);
        this.container.addMouseListener(this);
        JTextPane textPane = host.getTextPane();
        textPane.setEditable(true);
        textPane.setFocusable(true);
        textPane.addKeyListener(this);
        textPane.addCaretListener(this);
        textPane.addMouseListener(this);
        textPane.addComponentListener(this);
        textPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

        // Binds the three toggle accelerators in the pane's focused map, so they reach their
        // actions while the pane holds focus.
        InputMap inputMap = textPane.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap actionMap = textPane.getActionMap();
        inputMap.put(ToggleVisibilityAction2.instance.getAccelerator(), strings[1]);
        inputMap.put(ToggleFlagAction.instance.getAccelerator(), strings[3]);
        inputMap.put(ToggleAction.instance.getAccelerator(), strings[0]);
        actionMap.put(strings[1], ToggleVisibilityAction2.instance);
        actionMap.put(strings[3], ToggleFlagAction.instance);
        actionMap.put(strings[0], ToggleAction.instance);

        // Each registered keystroke not already bound here is mapped to a do-nothing action, so
        // while the pane has focus those keys resolve to NoOpAction.
        for (KeyStroke keyStroke: KeyStrokeRegistry.getKeyStrokes().values()) {
            if (dcl != 0) break;
            if (inputMap.get(keyStroke) == null) {
                inputMap.put(keyStroke, strings[2]);
            }
        }
        actionMap.put(strings[2], new NoOpAction(this));

        if (host.getLayout() == 0) this.container.add(sidePanel);

        // Both bounds depend on getScale, which compares against this.container, so container must
        // be assigned before this point.
        refreshBounds();
        updateTextBounds();

        this.container.add(textPane);
        // Focus, an empty selection and a caret at the end of the document let typing continue
        // after the existing text.
        textPane.requestFocus();
        textPane.select(0, 0);
        textPane.setCaretPosition(textPane.getDocument().getLength());
    }

    @Override
    public void detach() {
        // Returns early if the tool was never attached or has already been detached.
        if (host == null) return;
        if (container == null) return;

        container.removeMouseListener(this);
        JTextPane textPane = host.getTextPane();
        textPane.removeKeyListener(this);
        textPane.removeCaretListener(this);
        textPane.removeMouseListener(this);
        textPane.removeComponentListener(this);
        textPane.select(0, 0);
        textPane.setEditable(false);
        textPane.setFocusable(false);

        if (host.getLayout() == 0) container.remove(sidePanel);
        container.remove(textPane);

        // Invalidate and repaint so that the area the pane and frame occupied is redrawn without
        // them.
        container.invalidate();
        container.repaint();
        container = null;

        SwingUtilities.invokeLater(new RegistrationTask(this));
    }

    @Override
    protected JComponent getComponent() {
        return container;
    }

    /**
     * Scales the host's model position and size by the current zoom and truncates each value to
     * int. At zoom 1.5, a host at x=10 with width 101 gets x=15 and width 151.
     */
    private void refreshBounds() {
        if (host.getLayout() == 0) {
            float scale = getScale();
            int x = (int)(host.getPosX() * scale);
            int y = (int)(host.getPosY() * scale);
            int w = (int)(host.getWidth() * scale);
            int h = (int)(host.getHeight() * scale);
            sidePanel.setBounds(x, y, w, h);
        }
    }

    /**
     * Editor bounds are in model units; scale converts them with the same zoom factor used for the
     * side panel.
     */
    private void updateTextBounds() {
        Rectangle textBounds = host.getEditorBounds();
        host.getTextPane().setBounds(scale(textBounds));
    }

    @Override
    public void keyPressed(KeyEvent event) {
    }

    @Override
    public void keyReleased(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE && ToolManager.getInstance().getActiveTool() == this) {
            ToolManager.getInstance().resetTool();
            return;
        }
        // Measures the unwrapped size by turning wrap off around getSize and getMinimumSize, then
        // turns wrap back on before deciding.
        host.setWrap(false);
        Dimension size = host.getSize();
        Dimension minSize = host.getMinimumSize();
        host.setWrap(true);

        // If the unwrapped minimum no longer fits, the text is re-laid out with wrapping chosen by
        // the margin threshold: a margin of 200 gives layoutText(true), and a margin of 180 gives
        // false.
        if (minSize.height > size.height || minSize.width > size.width) {
            boolean wrapped = host.getTextMargin() > WRAP_THRESHOLD;
            host.layoutText(wrapped);
            container.invalidate();
            container.repaint();
            if (DUMMY == 0) return;
        }
        // When the host reports wrap on, the text is re-laid out through the two-argument
        // layoutText using the same threshold rule.
        if (host.isWrap()) {
            boolean wrapped = host.getTextMargin() > WRAP_THRESHOLD;
            host.layoutText(wrapped, true);
            container.invalidate();
            container.repaint();
        }
    }

    @Override
    public void keyTyped(KeyEvent event) {
    }

    /**
     * Each caret move asks the project panel to show its overflow items.
     */
    @Override
    public void caretUpdate(CaretEvent event) {
        MainCardPanel mainPanel = MainCardPanel.getInstance();
        mainPanel.getProjectPanel().showOverflowItems();
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
        // The popup trigger is checked in both pressed and released, because platforms differ on
        // which event carries it.
        if (event.isPopupTrigger() && event.getSource() == host.getTextPane()) {
            showPopup(event);
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger() && event.getSource() == host.getTextPane()) {
            showPopup(event);
        }
        // A release on the container itself, rather than on the text pane, makes the host's
        // enclosing Page the dispatcher value.
        if (event.getSource() == container) {
            Page frame = (Page)host.findAncestor(Page.class);
            EventDispatcher.getInstance().setValue(this, frame);
        }
    }

    private void showPopup(MouseEvent event) {
        ContextMenu menu = ContextMenu.getInstance();
        // Spelling items are added only when a word lies under the click point.
        if (host.getCaretHelper().hasWordAtPoint(event.getPoint())) {
            menu.addSpellingItems(host.getCaretHelper().getWordAt(event.getPoint()), event.getPoint());
        }
        menu.showAt(host.getTextPane(), event.getPoint());
    }

    @Override
    public void componentHidden(ComponentEvent event) {
    }

    @Override
    public void componentMoved(ComponentEvent event) {
        // Keeps the side panel aligned with the host when the text pane moves or resizes.
        refreshBounds();
    }

    @Override
    public void componentResized(ComponentEvent event) {
        refreshBounds();
    }

    @Override
    public void componentShown(ComponentEvent event) {
    }

    @Override
    public void onSelectionChanged(StateEvent event) {
        // A type-0 selection event ends editing, but only if this is still the active tool.
        if (event.getType() == 0) {
            if (ToolManager.getInstance().getActiveTool() == this) {
                ToolManager.getInstance().resetTool();
            }
        }
    }

    @Override
    public void onEvent(DocumentEvent2 event) {
        // A closed document ends editing when this tool is active.
        if (event.getAction() == EventType.CLOSED) {
            if (ToolManager.getInstance().getActiveTool() == this) {
                ToolManager.getInstance().resetTool();
            }
        }
    }

    @Override
    public void onZoomChanged(ZoomEvent event) {
        // Bounds are recomputed at the new scale only while this tool is the active one.
        if (ToolManager.getInstance().getActiveTool() == this) {
            refreshBounds();
            updateTextBounds();
        }
    }
}
