/*
 * Undoable edit that swaps one set of pages in a container for another and back. setPreviousStates
 * records each page with its index before the change. setNewStates records the result afterward
 * and then calls postEdit, so both must be called, in that order, before undo or redo can run,
 * because those methods loop over both lists. Undo removes the new pages and reinserts the old
 * ones at their recorded indices, redo does the reverse, and each then notifies the document
 * manager.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ListUndoEdit extends ActionUndoableEdit {
    private ItemContainer model; // 	node container to change
    private List<ItemEntry> previousStates; // current state cache
    private List<ItemEntry> newStates; // state after action executed

	final InsertItemsAction owner;

    public ListUndoEdit(InsertItemsAction insertItemsAction, BaseAction act, ItemContainer g) {
        super(act);
        owner = insertItemsAction;
        model = g;

    }

    public void setPreviousStates(List<Page> pages) {
    	previousStates = new ArrayList<ItemEntry>();
    	for (Page p : pages) {
    		// The index is read from model at the time of this call, so it reflects the container
    		// as it stood before the change.
    		previousStates.add(new ItemEntry(ListUndoEdit.this, p, model.indexOf(p)));
    	}
    }

    public void setNewStates(List<Page> pages) {
    	newStates = new ArrayList<ItemEntry>();
    	for (Page p : pages) {
    		newStates.add(new ItemEntry(ListUndoEdit.this, p, model.indexOf(p)));
    	}
    	super.postEdit();
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();

        // delete items
        for (ItemEntry ie : newStates) {
        	model.removeChild((Node) ie.getPage());
        }
        
        // replace old items
        for (ItemEntry ie : previousStates) {
        	model.insertChild(ie.getPage(), ie.getIndex());
        }
        
        DocumentManager.getInstance().notifyUpdated(model);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();

        // delete items
        for (ItemEntry ie : previousStates) {
        	model.removeChild((Node) ie.getPage());
        }

        // insert new items
        for (ItemEntry ie : newStates) {
        	model.insertChild(ie.getPage(), ie.getIndex());
        }
        
        DocumentManager.getInstance().notifyUpdated(model);
    }
}
