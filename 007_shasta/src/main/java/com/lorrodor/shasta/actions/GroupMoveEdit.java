/*
 * Records where a set of pages sit in one group before and after a move, and replays either layout
 * as an undoable edit. Callers call recordBefore, perform the move, then recordAfter, which posts
 * the edit. Undo and redo read both snapshot lists, so both must have been recorded first. Each
 * replay removes one layout's pages, reinserts the other layout's pages at their captured indices,
 * notifies the document manager about the group and selects the reinserted pages.
 */
package com.lorrodor.shasta.actions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

public class GroupMoveEdit extends ActionUndoableEdit
{	
	private ItemGroup target; 
	private List<ItemSnapshot> beforeItems;
	private List<ItemSnapshot> afterItems;
	final InsertAction owner;
	
	public GroupMoveEdit(InsertAction insACtion, BaseAction source, ItemGroup target)
	{
		super(source);
		
		this.owner = insACtion;
		this.target = target;
	}
	
	public void recordBefore(List<Page> items)
	{
		beforeItems = new ArrayList<ItemSnapshot>();
		
		for (Page item : items)
		{
			ItemSnapshot snapshot = new ItemSnapshot(this, item, target.indexOfChild((Node) item));
			beforeItems.add(snapshot);
		}
	}
	
	public void recordAfter(List<Page> items)
	{
		afterItems = new ArrayList<ItemSnapshot>();

		for (Page item : items)
		{
			ItemSnapshot snapshot = new ItemSnapshot(this, item, target.indexOfChild((Node) item));
			afterItems.add(snapshot);
		}

		// Posting only after the after-state is captured means the edit is never published while
		// afterItems is still null.
		super.postEdit();
	}

	@Override
	public void undo() throws CannotUndoException
	{
		// move back to original state items that were added
		
		super.undo();
		
		LinkedList<Node> undos = new LinkedList<Node>();
		
		// All after-position pages are taken out before any before-index is used; for example,
		// entries (A,2) then (B,5) insert A at index 2 and then B at index 5.
		for (ItemSnapshot indexed : afterItems)
			target.removeChild((Node) indexed.getNode());
		
		// re-insert items at specified positions
		for (ItemSnapshot indexed : beforeItems)
		{
			target.insertChild(indexed.getNode(), indexed.getIndex());
			undos.add(indexed.getNode());
		}
		
		DocumentManager session = DocumentManager.getInstance();
		session.notifyUpdated(target);
		
		// re-select items
		SelectionManager.getInstance().selectAll(this, undos);
	}
	
	@Override
	public void redo() throws CannotRedoException
	{
		super.redo();

		LinkedList<Node> redos = new LinkedList<Node>();

		// Mirror of undo: the before-position pages are removed first, then the after snapshots
		// are reinserted in list order.
		for (ItemSnapshot indexed : beforeItems)
			target.removeChild((Node) indexed.getNode());

		for (ItemSnapshot indexed : afterItems)
		{
			target.insertChild(indexed.getNode(), indexed.getIndex());
			redos.add(indexed.getNode());
		}
		
		DocumentManager session = DocumentManager.getInstance();
		session.notifyUpdated(target);

		// re-select items
		SelectionManager.getInstance().selectAll(this, redos);
	}
}
