/*
 * Undoable edit that toggles arrow display on a fixed list of ConnectorTool items. Undo sets
 * showArrows to true and redo sets it to false on each item, notifying the document of each one
 * and then making the stored target the dispatcher's value. The list reference is kept as passed,
 * so later changes the caller makes to it are seen here.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ConnectorTool;

import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

class FlagChangeEdit extends ActionUndoableEdit {
	private Object target;
	private List<ConnectorTool> edits;
	
	public FlagChangeEdit(BaseAction invoker, Object target, LinkedList<ConnectorTool> edits) {
		super(invoker);
		
		this.target = target;
		this.edits = edits;
	}
	
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		applyToEdits(true);
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		applyToEdits(false);
	}
	
	protected void applyToEdits(boolean flag) {
		for (ConnectorTool item : edits) {
			item.setShowArrows(flag);
			DocumentManager dm = DocumentManager.getInstance();
			dm.notifyUpdated(item);
		}
		
		// Runs once after all items are updated, with this edit as the source.
		EventDispatcher.getInstance().setValue(this, target);
	}


}
