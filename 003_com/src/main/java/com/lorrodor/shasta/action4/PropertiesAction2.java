/*
 * Opens a properties dialog for the broadcast TextIconItem and applies what the user confirms as
 * one edit. actionPerformed creates the dialog lazily, registers this action as its Callback
 * listener, loads the item and shows the dialog; on confirmation it calls handle. handle wraps the
 * dialog's applyTo in beginEdit and endEdit, passes the current page to addEdit, and reports the
 * page it fetched before the change as updated.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.EnvironmentUtils;

import com.lorrodor.shasta.filechooser.Callback;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.ui3.ItemPropertiesDialog;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.event.ActionEvent;

/**
 * Edits the properties of the selected item in a dialog.
 */
@SuppressWarnings("serial")
public class PropertiesAction2 extends BaseEditAction implements Callback {

    public static PropertiesAction2 instance;
    /**
     * Created on first use and reused afterwards, so its parent frame is the one returned on that
     * first call.
     */
    private ItemPropertiesDialog dialog;

    static {
        instance = new PropertiesAction2();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TextIconItem item = selectedItem();
        if (item == null) {
            return;
        }
        if (this.dialog == null) {
            this.dialog = new ItemPropertiesDialog(QViewletBuilderApp.getInstance().getFrame());
            this.dialog.setListener(this);
        }
        this.dialog.loadItem(item);
        // A false result counts as cancel, and nothing is applied.
        if (!this.dialog.showDialog()) {
            return;
        }
        this.handle(this.dialog);
    }

    /**
     * Applies the dialog's values to the selected item and records the new snapshot.
     */
    @Override
    public void handle(Object context) {
        // handle reads the selection again on its own rather than taking the item from
        // actionPerformed, and it returns early if nothing suitable is broadcast.
        TextIconItem before = selectedItem();
        if (before == null) {
            return;
        }
        // Fetched before applyTo, and it is this page, not the one later given to addEdit, that is
        // reported to DocumentManager.
        Page old = EnvironmentUtils.getCurrentPage();

        beginEdit();

        // Precondition: actionPerformed must already have created the dialog, because the dialog
        // field stays null until then.
        this.dialog.applyTo(before);

        addEdit(EnvironmentUtils.getCurrentPage());

        DocumentManager.getInstance().notifyUpdated(old);
        endEdit();
    }

    public TextIconItem selectedItem() {
        StateBroadcaster sb = StateBroadcaster.getInstance();
        Object value = sb.getValue();
        if (value instanceof TextIconItem) {
            return (TextIconItem) value;
        }
        return null;
    }

}
