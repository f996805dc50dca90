package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * The fourth command of the play menu of ContextMenuAction: publishes the active document
 * (PublishDocumentTask, with a progress dialog) and opens the published movie in the web
 * browser (as 001 ui.action.OpenLinkAction with its OpenLinkTask).
 */
public class SlideMenuOwnerB extends SlideShowAction {

    private static final String[] strings = { "", "", "", "" };

    public static SlideMenuOwnerB instance = new SlideMenuOwnerB();

    private SlideMenuOwnerB() {
        super(strings[2], null);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[3]);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (!isEnabled()) {
            return;
        }
        PageDocument document = (PageDocument) DocumentManager.getInstance().getDocument();
        if (document == null) {
            return;
        }
        if (document.getTheme().getFile() == null) {
            Dialogs.showInfo(QResourceManager.getInstance().getString(strings[0]));
            return;
        }
        ProgressDialog dialog = new ProgressDialog(Application.getInstance().getFrame(), getName4());
        SwingUtilities.invokeLater(new PublishDocumentTask(this));
        if (dialog.showModal()) {
            try {
                BrowserLauncher.getInstance().open(document.getCacheFile().toURI().toURL());
            } catch (Exception e) {
                ErrorReporter.getInstance().handleThrowable(e);
            }
        }
    }
}
