/*
 * Edits a selected TextItem through a tabbed dialog and applies the result to the first selected
 * page inside one edit. actionPerformed adds the item to the dialog with addEntry and calls handle
 * when showModal returns true. The dialog can also reach handle directly, because this action is
 * set as its Callback listener. handle reads the selection again and returns early unless it is
 * still a TextItem.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.dialog4.TabbedDialog2;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.event.ActionEvent;

public class PropertiesEditAction extends ElementAction implements com.lorrodor.shasta.filechooser.Callback {

    public static PropertiesEditAction instance = new PropertiesEditAction();

    @Override
    public void actionPerformed(ActionEvent ae) {
        logExecution();

        com.lorrodor.shasta.diagram.TextItem textItem = getSelectedTarget();
        if (textItem == null) {
            return;
        }

        // The dialog is created lazily and kept, so later invocations reuse it and the listener is
        // registered only once.
        if (dialog == null) {
            dialog = new TabbedDialog2(QViewletBuilderApp.getInstance().getFrame());
            dialog.setListener(this);
        }

        dialog.addEntry(textItem);
        if (!dialog.showModal()) {
            return;
        }

        this.handle(dialog);
    }

    @Override
    public void handle(Object data) {
        com.lorrodor.shasta.diagram.TextItem textItem = getSelectedTarget();
        if (textItem == null) {
            return;
        }

        // The first page is looked up before the edit starts and is the object passed to
        // notifyChangedWith; it is null when no page is selected.
        com.lorrodor.shasta.diagram.Page page = SelectionResolver.getFirstPage();

        beginEdit();

        // removeEntry and applyToElement run between beginEdit and endEdit so their changes form
        // one edit.
        dialog.removeEntry(textItem);
        applyToElement(SelectionResolver.getFirstPage());
        com.lorrodor.shasta.document.DocumentController.getInstance().notifyChangedWith(page);

        endEdit();
    }

    /**
     * Returns the selection only when it is a TextItem; null or any other type gives null.
     */
    public com.lorrodor.shasta.diagram.TextItem getSelectedTarget() {
        Object target = com.lorrodor.shasta.app.SelectionManager.getInstance().getSelection();
        if (target instanceof com.lorrodor.shasta.diagram.TextItem) {
            return (com.lorrodor.shasta.diagram.TextItem) target;
        }

        return null;
    }

    private TabbedDialog2 dialog;

}
