/*
 * Undo record for pages that an action added to a GroupContainer. begin copies the dispatcher
 * values and starts an empty item list, addItem records each page with its current index, and end
 * copies the dispatcher values again, sorts the items and adds the edit to the undo history. Undo
 * removes the pages and restores the earlier values; redo puts each page back at its index and
 * restores the later values. Both then notify DocumentManager that the container was updated.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.ComponentNode;
import com.lorrodor.shasta.view.GroupContainer;
import com.lorrodor.shasta.view.Page;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

// ==========================================================================
// Undo edit for items added to a group container. Undo removes the items,
// redo inserts them again at their recorded index; the dispatcher values
// from before and after are restored as well.
// ==========================================================================

public class ListActionEdit extends ActionEdit
{
    /**
     * Copies of the dispatcher values taken in begin and in end; later changes to the dispatcher
     * do not affect them.
     */
    private LinkedList beforeState;
	private LinkedList afterState;
    private GroupContainer document;
    private LinkedList items;
        
	public ListActionEdit(BaseAction p_action)
	{
        super(p_action);
	}
    
    /**
     * Must be called before addItem, which uses the container and list created here.
     */
    public void begin(GroupContainer p_document)
    {
        this.beforeState = new LinkedList(
          EventDispatcher.getInstance().getValues());
        
        this.document = p_document;
        this.items = new LinkedList();
    }
    
    /**
     * The index is read when this is called, so call it after the page has been inserted.
     */
    public void addItem(Page p_item)
    {
        // Remember the index for redo.
        
        int u_index = this.document.indexOfChild(p_item);
        // The index is stored as the PrioritizedItem's priority, which redo reads back through
        // getPriority.
        this.items.add(new PrioritizedItem(p_item, u_index));
    }

    /**
     * Calling end before begin fails, because the item list has not been created.
     */
    public void end()
    {
        this.afterState = new LinkedList(
          EventDispatcher.getInstance().getValues());
        // Sorted with PrioritizedItem's own ordering, so undo and redo go through the items in
        // that order, not in the order they were added.
        Collections.sort(items);
        super.updateState();
    }
    
    @Override
    public void undo()
        throws CannotUndoException
    {
        boolean u_wasNested = BaseAction.nestingDepth != 0;
        // Throws CannotUndoException before anything is changed if the edit cannot be undone.
        super.undo();
        
        Iterator u_iterator = this.items.iterator();
        while (u_iterator.hasNext())
        {
            PrioritizedItem u_item =
              (PrioritizedItem)u_iterator.next();
                
            this.document.removeChild((ComponentNode)u_item.getItem());
            if (u_wasNested)
            {
                return;
            }
        }
        
        // The values are restored only after all the pages are removed.
        EventDispatcher.getInstance().setValues(
          this, this.beforeState);
        com.lorrodor.shasta.document.DocumentManager.getInstance().notifyUpdated(this.document);
    }
    
    @Override
    public void redo()
        throws CannotRedoException
    {
        boolean u_wasNested = BaseAction.nestingDepth != 0;

        // Throws CannotRedoException before any page is inserted if the edit cannot be redone.
        super.redo();
        Iterator u_iterator = this.items.iterator();
        while (u_iterator.hasNext())
        {
            PrioritizedItem u_item =
              (PrioritizedItem)u_iterator.next();
                
            Page u_document = (Page)u_item.getItem();
            int u_index = u_item.getPriority();
            // Each page goes back at the index recorded in addItem.
            this.document.addChild(u_document, u_index);

            if (u_wasNested)
            {
                return;
            }
        }
        
        EventDispatcher.getInstance().setValues(
          this, this.afterState);
        com.lorrodor.shasta.document.DocumentManager.getInstance().notifyUpdated(
          this.document);
    }
}
