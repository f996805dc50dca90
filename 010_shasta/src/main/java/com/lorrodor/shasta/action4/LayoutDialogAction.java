/*
 * Opens a tabbed dialog for the selected ConnectorViewlet and, on confirmation, writes its values
 * back to the element inside a single edit. actionPerformed fills the dialog with setValues and
 * calls handle when showModal returns true. handle is also registered with the dialog through
 * setListener as its Callback. Because handle reads the selection again, it returns without
 * changes if the selection is no longer a ConnectorViewlet.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.dialog4.TabbedDialog;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.event.ActionEvent;

public class LayoutDialogAction extends ElementAction implements com.lorrodor.shasta.filechooser.Callback {

    public static LayoutDialogAction instance = new LayoutDialogAction();

    @Override
    public void actionPerformed(ActionEvent ae) {
        logExecution();

        com.lorrodor.shasta.diagram.ConnectorViewlet element = getSelectedTarget();
        if (element == null) {
            return;
        }

        // The dialog is built once and reused on later invocations, so setListener runs only the
        // first time.
        if (dialog == null) {
            dialog = new TabbedDialog(QViewletBuilderApp.getInstance().getFrame());
            dialog.setListener(this);
        }

        dialog.setValues(element);
        if (!dialog.showModal()) {
            return;
        }

        this.handle(dialog);
    }

    @Override
    public void handle(Object data) {
        com.lorrodor.shasta.diagram.ConnectorViewlet element = getSelectedTarget();
        if (element == null) {
            return;
        }

        // resetValues and applyToElement both run between beginEdit and endEdit, so their changes
        // belong to one edit; the controller is notified before the edit closes.
        beginEdit();

        dialog.resetValues(element);
        applyToElement(SelectionResolver.getFirstPage());
        com.lorrodor.shasta.document.DocumentController.getInstance().notifyChangedWith(getCurrentSettings());

        endEdit();
    }

    /**
     * Returns the selection only when it is a ConnectorViewlet, otherwise null, which makes both
     * callers return early.
     */
    public com.lorrodor.shasta.diagram.ConnectorViewlet getSelectedTarget() {
        Object target = com.lorrodor.shasta.app.SelectionManager.getInstance().getSelection();
        if (target instanceof com.lorrodor.shasta.diagram.ConnectorViewlet) {
            return (com.lorrodor.shasta.diagram.ConnectorViewlet) target;
        }

        return null;
    }

    private TabbedDialog dialog;

}
