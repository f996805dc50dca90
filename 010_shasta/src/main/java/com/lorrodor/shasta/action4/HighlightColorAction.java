/*
 * Color popup action that reads and writes the highlight color of the selected rich-text viewlet,
 * and shows yellow when nothing suitable is selected. setColor wraps the change in an undoable
 * edit and notifies the document controller.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.RichTextViewlet;

import java.awt.Color;

public class HighlightColorAction extends AbstractIconPanelAction {
    /**
     * Created eagerly when the class loads, so the shared instance exists as soon as the class is
     * first used.
     */
    public static HighlightColorAction instance = new HighlightColorAction();

    @Override
    public Color getColor() {
        RichTextViewlet viewlet = currentTarget();
        if (viewlet != null)
            return viewlet.getHighlightColor();
        return Color.YELLOW;
    }

    @Override
    public void setColor(Color color) {
        RichTextViewlet target = currentTarget();
        if (target != null) {
            startUndoable();
            target.setHighlightColor(color);
            stopUndoable();
            DocumentController.getInstance().notifyChangedWith(target);
        }
    }

    @Override
    protected Node getTarget() {
        return currentTarget();
    }

    protected RichTextViewlet currentTarget() {
        Object selection = SelectionManager.getInstance().getSelection();
        // Any selection that is not a viewlet yields null here, which also makes isApplicable
        // false.
        if (selection != null && selection instanceof RichTextViewlet)
            return (RichTextViewlet)selection;
        return null;
    }
}
