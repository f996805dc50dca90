/*
 * Singleton grid action that adds a column to the grid on the current page, then publishes the
 * page through the event dispatcher and the document manager between beginEdit and endEdit. It is
 * applicable only while a grid can be found.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.GridTable;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;

public class EnableAction extends AbstractGridAction {
    private static final String[] strings =
    {"", "", ""};

    public static EnableAction instance =
        new EnableAction();

    private EnableAction() {
        super(strings[1]);
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        Page page = getCurrentSettings();
        if (page == null) return;
        GridTable selected = findGrid();
        if (selected == null) return;        
        // The edit opens only after both the page and the grid are found, so an early return
        // leaves no edit open.
        beginEdit();        
        selected.addColumn(true, null, true);
        EventDispatcher.getInstance().setValue(this, page);
        DocumentManager.getInstance().notifyUpdated(page);
        endEdit();
    }

    @Override
    public boolean isApplicable() {
        GridTable selected = findGrid();
        return selected != null;
    }
}
