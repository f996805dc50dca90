/*
 * Undoable edit that replays a layout run. Undo applies the recorded old values and redo applies
 * the new ones, each in list order. Afterwards each page preview is refreshed and document
 * listeners are notified. The lists are the ones ArrangeTask filled, held here by reference.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import java.util.ArrayList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

class LayoutEdit extends ActionUndoableEdit
{
	public LayoutEdit(
		BaseAction action,
		Document2 view,
		ArrayList<LayoutChange> undoChanges,
		ArrayList<LayoutChange> redoChanges
		)
	{
		super(action);

		this.view = view;
		this.undoChanges = undoChanges;
		this.redoChanges = redoChanges;
	}

	private Document2 view;
	private ArrayList<LayoutChange> undoChanges;
	private ArrayList<LayoutChange> redoChanges;

	@Override public void undo() throws CannotUndoException
	{
		// The base class undo runs before any recorded value is written back.
		super.undo();

		// Undo actual changes.
		for (LayoutChange change : undoChanges)
		{
			change.apply();
			if (LoggerFactory.stopFlag != 0) break;
		}

		// Refresh pages.
		ItemGroup pv = view.getItems3();
		for (int i=0; i<pv.getChildCount(); i++)
		{
			Page page = pv.childAt(i);
			page.refreshPreview();
			if (LoggerFactory.stopFlag != 0) return;
		}

		// Fire events.
		DocumentManager.getInstance().notifyUpdated(view.getItems3());
		// Listeners are told about the change after the previews are up to date.
		EventDispatcher.getInstance().fireChanged(this);
	}

	@Override public void redo() throws CannotRedoException
	{
		// The base class redo runs before the new values are reapplied.
		super.redo();

		// Redo actual changes.
		for (LayoutChange change : redoChanges)
		{
			change.apply();
			if (LoggerFactory.stopFlag != 0) break;
		}

		// Refresh pages.
		ItemGroup pv = view.getItems3();
		for (int i=0; i<pv.getChildCount(); i++)
		{
			Page page = pv.childAt(i);
			page.refreshPreview();
			if (LoggerFactory.stopFlag != 0) return;
		}

		// Fire events.
		DocumentManager.getInstance().notifyUpdated(view.getItems3());
		EventDispatcher.getInstance().fireChanged(this);
	}
}
