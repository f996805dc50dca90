/*
 * Records an edit spanning several pages of one ItemContainer, together with the selection before
 * and after it. Callers must call beginEdit first, which creates the entries list, then addEntry
 * for each page, then endEdit, which sorts the entries and posts the edit. undo and redo walk the
 * sorted entries against the same container, restore the matching selection snapshot and notify
 * DocumentController that the container changed.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentController;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class MultiUndoEdit
    extends ActionUndoableEdit
{
    private LinkedList beforeSnapshot;

    private ItemContainer model;

    private LinkedList entries;

    private LinkedList afterSnapshot;

    
    public MultiUndoEdit(BaseAction owner)
    {
        super(owner);
    }

    
    public void beginEdit(ItemContainer model)
    {
        // Copies the current selection into a new list, so later selection changes don't alter the
        // snapshot that undo restores.
        beforeSnapshot = new LinkedList(SelectionManager.getInstance()
                .getItems());
        this.model = model;
        this.entries = new LinkedList();
    }

    
    public void addEntry(Page page)
    {
        // The index is read when the entry is added, so call this while the page still sits at its
        // position. For example, a page recorded at index 2 is reinserted at 2 by redo.
        int index = model.indexOf(page);
        entries.add(new UndoEntry(page, index));
    }

    
    public void endEdit()
    {
        afterSnapshot = new LinkedList(SelectionManager.getInstance()
                .getItems());
        // Collections.sort needs the UndoEntry objects to be mutually comparable. The sorted order
        // is the order in which undo and redo replay the entries.
        Collections.sort(entries);
        super.postEdit();
    }

    
    public void undo()
        throws CannotUndoException
    {
        int flag = ActionUndoableEdit.debugFlag;
        super.undo();
        LinkedList l = entries;
        Iterator it = l.iterator();
        while (it.hasNext())
        {
            UndoEntry ent = (UndoEntry) it.next();
            final Page pg = ent.getItem();
            model.findNextLink(pg);
            // With a nonzero debugFlag the method returns after the first entry, so the selection
            // restore and the change notification are skipped.
            if (flag != 0)
            {
                return;
            }
            if (flag != 0)
            {
                break;
            }
        }
        SelectionManager.getInstance().selectAll(this, beforeSnapshot);
        DocumentController.getInstance().notifyChangedWith(model);
    }

    
    public void redo()
        throws CannotRedoException
    {
        int flag = ActionUndoableEdit.debugFlag;
        super.redo();
        LinkedList l = entries;
        Iterator it = l.iterator();
        while (it.hasNext())
        {
            UndoEntry ent = (UndoEntry) it.next();
            Page pg = ent.getItem();
            int index = ent.getIndex();
            // Each page is inserted at the index recorded by addEntry, in sorted entry order.
            model.insertChild(pg, index);
            if (flag != 0)
            {
                return;
            }
            if (flag != 0)
            {
                break;
            }
        }
        SelectionManager.getInstance().selectAll(this, afterSnapshot);
        DocumentController.getInstance().notifyChangedWith(model);
    }
}
