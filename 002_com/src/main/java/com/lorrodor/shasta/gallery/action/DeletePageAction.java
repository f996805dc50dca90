package com.lorrodor.shasta.gallery.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * Delete button of the page gallery's tool bar (gallery.PageGridPanel): after the
 * user confirms, removes the selected pages from the document's page group and
 * selects the page that takes the place of the last one removed, as the page
 * branch of its twin 010 action3.DeleteAction does.
 */
public class DeletePageAction extends BaseAction {

    // name, icon and message resources, hidden like those of the sibling actions (empty at run time)
    private static final String[] strings = { "", "", "", "", "" };

    public static final DeletePageAction instance = new DeletePageAction();

    private DeletePageAction() {
        super(strings[0], null);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        logExecution();
        if (!isApplicable()) {
            return;
        }
        LinkedList pages = getSelectedPages();
        QResourceManager resources = QResourceManager.getInstance();
        if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), resources.getString(strings[3]),
                resources.getString(strings[4]), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        Node group = ((Page) pages.getFirst()).getParent();
        beginEdit();
        Node pageAfter = null;
        for (Iterator it = pages.iterator(); it.hasNext();) {
            Page page = (Page) it.next();
            int index = group.indexOfChild(page);
            if (index == -1) {
                continue;
            }
            group.removeChild(page);
            if (group.getChildCount() == 0) {
                pageAfter = null;
            } else {
                pageAfter = group.getChildAt(Math.min(index, group.getChildCount() - 1));
            }
        }
        EventDispatcher.getInstance().clearValues(this);
        DocumentManager.getInstance().notifyUpdated(group);
        if (pageAfter != null) {
            EventDispatcher.getInstance().setValue(this, pageAfter);
        }
        endEdit();
    }

    /** The selected pages of the document's page group. */
    private LinkedList getSelectedPages() {
        LinkedList pages = new LinkedList();
        for (Iterator it = EventDispatcher.getInstance().getValues().iterator(); it.hasNext();) {
            Object value = it.next();
            if (value instanceof Page && ((Page) value).getParent() != null) {
                pages.add(value);
            }
        }
        return pages;
    }

    @Override
    public boolean isApplicable() {
        return isEditingEnabled() && !getSelectedPages().isEmpty();
    }
}
