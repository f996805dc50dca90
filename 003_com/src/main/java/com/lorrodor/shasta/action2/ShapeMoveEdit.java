/*
 * Undoable edit for shapes taken out of a container. The constructor records each given node with
 * its current index in model. The caller then supplies group insertions and removals through
 * setAddedEntries and setRemovedEntries; undo reads both without null checks, so both must be set
 * first. Undo puts every recorded node back into model, restores the group child and member lists,
 * and broadcasts the restored nodes. Redo removes the recorded nodes from model again and
 * broadcasts model itself.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.document.DocumentManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
* Undoable edit that caches the positions of moved shapes.
*/
class ShapeMoveEdit extends ActionUndoableEdit {
    private ItemContainer model;                 // Node container to cache
    private LinkedList oldPositions;     // Cached child entries of the parent
    private LinkedList addedEntries;     // ItemContainer entries re-inserted on undo
    private LinkedList removedEntries;   // Entries removed by the Move action

    public ShapeMoveEdit(BaseAction act, ItemContainer contextnode, Collection items) {
        super(act);
        model = contextnode;

        // ... store childset
        oldPositions = new LinkedList();

        // Indices are read before any node is moved, so each one describes the container as it
        // stood when this edit was created. Undo applies them one by one in this same order.
        for (Iterator iter = items.iterator(); iter.hasNext();) {
        	Node child = (Node)iter.next();
        	int index = model.indexOf(child);
        	oldPositions.add(new PositionEntry(index, child));
        }
    }

    public void setAddedEntries(Collection col) {
        // Copying into a new list keeps later changes to the caller's collection from altering
        // what undo restores.
        addedEntries = new LinkedList(col);
    }

    public void setRemovedEntries(Collection col) {
        removedEntries = new LinkedList(col);
    }

    @Override
    public void undo() throws CannotUndoException {
    	LinkedList affected = new LinkedList();

        // ... restore childset
        for (Iterator iter = oldPositions.iterator(); iter.hasNext();) {
	       	PositionEntry info = (PositionEntry)iter.next();
	       	Node shape = info.getNode();
	       	model.insert(shape, info.getIndex());
			affected.add(shape);
        }
        
        // Re-insert the cached group entries
        for (Iterator iter = addedEntries.iterator(); iter.hasNext();) {
	       	InsertEntry info = (InsertEntry)iter.next();
	       	ItemContainer ig = info.getGroup();
	       	List children = ig.getChildren();
	       	// The entry's index is applied as a list position, so inserting at 2 shifts the child
	       	// previously at 2 to position 3.
	       	children.add(info.getIndex(), info.getNode());
        }
        
        // Re-insert the removed entries
        for (Iterator iter = removedEntries.iterator(); iter.hasNext();) {
	       	RemoveEntry info = (RemoveEntry)iter.next();
	       	ItemContainer rg = info.getGroup();
	       	List children = rg.getMembers();
	       	children.add(info.getIndex(), info.getNode());
        }
        
		super.undo();

        StateBroadcaster.getInstance().setValues(this, affected);
        DocumentManager.getInstance().notifyUpdated(model);
    }

    @Override
    public void redo() throws CannotRedoException {
    	// redo and update broadcast state
        for (Iterator iter = oldPositions.iterator(); iter.hasNext();) {
	       	PositionEntry info = (PositionEntry)iter.next();
	       	model.remove(info.getNode());
        }

        super.redo();
        
        StateBroadcaster.getInstance().setValue(this, model);
        DocumentManager.getInstance().notifyUpdated(model);
    }
}
