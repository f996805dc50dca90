/*
 * Edits the selected ImageViewlet with a tabbed settings dialog that is created once, reused, and
 * has this action registered as its listener. actionPerformed fills the dialog from the viewlet
 * and, when showModal returns true, calls onDialogResult. That method reads the dialog values into
 * the viewlet inside an edit, runs the project tree check and notifies the document manager of the
 * current page.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.ui3.TabbedSettingsDialog2;
import com.lorrodor.shasta.dialog2.ActionTarget;

import java.awt.event.ActionEvent;

public final class ShapePropertiesAction extends com.lorrodor.shasta.action8.BaseTargetAction implements ActionTarget {
    public static ShapePropertiesAction instance = new ShapePropertiesAction();
    private TabbedSettingsDialog2 dialog;

    public void actionPerformed(ActionEvent event) {
        logExecution();
        ImageViewlet selection = getSelection();
        if (selection == null) {
            return;
        }
        if (this.dialog == null) {
            this.dialog = new TabbedSettingsDialog2(QViewletBuilderApp.getInstance().getFrame());
            this.dialog.setListener(this);
        }
        // Here applyValues loads the viewlet into the dialog; readValues in onDialogResult is the
        // call that writes back.
        this.dialog.applyValues(selection);
        if (!this.dialog.showModal()) {
            return;
        }
        onDialogResult(this.dialog);
    }

    @Override
    public void onDialogResult(Object obj) {
        // The selection is read again, and the dialog values are dropped if it is no longer an
        // ImageViewlet.
        ImageViewlet selection = getSelection();
        if (selection == null) {
            return;
        }
        beginEdit();
        this.dialog.readValues(selection);
        ProjectManager.getInstance().checkTree(getCurrentSettings());
        DocumentManager.getInstance().notifyUpdated(getCurrentSettings());
        endEdit();
    }

    public ImageViewlet getSelection() {
        Object selection = SelectionModel.getInstance().getSelection();
        if (selection instanceof ImageViewlet) {
            return (ImageViewlet) selection;
        } else {
            return null;
        }
    }
}
