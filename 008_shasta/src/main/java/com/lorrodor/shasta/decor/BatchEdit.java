package com.lorrodor.shasta.decor;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Target;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Manage a batch operation for undo/redo.
 */
public class BatchEdit extends ActionEdit {

    /**
     * Selection before image for undo.
     */
    private LinkedList beforeSelection;

    /**
     * Selection after image for undo.
     */
    private LinkedList afterSelection;

    /**
     * The model being altered.
     */
    private GroupItem model;

    /**
     * The set of changes being put together as the user proceeds.
     */
    private LinkedList changes;

    /**
     * Public constructor.
     *
     * @param action The action that triggered this edit.
     */
    public BatchEdit(final ShastaAction action) {
        super(action);
    }

    /**
     * Save the current selection and start
     * to build up the changes.
     *
     * @param beginning  The model being altered.
     */
    public void begin(final GroupItem beginning) {
        beforeSelection = new LinkedList(EventDispatcher.getInstance().getValues());
        model = beginning;
        changes = new LinkedList();
    }

    /**
     * Add any change for the component to the change vector.
     *
     * @param c The component.
     */
    public void addChange(final Page c) {
// Record the component with its old index in the model.
        final int order = model.indexOfPage(c);
        changes.add(new SortEntry(c, order));
    }

    /**
     * After we have the current set of selected pages,
     * we can post the edit.
     */
    public void finish() {
// Get post-change image of selection.
        afterSelection = new LinkedList(EventDispatcher.getInstance().getValues());
        Collections.sort(changes);
        super.postEdit();
    }

    /**
     * The user has undone the operation.
     *
     * @throws CannotUndoException If it fails to undo.
     */
    @Override
    public void undo() throws CannotUndoException {
        final boolean previousState = ShastaAction.undoSuppressed;
        super.undo();
// Remove the new components whether they are selected or not.
        for (final Iterator i = changes.iterator(); i.hasNext(); ) {
            final SortEntry n = (SortEntry) i.next();
            final Target c = (Target) n.getComponent();
            model.removeWidget(c);
            if (previousState) {
                return;
            }
            if (previousState) {
                break;
            }
        }
        EventDispatcher.getInstance().clearValues(this);
        DocumentManager.getInstance().notifyUpdated(model);
        EventDispatcher.getInstance().setValues(this, beforeSelection);
    }

    /**
     * The user has redone the operation.
     *
     * @throws CannotRedoException If it fails to redo.
     */
    @Override
    public void redo() throws CannotRedoException {
        final boolean previousState = ShastaAction.undoSuppressed;
        super.redo();
        for (final Iterator i = changes.iterator(); i.hasNext(); ) {
            final SortEntry n = (SortEntry) i.next();
            final Page c = n.getComponent();
            final int order = n.getOrder();
            model.insertPage(c, order);
            if (previousState) {
                return;
            }
            if (previousState) {
                break;
            }
        }
        DocumentManager.getInstance().notifyUpdated(model);
        EventDispatcher.getInstance().setValues(this, afterSelection);
    }
}
