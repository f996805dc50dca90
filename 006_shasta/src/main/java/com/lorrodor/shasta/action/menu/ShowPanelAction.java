/*
 * Shows a modal pages dialog for the current document, saving a dirty document first. The dialog
 * is created on the first call and kept per instance, and the static block fills strings before
 * creating instance because the constructor reads it.
 */
package com.lorrodor.shasta.action.menu;

import com.lorrodor.shasta.util.LoggerFactory;

public class ShowPanelAction extends com.lorrodor.shasta.action.BaseAction {
    public static ShowPanelAction instance;

    public ShowPanelAction() {
        super(strings[2]);

        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[0]);
    }

    @Override
    public void actionPerformed(final java.awt.event.ActionEvent event) {
        logExecution();
        beforeAction();
    }

    @Override
    public void beforeAction() {
        // Built before the document check, so the dialog exists even when a call then returns for
        // lack of a document.
        if (panel == null) {
            panel = new com.lorrodor.shasta.ui7.PagesDialog(com.lorrodor.shasta.app.Application.getInstance().getFrame(), true);
        }

        final com.lorrodor.shasta.view.Document2 document =
            (com.lorrodor.shasta.view.Document2) com.lorrodor.shasta.document.DocumentManager.getInstance().getDocument();

        if (document == null) {
            return;
        }

        // A dirty document starts a save with a SaveCallback for this action; when the flag is
        // zero the panel is not shown by this call.
        if (document.isDirty()) {
            com.lorrodor.shasta.document.DocumentManager.getInstance().saveDocument(new SaveCallback(this), false);

            if (LoggerFactory.stopFlag == 0) {
                return;
            }
        }

        panel.showModal();
    }

    @Override
    public boolean isApplicable() {
        return isEditingEnabled();
    }

    private com.lorrodor.shasta.ui7.PagesDialog panel;
    private static final String[] strings;

    static {
        final String[] values = new String[3];
        values[0] = "".intern();
        values[1] = "".intern();
        values[2] = "".intern();
        strings = values;
        instance = new ShowPanelAction();
    }
}
