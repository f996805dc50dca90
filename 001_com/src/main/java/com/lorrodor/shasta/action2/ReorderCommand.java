package com.lorrodor.shasta.action2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

/**
 * Undoable edit restoring the order of pages within a group.
 */
public final class ReorderCommand extends ActionUndoableEdit
{
    final LayoutFlags owner;

    /**
     * Parent container
     */
    private ItemGroup document;

    /**
     * Object holds the list of items and their positions before the change.
     */
    private List<SortEntry> beforeStates;

    /**
     * Object holds the list of items and their positions after the change.
     */
    private List<SortEntry> afterStates;

    public ReorderCommand(final LayoutFlags owner, final BaseAction action, final ItemGroup document)
    {
        super(action);
        this.owner = owner;
        this.document = document;
    }

    /**
     * Save the items and positions before the change.
     * 
     * @param shapes
     *            List of pages
     */
    public void captureBefore(List<Page> shapes)
    {
        beforeStates = new ArrayList<SortEntry>();
        for (Page page : shapes)
        {
            beforeStates.add(new SortEntry(this, page, document.indexOfChild(page)));
        }
        Collections.sort(beforeStates);
    }

    /**
     * Save the items and positions after the change and post this edit.
     * 
     * @param shapes
     *            List of pages
     */
    public void captureAfter(List<Page> shapes)
    {
        afterStates = new ArrayList<SortEntry>();
        for (Page page : shapes)
        {
            afterStates.add(new SortEntry(this, page, document.indexOfChild(page)));
        }
        Collections.sort(afterStates);
        super.postEdit();
    }

    @Override
    public void undo() throws CannotUndoException
    {
        super.undo();
        final LinkedList<Page> list = new LinkedList<Page>();
        Iterator<SortEntry> it = afterStates.iterator();
        // reset items to former pos
        while (it.hasNext())
        {
            SortEntry entry = (SortEntry) it.next();
            document.removeChild(entry.getShape());
        }
        it = beforeStates.iterator();
        while (it.hasNext())
        {
            SortEntry entry = (SortEntry) it.next();
            document.insertChild(entry.getShape(), entry.getIndex());
            list.add(entry.getShape());
        }

        DocumentManager.getInstance().notifyUpdated(document);
        SelectionModel.getInstance().selectAll(this, list);
    }

    @Override
    public void redo() throws CannotRedoException
    {
        super.redo();
        final LinkedList<Page> list = new LinkedList<Page>();
        Iterator<SortEntry> it = beforeStates.iterator();
        // move items to the new pos
        while (it.hasNext())
        {
            SortEntry entry = (SortEntry) it.next();
            document.removeChild(entry.getShape());
        }
        it = afterStates.iterator();
        while (it.hasNext())
        {
            SortEntry entry = (SortEntry) it.next();
            document.insertChild(entry.getShape(), entry.getIndex());
            list.add(entry.getShape());
        }

        DocumentManager.getInstance().notifyUpdated(document);
        SelectionModel.getInstance().selectAll(this, list);
    }
}
