/*
 * Undo step that carries two ready-made lists of page changes and, on undo or redo, writes each
 * stored value back into its page. The lists are kept as the caller passed them, so entries added
 * later are also applied.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;

import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

//---------------------------------------------------------------------------
/**
 * 	The undoable edit that reapplies a list of page changes.
 */
//---------------------------------------------------------------------------
class ListUndoableEdit extends ActionUndoableEdit {
	private LinkedList<PageChange> undoList;
	private LinkedList<PageChange> redoList;

	public ListUndoableEdit(BaseAction source, LinkedList<PageChange> undoList,
		LinkedList<PageChange> redoList) {
		super(source);

		this.undoList = undoList;
		this.redoList = redoList;
	}

	@Override
	public void undo() throws CannotUndoException {
		// The base call runs first, so if it throws, no page has been changed.
		super.undo();
		
		applyEdits(undoList);
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		
		applyEdits(redoList);
	}	

	/**
	 * Changes are applied in list order, and for each one the dispatcher value is set to its page
	 * before the document is notified, so afterwards the dispatcher holds the last page in the
	 * list. An empty list changes nothing.
	 */
	protected void applyEdits(LinkedList<PageChange> list) {
		for( PageChange change : list ) {
			Page page = change.getPage();

			page.setValue(change.getValue());

			// notify view
			EventDispatcher.getInstance().setValue(this, page); 
			
			DocumentManager.getInstance().notifyUpdated(page);
		}
	}
	
}
//---------------------------------------------------------------------------
