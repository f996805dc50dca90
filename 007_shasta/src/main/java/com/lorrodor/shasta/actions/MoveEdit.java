package com.lorrodor.shasta.actions;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;

class MoveEdit extends ActionUndoableEdit
{
	private ItemGroup moveTarget; 
	private List<IndexedItem> moveSource;
	private List<ItemLocation> newItems;
	private List<RemovedRecord> oldItems;
	private List<LayoutItem> itemsAdded;
	
	public MoveEdit(BaseAction action, ItemGroup target, Collection nodes)
	{
		super(action);
		
		this.moveTarget = target;
		
		moveSource = new LinkedList<IndexedItem>();
		for (Object obj : nodes)
		{
			Node node = (Node) obj;
			int ndx = target.indexOfChild(node);
			moveSource.add(new IndexedItem(ndx, node));
		}
	}
	
	public void setOldItems(List<RemovedRecord> items)
	{
		this.oldItems = new LinkedList<RemovedRecord>(items); 
	}
	
	public void setNewItems(List<ItemLocation> items)
	{
		this.newItems = new LinkedList<ItemLocation>(items);
	}

	public void setExtraItems(List<LayoutItem> items)
	{
		this.itemsAdded = new LinkedList<LayoutItem>(items);
	}
	
	@Override
	public void undo() throws CannotUndoException
	{
		// restores the items to their original positions and puts back the recorded
		// children and toolbar items
		
		LinkedList<Node> undos = new LinkedList<Node>();

		// move items back to where they were
		for (IndexedItem indexed : moveSource)
		{
			Node node = indexed.getItem();
			int ndx = indexed.getIndex();
			moveTarget.insertChild(node, ndx);
			undos.add(node);
		}
		
		// restore recorded children of their parents
		for (RemovedRecord rec : oldItems)
		{
			rec.getParent().getChildren().add(rec.getIndex(), rec.getNode());
		}
		
		// put recorded items back into their lists
		for (ItemLocation loc : newItems)
		{
			loc.getList().getChildren().add(loc.getIndex(), loc.getItem());
		}

		// put toolbar items back into their parents
		for (LayoutItem node : itemsAdded)
		{
			node.getTrack().addLink(node);
		}

		super.undo();
		
		DocumentManager session = DocumentManager.getInstance();
		session.notifyUpdated(moveTarget);
		
		// re-select items
		SelectionManager.getInstance().selectAll(this, undos);
	}
	
	@Override
	public void redo() throws CannotRedoException
	{
		Node target = null;
		for (IndexedItem mover : moveSource)
		{
			// remember the node's current index
			int destNdx = moveTarget.indexOfChild(mover.getItem());
			
			// remove node
			moveTarget.removeChild(mover.getItem());
			
			// select next node if available
			if (moveTarget.getChildCount() == 0)
				target = null;
			else if (destNdx > moveTarget.getChildCount()-1)
				target = moveTarget.getChildAt(moveTarget.getChildCount()-1);
			else if (destNdx != -1)
				target = moveTarget.getChildAt(destNdx);
		}
		
		// take the recorded children out of their parents again
		for (RemovedRecord rec : oldItems)
		{
			rec.getParent().getChildren().remove(rec.getNode());
		}
		
		// take the recorded items out of their lists again
		for (ItemLocation loc : newItems)
		{
			loc.getList().getChildren().remove(loc.getItem());
		}

		// take the toolbar items out of their parents again
		for (LayoutItem node : itemsAdded)
		{
			node.getTrack().removeLink(node);
		}
		super.redo();
		
		SelectionManager.getInstance().clearItems(this);
		
		DocumentManager session = DocumentManager.getInstance();
		session.notifyUpdated(moveTarget);
		
		if (target != null)
			SelectionManager.getInstance().select(this, target);
	}
}
