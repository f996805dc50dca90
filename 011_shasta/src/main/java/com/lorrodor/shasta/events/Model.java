package com.lorrodor.shasta.events;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.CheckableItem;
import com.lorrodor.shasta.document2.Page;

import java.awt.Cursor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JTextPane;

/**
 * Edits the text of a text element in place: its text pane is put on the
 * canvas, editable and framed, until escape or a click beside it ends the
 * editing (as the 002 events.HistoryMarker / 001 editor.EditorOverlay).
 */
public class Model extends ToolBase implements KeyListener, MouseListener, ComponentListener {

    private CheckableItem item;
    private JComponent canvas;
    private RectangleBorderPanel frame = new RectangleBorderPanel();

    public Model() {
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

    public CheckableItem getItem() {
        return item;
    }

    public void setItem(CheckableItem item) {
        this.item = item;
    }

    public void attachTo(JComponent c) {
        if (item == null) {
            return;
        }
        canvas = c;
        canvas.addMouseListener(this);
        JTextPane textPane = item.getTextPane();
        textPane.setEditable(true);
        textPane.setFocusable(true);
        textPane.addKeyListener(this);
        textPane.addComponentListener(this);
        textPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        canvas.add(frame);
        updateFrameBounds();
        updateTextPaneBounds();
        canvas.add(textPane);
        textPane.requestFocus();
        textPane.select(0, 0);
        textPane.setCaretPosition(textPane.getDocument().getLength());
    }

    public void detach() {
        if (item == null || canvas == null) {
            return;
        }
        canvas.removeMouseListener(this);
        JTextPane textPane = item.getTextPane();
        textPane.removeKeyListener(this);
        textPane.removeComponentListener(this);
        textPane.select(0, 0);
        textPane.setEditable(false);
        textPane.setFocusable(false);
        canvas.remove(frame);
        canvas.remove(textPane);
        canvas.invalidate();
        canvas.repaint();
        canvas = null;
        DocumentManager.getInstance().notifyUpdated(item);
    }

    /** Ends the editing and forgets the element. */
    public void reset() {
        detach();
        item = null;
    }

    private void updateFrameBounds() {
        frame.setBounds(item.getX(), item.getY(), item.getWidth(), item.getHeight());
    }

    private void updateTextPaneBounds() {
        int padding = item.getPadding();
        item.getTextPane().setBounds(item.getX() + padding, item.getY() + padding,
                Math.max(1, item.getWidth() - 2 * padding), Math.max(1, item.getHeight() - 2 * padding));
    }

    public void keyPressed(KeyEvent event) {
    }

    public void keyReleased(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE && ToolManager.getInstance().getActiveTool() == this) {
            ToolManager.getInstance().resetTool();
            return;
        }
        // the box follows the typed text
        if (item.isAutoSize()) {
            item.updateSize();
            updateFrameBounds();
            updateTextPaneBounds();
            canvas.invalidate();
            canvas.repaint();
        }
    }

    public void keyTyped(KeyEvent event) {
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
        // a click on the canvas beside the text selects the page and ends the editing
        if (event.getSource() == canvas) {
            Page page = (Page) item.findAncestor(Page.class);
            ValueStore.getInstance().replaceValue(this, page);
            if (ToolManager.getInstance().getActiveTool() == this) {
                ToolManager.getInstance().resetTool();
            }
        }
    }

    public void componentHidden(ComponentEvent event) {
    }

    public void componentMoved(ComponentEvent event) {
        updateFrameBounds();
    }

    public void componentResized(ComponentEvent event) {
        updateFrameBounds();
    }

    public void componentShown(ComponentEvent event) {
    }
}
