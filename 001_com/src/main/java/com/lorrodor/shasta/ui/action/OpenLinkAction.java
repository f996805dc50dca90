/*
 * When enabled and a document is open, shows a modal progress dialog while OperationManager runs a
 * task on the document, then may open the document's media file in the browser. If the project has
 * no file, an info message is shown instead and nothing more happens. The task is posted with
 * invokeLater before the dialog opens, so it runs on the event thread while the modal dialog is
 * up. The name and icon paths are decoded from masked strings at class load.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.BrowserLauncher;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.Document2;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.SwingUtilities;

/**
 * Opens the media file of the current document in the web browser
 */
public final class OpenLinkAction extends BaseAction {

    /** Class instance */
    public static OpenLinkAction instance;

    private static final String[] strings = { decode(""),
                                              decode(""),
                                              decode(""),
                                              decode("") };

    static {
        instance = new OpenLinkAction();
    }

    /**
     * Default constructor
     */
    protected OpenLinkAction() {
        // Index 2 is the name, 1 the enabled icon, 3 the disabled icon; index 0 is the resource
        // key of the message for a project without a file.
        super(strings[2], null);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[3]);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        logExecution();
        // Checking here too means a direct call while disabled does nothing beyond logging.
        if (!isEnabled()) {
            return;
        }
        beforeAction();
    }

    @Override
    public void beforeAction() {
        Document2 document = (Document2) DocumentManager.getInstance().getDocument();
        if (document == null) {
            return;
        }

        if (document.getProject().getFile() == null) {
            String errorMessage = QResourceManager.getInstance().getString(strings[0]);
            Dialogs.showInfo(errorMessage);
            return;
        }

        ProgressDialog dialog = new ProgressDialog(BaseApplication.getInstance().getFrame(), getName4());
        SwingUtilities.invokeLater(new OpenLinkTask(this));
        // showModal blocks until the dialog closes; the browser is opened only when it returns
        // true.
        boolean isInterrupted = dialog.showModal();

        if (isInterrupted) {
            try {
                // A failure while building the URL or launching the browser goes to ErrorReporter
                // instead of leaving the action.
                URL url = document.getMediaFile().toURL();
                BrowserLauncher.getInstance().openUrl(url);
            } catch (Exception e) {
                ErrorReporter.getInstance().handleThrowable(e);
            }
        }
    }

    /**
     * Decodes a masked string
     */
    private static String decode(String encoded) {
        // Same five-key cyclic XOR as the other actions but with its own keys, so running it twice
        // gives back the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
