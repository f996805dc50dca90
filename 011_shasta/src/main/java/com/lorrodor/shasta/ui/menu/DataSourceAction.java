/*
 * Edits the data source of the selected join item through a modal dialog. The dialog is filled
 * from the item, and its settings are written back only when it is confirmed, inside an edit
 * bracket. After that the value store and document listeners are told of the change.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.database.ImageSourceDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.document2.JoinItem;

import java.awt.event.ActionEvent;

public class DataSourceAction extends PropertiesAction {

    /**
     * Shared instance that menus use for this action.
     */
    public static DataSourceAction instance2 = new DataSourceAction();

    // BaseAction overrides

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isEnabled()) {
            return;
        }
        // Non-null here, because the isEnabled guard above returns when nothing suitable is
        // selected.
        JoinItem item = getSelectedItem();
        ImageSourceDialog dialog =
            new ImageSourceDialog(QViewletBuilderApp.getInstance().getFrame(), false);
        dialog.fillFrom(item);
        // Cancelling skips the write, but the dialog is still disposed below.
        if (dialog.showModal()) {
            // beginEdit and endEdit wrap the write, the store replacement and the notification as
            // one edit.
            beginEdit();
            dialog.applyTo(item);
            ValueStore.getInstance().replaceValue(this, item);
            DocumentManager.getInstance().notifyUpdated(item);
            endEdit();
        }
        dialog.dispose();
    }

    private JoinItem getSelectedItem() {
        Object value = ValueStore.getInstance().getValue();
        return value instanceof JoinItem
            ? (JoinItem) value
            : null;
    }

    @Override
    public boolean isEnabled() {
        return isVisible() && getSelectedItem() != null;
    }

}
