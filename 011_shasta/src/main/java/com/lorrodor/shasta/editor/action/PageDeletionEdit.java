package com.lorrodor.shasta.editor.action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.PageContainer;

/**
 * The undoable deletion of pages from a page container (DeleteAction): made
 * before the pages are removed, it keeps their places; undo puts the pages and
 * the page references taken out with them back, redo removes them again (as
 * 002 action4.SnapshotEdit for the items of a group).
 */
class PageDeletionEdit extends ActionUndoableEdit {
    private final PageContainer container;
    /** The pages by their former place, lowest first. */
    private final List pages = new ArrayList();
    private final List indexes = new ArrayList();
    private List removedLinks = new LinkedList();

    PageDeletionEdit(BaseAction action, PageContainer container, Collection deleted) {
        super(action);
        this.container = container;
        List sorted = new ArrayList();
        for (Iterator i = deleted.iterator(); i.hasNext();) {
            Element2 page = (Element2) i.next();
            int index = container.indexOfChild(page);
            if (index != -1) {
                sorted.add(new Object[] { Integer.valueOf(index), page });
            }
        }
        Collections.sort(sorted, (a, b) -> ((Integer) ((Object[]) a)[0]).compareTo((Integer) ((Object[]) b)[0]));
        for (Iterator i = sorted.iterator(); i.hasNext();) {
            Object[] entry = (Object[]) i.next();
            indexes.add(entry[0]);
            pages.add(entry[1]);
        }
    }

    /** The page references taken out of holders with the pages (RemovedLink). */
    void setRemovedLinks(List links) {
        removedLinks = new LinkedList(links);
    }

    /** Records the deletion in the undo history. */
    void commit() {
        postEdit();
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        for (int i = 0; i < pages.size(); i++) {
            int index = Math.min(((Integer) indexes.get(i)).intValue(), container.getChildCount());
            container.addChild(index, (Element2) pages.get(i));
        }
        for (Iterator i = removedLinks.iterator(); i.hasNext();) {
            ((RemovedLink) i.next()).restore();
        }
        ValueStore.getInstance().replaceAllValues(this, new LinkedList(pages));
        DocumentManager.getInstance().notifyUpdated(container);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        for (Iterator i = pages.iterator(); i.hasNext();) {
            container.removeChild((Element2) i.next());
        }
        for (Iterator i = removedLinks.iterator(); i.hasNext();) {
            ((RemovedLink) i.next()).remove();
        }
        ValueStore.getInstance().replaceValue(this, container);
        DocumentManager.getInstance().notifyUpdated(container);
    }
}
