/*
 * Places a TextViewlet's text pane, with a SelectionBox frame around it, on a host component so
 * the text can be edited in place. activate makes the pane editable and focusable, listens to its
 * document, adds the frame and the pane with zoomed bounds, and swaps in a HiddenCaret while
 * keeping the existing selection. deactivate reverses these steps and restores the saved caret.
 * Both do nothing without a model, and deactivate also does nothing when no component is set. Text
 * insertions tell the model to update and resize the frame.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;

/**
 * Displays a text editor over a TextViewlet.
 */
public class TextEditOverlay extends BaseTool implements DocumentListener {

    public TextViewlet getModel() {
        return model;
    }

    public void setModel(TextViewlet model) {
        this.model = model;
    }

    /**
     * Must be set before activate, which otherwise returns without doing anything.
     */
    private TextViewlet model;

    private JComponent component;

    private SelectionBox selectionFrame = new SelectionBox();

    private HiddenCaret overlayCaret = new HiddenCaret();

    /**
     * Caret the pane had before activate; deactivate puts it back.
     */
    private Caret savedCaret;

    @Override
    public void activate(JComponent comp) {
        if (model == null) {
            return;
        }
        component = comp;
        JTextPane textPane = model.getTextPane();
        textPane.setEditable(true);
        textPane.setFocusable(true);
        textPane.getDocument().addDocumentListener(this);
        component.add(selectionFrame);
        updateFrameBounds();
        updateTextPaneBounds();
        component.add(textPane);
        // The selection is read before the caret swap and reapplied after it, because setCaret
        // replaces the caret that holds the dot and mark.
        int selStart = textPane.getSelectionStart();
        int selEnd = textPane.getSelectionEnd();
        savedCaret = textPane.getCaret();
        textPane.setCaret(overlayCaret);
        // The caret is hidden but the selection highlight stays, and HiddenCaret's empty focus
        // handlers do not toggle either.
        overlayCaret.setVisible(false);
        overlayCaret.setSelectionVisible(true);
        textPane.select(selStart, selEnd);
        textPane.requestFocus();
    }

    @Override
    public void deactivate() {
        if (model == null) {
            return;
        }
        if (component == null) {
            return;
        }

        JTextPane textPane = model.getTextPane();
        // select(0, 0) runs both before and after restoring the caret, so each caret is left with
        // an empty selection at the start.
        textPane.select(0, 0);
        textPane.setCaret(savedCaret);
        textPane.select(0, 0);
        textPane.setEditable(false);
        textPane.setFocusable(false);
        textPane.getDocument().removeDocumentListener(this);
        component.remove(selectionFrame);
        component.remove(textPane);
        component.invalidate();
        component.repaint();
        component = null;
    }

    @Override
    protected JComponent getComponent() {
        return component;
    }

    private void updateFrameBounds() {
        float zoom = getZoom();
        int x = (int) (model.getPosX() * zoom);
        int y = (int) (model.getPosY() * zoom);
        int w = (int) (model.getWidth() * zoom);
        int h = (int) (model.getHeight() * zoom);
        // Position and size are scaled and truncated toward zero, and the frame is one pixel wider
        // and taller; a width of 101 at zoom 1.5 gives 151, then 152.
        selectionFrame.setBounds(x, y, w + 1, h + 1);
    }

    private void updateTextPaneBounds() {
        Rectangle bounds = model.getContentBounds();
        model.getTextPane().setBounds(toPaneBounds(bounds));
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Only insertions refresh the model and the frame; removals and attribute changes are
        // ignored, and the pane bounds are not recomputed here.
        model.updateAfterInsert();
        updateFrameBounds();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }
}
