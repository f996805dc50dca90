/*
 * Shows a modal PagesDialog for the active document once its project has a selected item, through
 * one shared instance made in the static initializer. actionPerformed logs the run, stops unless
 * editing is enabled, and hands over to beforeAction, which does the document checks. The dialog
 * is built on first use and kept, so later runs reuse it. A document with unsaved changes is first
 * given to the document manager's save together with a LayoutListener holding this action.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui7.PagesDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.Document2;

import java.awt.event.ActionEvent;

/**
 * Opens the item manager dialog for the current document.
 */
public class ExportAction extends BaseAction {

    /**
     * Decoded once at class load: index 0 goes to the BaseAction constructor, 1 and 2 are the
     * normal and disabled icon paths, and 3 is the resource key of the error shown when nothing is
     * selected.
     */
    private static final String[] encodedStrings = new String[] {decode(""),
            decode(""),
            decode(""),
            decode("")};

    static {
        // The constructor reads encodedStrings, so this block must stay below that declaration;
        // instance has no initializer of its own, so this assignment is not overwritten.
        instance = new ExportAction();
    }

    public ExportAction() {
        super(encodedStrings[0]);
        setSmallIconFromPath(encodedStrings[1]);
        setDisabledIconFromPath(encodedStrings[2]);
    }

    public void actionPerformed(ActionEvent e) {
        logExecution();
        if (!isApplicable())
            return;
        beforeAction();
    }

    @Override
    public void beforeAction() {
        // The cast needs the current document to be a Document2, otherwise a ClassCastException is
        // thrown.
        Document2 doc = (Document2) DocumentManager.getInstance().getDocument();
        if (doc == null)
            return;
        if (doc.getProject().getSelected() == null) {
            Dialogs.showError(QResourceManager.getInstance().getString(encodedStrings[3]));
            return;
        }
        if (dialog == null)
            dialog = new PagesDialog(AppConfig.getInstance().getFrame(), true);
        // A modified document is handed to the document manager, which shows the dialog through the callback
        if (doc.isDirty()) {
            // When stopFlag is zero the method returns here, leaving the dialog to the save
            // callback; with any other value it also reaches showModal below.
            DocumentManager.getInstance().saveDocument(new LayoutListener(this), false);
            if (LoggerFactory.stopFlag == 0)
                return;
        }
        dialog.showModal();
    }

    /**
     * Returns null until beforeAction has got past the selection check once.
     */
    static PagesDialog getDialog(ExportAction action) {
        return action.dialog;
    }

    @Override
    public boolean isApplicable() {
        return isEditingEnabled();
    }

    // Strings are stored XOR-encoded with a five-value key
    private static String decode(String value) {
        // Each character is XORed with one of five keys chosen by its index mod 5, so index 7 uses
        // the key for remainder 2, which is 55; intern returns the pooled copy.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static ExportAction instance;
    private PagesDialog dialog;
}
