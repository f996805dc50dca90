package com.lorrodor.shasta.events;

import com.lorrodor.shasta.document2.CheckableItem;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;

/**
 * Shows the text of a text element on the canvas with its selection
 * highlighted (a found match), framed, without a blinking caret (as the
 * 002 events.TextEditOverlay / 001 editor.SelectionOverlay).
 */
public class BrushTool extends ToolBase implements DocumentListener {

    private CheckableItem target;
    private JComponent canvas;
    private RectangleBorderPanel frame = new RectangleBorderPanel();
    private HiddenCaret overlayCaret = new HiddenCaret();
    private Caret savedCaret;

    public CheckableItem getTarget() {
        return target;
    }

    public void setTarget(CheckableItem target) {
        this.target = target;
    }

    public void attachTo(JComponent c) {
        if (target == null) {
            return;
        }
        canvas = c;
        JTextPane textPane = target.getTextPane();
        textPane.setEditable(true);
        textPane.setFocusable(true);
        textPane.getDocument().addDocumentListener(this);
        canvas.add(frame);
        updateFrameBounds();
        updateTextPaneBounds();
        canvas.add(textPane);
        // the selection is read before the caret swap (a new caret starts empty) and set again
        int start = textPane.getSelectionStart();
        int end = textPane.getSelectionEnd();
        savedCaret = textPane.getCaret();
        textPane.setCaret(overlayCaret);
        overlayCaret.setVisible(false);
        overlayCaret.setSelectionVisible(true);
        textPane.select(start, end);
        textPane.requestFocus();
    }

    public void detach() {
        if (target == null || canvas == null) {
            return;
        }
        JTextPane textPane = target.getTextPane();
        textPane.select(0, 0);
        textPane.setCaret(savedCaret);
        textPane.select(0, 0);
        textPane.setEditable(false);
        textPane.setFocusable(false);
        textPane.getDocument().removeDocumentListener(this);
        canvas.remove(frame);
        canvas.remove(textPane);
        canvas.invalidate();
        canvas.repaint();
        canvas = null;
    }

    /** Forgets the element shown. */
    public void reset() {
        detach();
        target = null;
    }

    private void updateFrameBounds() {
        // one more pixel keeps the frame's right and bottom edges inside its bounds
        frame.setBounds(target.getX(), target.getY(), target.getWidth() + 1, target.getHeight() + 1);
    }

    private void updateTextPaneBounds() {
        int padding = target.getPadding();
        target.getTextPane().setBounds(target.getX() + padding, target.getY() + padding,
                Math.max(1, target.getWidth() - 2 * padding), Math.max(1, target.getHeight() - 2 * padding));
    }

    public void insertUpdate(DocumentEvent e) {
        // only insertions resize the box
        target.updateSize();
        updateFrameBounds();
    }

    public void removeUpdate(DocumentEvent e) {
    }

    public void changedUpdate(DocumentEvent e) {
    }
}
