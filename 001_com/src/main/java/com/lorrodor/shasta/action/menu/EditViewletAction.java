package com.lorrodor.shasta.action.menu;

import com.lorrodor.shasta.action8.BaseTargetAction;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui3.TabbedPrintDialog;
import com.lorrodor.shasta.view.ButtonViewlet;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ProjectManager;

import java.awt.event.ActionEvent;

/**
 * Edits the label rows of the selected button viewlet (as 002 action8.PrintAction does for view.LabelButton).
 */
public final class EditViewletAction extends BaseTargetAction implements ActionTarget {

    public static final EditViewletAction INSTANCE = new EditViewletAction();

    private TabbedPrintDialog dialog;

    public void actionPerformed(ActionEvent event) {
        logExecution();
        ButtonViewlet button = getSelection();
        if (button == null) {
            return;
        }
        if (dialog == null) {
            dialog = new TabbedPrintDialog(QViewletBuilderApp.getInstance().getFrame());
            dialog.setListener(this);
        }
        dialog.addItem(button);
        if (!dialog.showModal()) {
            return;
        }
        onDialogResult(dialog);
    }

    public void onDialogResult(Object result) {
        ButtonViewlet button = getSelection();
        if (button == null) {
            return;
        }
        Page page = getCurrentSettings();
        beginEdit();
        dialog.removeItem(button);
        ProjectManager.getInstance().checkTree(page);
        DocumentManager.getInstance().notifyUpdated(page);
        endEdit();
    }

    public ButtonViewlet getSelection() {
        Object selection = SelectionModel.getInstance().getSelection();
        return selection instanceof ButtonViewlet ? (ButtonViewlet) selection : null;
    }

    @Override
    public boolean isApplicable() {
        return getSelection() != null;
    }
}
