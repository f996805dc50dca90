/*
 * Records a change to the arrow display of a list of ConnectorTool nodes so it can be undone and
 * redone. undo calls the base class first and then turns arrows off on every stored node, and redo
 * turns them on. In both cases each node is reported to the document manager and the stored target
 * is selected again.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ConnectorTool;

import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

class ToggleUndoableEdit extends ActionUndoableEdit
{
	public ToggleUndoableEdit(BaseAction action, Object target, LinkedList<ConnectorTool> shapeNodes)
	{
		super(action);
		this.target = target;
		// The caller's list is kept as passed in, so later changes to it affect what undo and redo
		// touch.
		nodes = shapeNodes;
	}

	@Override
	public void undo() throws CannotUndoException
	{
		super.undo();
		applyState(false);
	}

	@Override
	public void redo() throws CannotRedoException
	{
		super.redo();
		applyState(true);
	}

	protected void applyState(boolean state)
	{
		for (ConnectorTool node : nodes)
		{
			node.setShowArrows(state);
			DocumentManager.getInstance().notifyUpdated(node);
		}
		SelectionManager.getInstance().select((Object) this, this.target);
	}

	private Object target;
	private List<ConnectorTool> nodes;

}
