/*
 * An undoable edit for taking a set of nodes out of a container, together with the link entries
 * removed from other owners' child lists. The constructor records each node's index while the
 * nodes are still in the container. Callers then supply the two link lists. undo reinserts the
 * nodes and links at their recorded indexes and selects the restored nodes. redo removes them
 * again and selects the container.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.document.DocumentController;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

class PositionEdit extends ActionUndoableEdit 
{
	private ItemContainer container;
	private LinkedList addedItems;
	private LinkedList removedItems;
	private LinkedList oldPositions;

	/**
	 * Must be built before the affected items are removed, because indexOf is read from the
	 * container's current state.
	 */
	public PositionEdit(BaseAction owner,
			                ItemContainer container, 
                      Collection<Node> affectedItems)
  {
		super(owner);
		
		this.container = container;
		
		this.oldPositions = new LinkedList();
		
		Iterator<Node> iter = affectedItems.iterator();
		while (iter.hasNext()) 
		{
			Node item = iter.next();
			// The index is captured now, so later changes to the container shift where undo puts
			// the node back.
			int oldIndex = container.indexOf(item);
			oldPositions.add(new ItemPosition(oldIndex, item));
		}
	}
	
	/**
	 * Must be called before undo or redo, since both iterate removedItems without a null check.
	 */
	public void setRemovedItems(Collection<LinkRemoval> items)
	{
		removedItems = new LinkedList(items);
	}
	
	/**
	 * Like setRemovedItems, this must be set before the first undo or redo.
	 */
	public void setAddedItems(Collection<CompositeLinkRemoval> items)
	{
		addedItems = new LinkedList(items);
	}
	

	@SuppressWarnings("unchecked")
	public void undo() throws CannotUndoException 
  {
		LinkedList movedItems = new LinkedList();
		
    // Reinserting at stored indexes restores the original slots when entries come in ascending
    // index order, for example 2 then 5. The iteration order of affectedItems decides this.
    Iterator<ItemPosition> iterPositions = oldPositions.iterator();
    while (iterPositions.hasNext()) 
    {
      ItemPosition pos = iterPositions.next();
      Node i = pos.getItem();
      container.insertChild(i, pos.getIndex());
      
      movedItems.add(i);
    }
    
    // Each link goes back into its owner's child list at its old index, reversing the plain
    // removal that redo performs.
    Iterator<LinkRemoval> iterRem = removedItems.iterator();
    while (iterRem.hasNext())
    {
      LinkRemoval rItem = iterRem.next();
      rItem.getOwner().getChildren().add(rItem.getIndex(), 
    						        rItem.getItem());
    }

    Iterator<CompositeLinkRemoval> iterAdd = addedItems.iterator();
    while (iterAdd.hasNext())
    {
      CompositeLinkRemoval aItem = iterAdd.next();
      aItem.getOwner().getChildren().add(aItem.getIndex(), aItem.getItem());
    }
        			
		super.undo();
		
		// Only the nodes put back into the container are selected; the restored links are not.
		SelectionManager.getInstance().selectAll(this, movedItems);
		DocumentController.getInstance().notifyChangedWith(container);
	}
	
	
	@SuppressWarnings("unchecked")
  public void redo() throws CannotRedoException 
  {
    // Reverses undo in the same order: container nodes first, then the two link lists.
    Iterator<ItemPosition> iterator = oldPositions.iterator();
    while (iterator.hasNext()) 
    {
      ItemPosition originPosition = iterator.next();
      container.removeChild(originPosition.getItem());
    }
    
    Iterator<LinkRemoval> iterRem = removedItems.iterator();
    while (iterRem.hasNext())
    {
      LinkRemoval rItem = iterRem.next();
      rItem.getOwner().getChildren().remove(rItem.getItem());
    }

    Iterator<CompositeLinkRemoval> iterAdd = addedItems.iterator();
    while (iterAdd.hasNext())
    {
      CompositeLinkRemoval aItem = iterAdd.next();
      aItem.getOwner().getChildren().remove(aItem.getItem());
    }
    
		super.redo();

		// After removal nothing of the moved set remains, so the selection falls back to the
		// container.
		SelectionManager.getInstance().select(this, container);
		DocumentController.getInstance().notifyChangedWith(container);
	}

}
