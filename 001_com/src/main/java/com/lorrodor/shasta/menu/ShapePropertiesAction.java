package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.ui4.ViewletBDialog;
import com.lorrodor.shasta.dialog2.ActionTarget;

import java.awt.event.ActionEvent;

public final class ShapePropertiesAction extends com.lorrodor.shasta.action8.BaseTargetAction implements ActionTarget {
    public static ShapePropertiesAction instance = new ShapePropertiesAction();
    private ViewletBDialog dialog;

    public void actionPerformed(ActionEvent event) {
        logExecution();
        ImageViewlet selection = getSelection();
        if (selection == null) {
            return;
        }
        if (this.dialog == null) {
            this.dialog = new ViewletBDialog(QViewletBuilderApp.getInstance().getFrame());
            this.dialog.setButtonListener(this);
        }
        this.dialog.loadSettings(selection);
        if (!this.dialog.showDialog()) {
            return;
        }
        onDialogResult(this.dialog);
    }

    @Override
    public void onDialogResult(Object obj) {
        ImageViewlet selection = getSelection();
        if (selection == null) {
            return;
        }
        beginEdit();
        this.dialog.saveSettings(selection);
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
