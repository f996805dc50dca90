/*
 * An undoable edit that snapshots selected pages and their indices in a GroupItem before and after
 * an operation. Call recordUndoState before the change and recordRedoState after it; the second
 * call posts the edit. Undo removes the after-state pages and reinserts the before-state pages at
 * their recorded indices, and redo does the reverse. Both then send an update notice for the
 * document and select the reinserted items.
 */
package com.lorrodor.shasta.action2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.decor.ActionEdit;
import com.lorrodor.shasta.decor.ShastaAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Target;

public class SnapshotEdit extends ActionEdit
{
	final ParentEditor parent;

	private GroupItem document;
	private List<ItemRecord> undoStates;
	private List<ItemRecord> redoStates;

	public SnapshotEdit(ParentEditor parent, ShastaAction action, GroupItem document)
	{
		super(action);

		this.parent = parent;
		this.document = document;
	}

	public void recordUndoState(List<Page> selectedWidgets)
	{
		undoStates = new ArrayList<ItemRecord>();
		for (Page widget : selectedWidgets)
		{
			// Each index is read at recording time, so this must run before the operation moves or
			// removes the pages.
			undoStates.add(new ItemRecord(this, widget, document.indexOfChild(widget)));
		}
	}

	public void recordRedoState(List<Page> selectedWidgets)
	{
		redoStates = new ArrayList<ItemRecord>();
		for (Page widget : selectedWidgets)
		{
			redoStates.add(new ItemRecord(this, widget, document.indexOfChild(widget)));
		}

		// Posting happens only here, so an edit whose redo state is never recorded is never
		// posted.
		super.postEdit();
	}

	@Override
	public void undo() throws CannotUndoException
	{
		super.undo();

		List<Target> changedItems = new LinkedList<Target>();

		// All after-state pages are removed before any are reinserted. A page in both snapshots
		// therefore is not present twice, and the reinsert indices apply to a document without
		// these pages.
		for (ItemRecord itemRecord : redoStates)
		{
			document.removeChild((Target)itemRecord.getItem());
		}

		for (ItemRecord itemRecord : undoStates)
		{
			// Inserting in recorded order restores positions when records are in ascending index
			// order. For example, a page moved from 2 to 0 is removed from 0 and reinserted at 2.
			document.insertChild(itemRecord.getItem(), itemRecord.getIndex());
			changedItems.add(itemRecord.getItem());
		}

		DocumentManager.getInstance().notifyUpdated(document);
		EventDispatcher.getInstance().setValues(this, changedItems);
	}

	/*
	 * To redo, apply the delta, then select the redeployed items
	 */
	@Override
	public void redo() throws CannotRedoException
	{
		super.redo();

		List<Target> changedItems = new LinkedList<Target>();

		// This mirrors undo: the before-state pages come out first, then the after-state pages go
		// back at their recorded indices.
		for (ItemRecord itemRecord : undoStates)
		{
			document.removeChild((Target)itemRecord.getItem());
		}

		for (ItemRecord itemRecord : redoStates)
		{
			// Insert the item back into the layout
			document.insertChild(itemRecord.getItem(), itemRecord.getIndex());
			changedItems.add(itemRecord.getItem());
		}

		DocumentManager.getInstance().notifyUpdated(document);
		EventDispatcher.getInstance().setValues(this, changedItems);
	}
}
