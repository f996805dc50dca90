/*
 * Edits the selected ButtonViewlet through a modal two-field dialog that is created on first use
 * and then reused. actionPerformed loads the viewlet's values into the dialog and, when showModal
 * returns true, calls onDialogResult. That method writes the dialog values back inside an edit,
 * runs the project tree check on the current page and notifies the document manager.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ButtonViewlet;
import com.lorrodor.shasta.ui4.TwoFieldDialog;
import com.lorrodor.shasta.dialog2.ActionTarget;

import java.awt.event.ActionEvent;

public final class PropertiesAction extends com.lorrodor.shasta.action8.BaseTargetAction implements ActionTarget {
    public static PropertiesAction instance = new PropertiesAction();
    /**
     * Created lazily in actionPerformed and kept for the life of the singleton.
     */
    private TwoFieldDialog dialog;

    public void actionPerformed(ActionEvent actionEvent) {
        logExecution();
        ButtonViewlet viewletA = getSelection();
        if (viewletA == null) {
            return;
        }
        if (this.dialog == null) {
            this.dialog = new TwoFieldDialog(QViewletBuilderApp.getInstance().getFrame(), true);
            // onDialogResult is registered as the dialog's listener in addition to the direct call
            // after showModal.
            this.dialog.setListener(this::onDialogResult);
        }
        this.dialog.setValues(viewletA);
        if (!this.dialog.showModal()) {
            return;
        }
        onDialogResult(this.dialog);
    }

    @Override
    public void onDialogResult(Object obj) {
        // The selection is read again rather than reused from actionPerformed; if it is no longer
        // a ButtonViewlet, nothing is written.
        ButtonViewlet selection = getSelection();
        if (selection == null) {
            return;
        }
        // The page is captured before the edit; notifyUpdated uses this reference, while checkTree
        // asks for the current page again.
        Page currentSettings = getCurrentSettings();
        beginEdit();
        this.dialog.applyValues(selection);
        ProjectManager.getInstance().checkTree(getCurrentSettings());
        DocumentManager.getInstance().notifyUpdated(currentSettings);
        endEdit();
    }

    public ButtonViewlet getSelection() {
        Object selection = SelectionModel.getInstance().getSelection();
        if (selection instanceof ButtonViewlet) {
            return (ButtonViewlet) selection;
        } else {
            return null;
        }
    }
}
