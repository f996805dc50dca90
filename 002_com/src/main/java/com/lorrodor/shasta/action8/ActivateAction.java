/*
 * Singleton grid action that appends a row to the grid found on the current page, resets that
 * grid, then publishes the page through the event dispatcher and the document manager inside one
 * edit bracket. It is applicable only while a grid can be found.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.GridTable;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;

public class ActivateAction extends AbstractGridAction {
    private static final String[] strings =
    {"", "", ""};

    public static ActivateAction instance =
        new ActivateAction();
        
    private ActivateAction() {
        super(strings[0]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        Page page = getCurrentSettings();
        if (page == null) return;
        GridTable selected = findGrid();
        if (selected == null) return;
        // The edit opens only after both the page and the grid are found, so an early return never
        // leaves an edit open.
        beginEdit();
        selected.appendRow(true);
        selected.reset();
        EventDispatcher.getInstance().
            setValue(this, page);
        DocumentManager.getInstance().
            notifyUpdated(page);
        endEdit();
    }

    @Override
    public boolean isApplicable() {
        GridTable selected = findGrid();
        return selected != null;
    }
}
