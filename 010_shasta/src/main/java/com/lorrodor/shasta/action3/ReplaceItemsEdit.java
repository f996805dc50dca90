/*
 * An undoable edit that swaps one list of pages in a container for another. setOldPositions
 * records where the replaced pages sit before the change. setNewPositions records where their
 * replacements sit afterwards and then posts the edit. undo removes the new pages and reinserts
 * the old ones at their indexes, and redo does the reverse. Both notify the document controller
 * afterwards.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ReplaceItemsEdit extends ActionUndoableEdit 
{
	private ItemContainer container;
	private List<PagePosition> oldPositions;
  private List<PagePosition> newPositions;
  final InsertAction owner;
	
	public ReplaceItemsEdit(InsertAction owner,
                          BaseAction appMethod,
                          ItemContainer container)
  {
		super(appMethod);
		
		this.owner = owner;
		this.container = container;
	}
	
	/**
	 * Call this before the old pages are removed so indexOf finds them; it must also run before
	 * setNewPositions.
	 */
	public void setOldPositions(List<Page> items)
  {    
    oldPositions = new ArrayList();
		Iterator<Page> iter = items.iterator();
		while (iter.hasNext()) 
		{
      Page item = iter.next();
			int oldIndex = container.indexOf(item);
			oldPositions.add(new PagePosition(this, item, oldIndex));
		}
	}
	
	/**
	 * Call this after the new pages are inserted; it posts the edit, so it has to be the last
	 * setup step.
	 */
	public void setNewPositions(List<Page> items)
  {    
    newPositions = new ArrayList();
		Iterator<Page> iter = items.iterator();
		while (iter.hasNext()) 
		{
      Page item = iter.next();
			int oldIndex = container.indexOf(item);
			newPositions.add(new PagePosition(this, item, oldIndex));
		}
    
    super.postEdit();
	}
	
	@Override
	public void undo() throws CannotUndoException 
  {		
		// Base bookkeeping runs before the container is touched, in both undo and redo.
		super.undo();

    // New pages are removed before old ones are reinserted, so the old indexes apply to the
    // container without the replacements.
    for (PagePosition pos: newPositions)
    { // remove added items
      container.removeChild((Node) pos.getPage());
    }
    
    for (PagePosition pos: oldPositions)
    { // insert removed items
      container.insertChild(pos.getPage(), pos.getIndex());
    }
    
		DocumentController.getInstance().notifyChangedWith(container);
	}

  @Override
  public void redo() throws CannotRedoException 
  {
		super.redo();

    // Mirrors undo: old pages come out first so that the new pages' recorded indexes line up
    // again.
    for (PagePosition pos: oldPositions)
    { // remove removed items
      container.removeChild((Node) pos.getPage());
    }
    
    for (PagePosition pos: newPositions)
    { // restore added items
      container.insertChild(pos.getPage(), pos.getIndex());
    }
    
		DocumentController.getInstance().notifyChangedWith(container);		
	}

}
