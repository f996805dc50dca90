/*
 * Records where elements sit in a container and replays their insertion as an undoable edit.
 * Callers run begin with the container, then addEntry for each item, then end. begin snapshots the
 * current selection, addEntry records each item's present index, and end snapshots the selection
 * again, sorts the entries and registers the edit. Undo removes the recorded items and restores
 * the earlier selection; redo reinserts each item at its recorded index and restores the later
 * selection.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.model.ControlFlags;
import com.lorrodor.shasta.model.MovieContainer;
import com.lorrodor.shasta.model.Node;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable insertion of elements into a container at recorded positions
 */
public class ZOrderCommand extends ActionUndoableEdit {

    /**
     * Selection snapshots taken by begin and end; undo restores the first and redo the second.
     */
    private LinkedList before;
    private LinkedList after;
    private MovieContainer container;
    /**
     * RankedItem entries, each pairing an item with the index it had in the container when
     * addEntry ran.
     */
    private LinkedList entries;
    
    public ZOrderCommand(CommandAction action) {
        super(action);
    }

    public void begin(MovieContainer container){
        before = new LinkedList(SelectionManager.getInstance().getItems());
        this.container = container;
        entries = new LinkedList();        
    }
    /**
     * Must follow begin, which sets the container and creates the entries list. The index is read
     * as the item stands at the moment of this call.
     */
    public void addEntry(ControlFlags item){
        int index = container.indexOf(item);
        entries.add(new RankedItem(item, index));
    }
    public void end(){
        after = new LinkedList(SelectionManager.getInstance().getItems());
        // Sorts the entries by RankedItem's own ordering. Redo inserts them in this sorted order,
        // and that order matters because each insertAt can shift the positions of items inserted
        // later.
        Collections.sort(entries);
        super.register();
    }

    @Override
    public void undo() throws CannotUndoException {
        boolean failSafe = CommandAction.failSafe;
        super.undo();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()){
            RankedItem entry = (RankedItem) iterator.next();
            // Each recorded item is cast to Node for removal, so entries must hold Nodes.
            container.removeNode((Node) entry.getItem());            
            if (failSafe){
                return;
            }
        }        
        SelectionManager.getInstance().selectAll(this, before);
        DocumentManager.getInstance().notifyUpdated(container);
    }

    @Override
    public void redo() throws CannotRedoException {
        boolean failSafe = CommandAction.failSafe;
        super.redo();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()){
            RankedItem entry = (RankedItem) iterator.next();
            ControlFlags item = entry.getItem();
            int index = entry.getRank();
            // Puts the item back at the index recorded for it by addEntry.
            container.insertAt(item, index);
            if (failSafe){
                return;
            }            
        }        
        SelectionManager.getInstance().selectAll(this, after);
        DocumentManager.getInstance().notifyUpdated(container);
    }    
}
