/*
 * Builds a new row on the active page's table and then resets the table as one edit, selects the
 * view and notifies AppController listeners; enabled only while a table is available.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TableDiagram;

import java.awt.event.ActionEvent;

public class ResetAction
    extends PagesComboListener {
    private static final String[] labels = { "", "", "" };
    private ResetAction() {
        super(labels[2]);
        setSmallIconFromPath(labels[0]);
        setDisabledIconFromPath(labels[1]);
    }

    public void actionPerformed(ActionEvent e) {
        beforeAction();
        Page view = getActiveView();
        if (view == null) {
            return;
        }
        TableDiagram table = getTable();
        if (table == null) {
            return;
        }
        // Both early returns come before beginEdit, so each started edit is ended; buildNewRow
        // runs before reset within the same edit, and listeners are notified only after both.
        beginEdit();
        table.buildNewRow(true);
        table.reset();
        SelectionManager.getInstance().select(this, view);
        AppController.getInstance().notifyListeners(view);
        endEdit();
    }

    @Override
    public boolean canEnable() {
        return getTable() != null;
    }

    public static ResetAction instance = new ResetAction();
}
