package com.lorrodor.shasta.ui.action;

import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.ConnectorTool;

class InverseFlagEdit extends ActionUndoableEdit
{
	private Object selection;
	private List<ConnectorTool> items;
	
	public InverseFlagEdit(BaseAction action, Object selection, LinkedList<ConnectorTool> items)
	{
		super(action);
		this.selection = selection;
		this.items = items;
	}
	
	@Override
	public void undo() throws CannotUndoException
	{
		super.undo();
		
		applyFlag(true);
	}
	
	@Override
	public void redo() throws CannotRedoException
	{
		super.redo();
		
		applyFlag(false);
	}
	
	protected void applyFlag(boolean flagged)
	{
		for (ConnectorTool annotation : items)
		{
			annotation.setShowArrows(flagged);
			DocumentManager.getInstance().notifyUpdated(annotation); 
		}
		EventDispatcher.getInstance().setValue(this, selection);
	}
}
