package com.lorrodor.shasta.editor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.Element2;

/**
 * Undoable insertion of elements into a container: the first element added
 * is the container, the following ones the inserted children with their
 * positions; end() posts the edit (as 010 action2.MultiUndoEdit for the
 * diagram model). Undo takes the children out again, redo puts them back.
 */
public class UndoGroup extends ActionUndoableEdit {

    private Element2 container;

    private final List entries = new ArrayList();

    private final List indexes = new ArrayList();

    private final LinkedList beforeSelection;

    private LinkedList afterSelection;

    public UndoGroup(BaseAction action) {
        super(action);
        beforeSelection = new LinkedList(ValueStore.getInstance().getValues());
    }

    public void add(Element2 element) {
        if (container == null) {
            container = element;
            return;
        }
        entries.add(element);
        indexes.add(Integer.valueOf(container.indexOfChild(element)));
    }

    public void end() {
        afterSelection = new LinkedList(ValueStore.getInstance().getValues());
        postEdit();
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        for (int i = entries.size() - 1; i >= 0; i--) {
            container.removeChild((Element2) entries.get(i));
        }
        ValueStore.getInstance().replaceAllValues(this, beforeSelection);
        DocumentManager.getInstance().notifyUpdated(container);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        for (int i = 0; i < entries.size(); i++) {
            container.addChild(((Integer) indexes.get(i)).intValue(), (Element2) entries.get(i));
        }
        ValueStore.getInstance().replaceAllValues(this, afterSelection);
        DocumentManager.getInstance().notifyUpdated(container);
    }
}
