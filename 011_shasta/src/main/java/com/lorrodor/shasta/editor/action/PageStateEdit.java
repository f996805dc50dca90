package com.lorrodor.shasta.editor.action;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;

import java.util.Iterator;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable change of the mark state of pages: puts back the states taken
 * before (undo) or after (redo) the change.
 */
class PageStateEdit extends ActionUndoableEdit {

    private final List<PageState> before;
    private final List<PageState> after;

    public PageStateEdit(BaseAction action, List<PageState> before, List<PageState> after) {
        super(action);
        this.before = before;
        this.after = after;
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        restore(before);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        restore(after);
    }

    private void restore(List<PageState> states) {
        for (Iterator<PageState> i = states.iterator(); i.hasNext();) {
            PageState state = i.next();
            state.restore();
            DocumentManager.getInstance().notifyUpdated(state.getPage());
        }
        ForwardAction.INSTANCE.updateState();
        BackAction.INSTANCE.updateState();
    }
}
