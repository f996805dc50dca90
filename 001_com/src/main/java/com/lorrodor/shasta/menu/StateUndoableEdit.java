/*
 * Records a change to the arrow display of a set of connectors so it can be undone and redone.
 * Undo hides the arrows and redo shows them on every stored connector, reporting each one to the
 * document manager. Both then restore the selection saved in the edit.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ConnectorTool;

import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

final class StateUndoableEdit extends ActionUndoableEdit {

	public StateUndoableEdit(BaseAction action, Object state,
			LinkedList<ConnectorTool> groupItems) {
		super(action);
		this.state = state;
		// The caller's list is stored as it is, so later changes to it show up in undo and redo.
		this.targets = groupItems;
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		applyState(false);
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		applyState(true);
	}

	protected void applyState(boolean visible) {
		for (ConnectorTool conn : targets) {
			conn.setShowArrows(visible);
			DocumentManager.getInstance().notifyUpdated(conn);
		}
		// The edit itself is passed as the source of the selection change.
		SelectionModel.getInstance().select(this, state);
	}

	private Object state;
	private List<ConnectorTool> targets;

}
