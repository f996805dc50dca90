/*
 * Opens a tabbed settings dialog for the selected GroupViewlet and, when the user confirms, writes
 * the dialog's values back inside one edit. actionPerformed builds the dialog, loads the element
 * into it with applySettings, and calls handle when showModal returns true. handle is also
 * registered with the dialog as its Callback listener through setListener. It reads the selection
 * again, so it does nothing if the selection is no longer a GroupViewlet.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.dialog4.TabbedSettingsDialog;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.event.ActionEvent;

public class FormatDialogAction extends ElementAction implements com.lorrodor.shasta.filechooser.Callback {

    public static FormatDialogAction instance = new FormatDialogAction();

    @Override
    public void actionPerformed(ActionEvent ae) {
        logExecution();

        com.lorrodor.shasta.diagram.GroupViewlet element = getSelectedTarget();
        if (element == null) {
            return;
        }

        // The dialog is created on first use and kept in the field, so later invocations reuse the
        // same dialog and register the listener only once.
        if (dialog == null) {
            dialog = new TabbedSettingsDialog(QViewletBuilderApp.getInstance().getFrame());
            dialog.setListener(this);
        }

        dialog.applySettings(element);
        if (!dialog.showModal()) {
            return;
        }

        this.handle(dialog);
    }

    @Override
    public void handle(Object data) {
        com.lorrodor.shasta.diagram.GroupViewlet element = getSelectedTarget();
        if (element == null) {
            return;
        }

        // beginEdit comes before loadSettings so the element changes taken from the dialog, and
        // the applyToElement call, fall inside the edit that endEdit closes.
        beginEdit();

        dialog.loadSettings(element);
        applyToElement(SelectionResolver.getFirstPage());
        com.lorrodor.shasta.document.DocumentController.getInstance().notifyChangedWith(getCurrentSettings());

        endEdit();
    }

    /**
     * Returns the selection only when it is a GroupViewlet; null or any other type gives null,
     * which makes both callers return early.
     */
    public com.lorrodor.shasta.diagram.GroupViewlet getSelectedTarget() {
        Object target = com.lorrodor.shasta.app.SelectionManager.getInstance().getSelection();
        if (target instanceof com.lorrodor.shasta.diagram.GroupViewlet) {
            return (com.lorrodor.shasta.diagram.GroupViewlet) target;
        }

        return null;
    }

    private TabbedSettingsDialog dialog;

}
