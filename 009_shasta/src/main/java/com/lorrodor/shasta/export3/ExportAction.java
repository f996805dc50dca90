/*
 * Exports pages of the active page document into a directory the user chooses. execute collects
 * the pages through a selection dialog. exportPages picks the target, creating it if needed, and
 * hands path and pages to a PageExportTask. That task is queued on the event queue before a
 * progress dialog opens, and any error it recorded is reported once the dialog returns. Labels,
 * the filter extension and message keys come from a string table decoded at class load.
 */
package com.lorrodor.shasta.export3;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.archive.AudioSample;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.bb.dialog.ExtensionFileFilter;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.chooser.ExportFileChooser;
import com.lorrodor.shasta.ui2.PageSelectionDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExportAction extends BaseAction {
    /** Singleton instance.
     */
    public static ExportAction instance;

    /** The title of progress dialog.
     */
    private static final String title;

    /** The title of the file save dialog.
     */
    private static final String dialogTitle;

    private static String[] strings = new String[] {
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    };
    static {
    	// Created here because the constructor reads strings, which static initialisers fill first
    	// in textual order; title and dialogTitle hold resolved text, unlike the keys in strings
    	// that are resolved at use.
    	instance = new ExportAction();
    	title = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    	dialogTitle = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }

    /** Default constructor.
     */
    private ExportAction() {
        super(strings[2]);
    }

    /**
     * Performs the export action.
     *
     * @param e the action event.
     */
    public void actionPerformed(ActionEvent e) {
        if (!isApplicable()) return;
        execute();
    }

    /**
     * Asks for the pages to export and exports them.
     */
    public void execute() {
        ItemContainer document = ((PageDocument) getActiveDocument()).getPages();
        PageSelectionDialog dialog = new PageSelectionDialog(Application.getInstance().getFrame());
        dialog.setDocument(document);
        PageNode currentPage = getCurrentPage();
        // Passes the current page's index in the container, or -1 when no page is current.
        dialog.setCurrentPage((currentPage != null) ? document.indexOf(currentPage) : -1);
        // Cancelling disposes the dialog and exports nothing; on approval the choices are saved
        // before the selected pages are read.
        if (!dialog.showModal()) {
            dialog.dispose();
            return;
        }
        dialog.savePreferences();
        List pages = dialog.getSelectedPages();
        dialog.dispose();
        Object destination = null;
        exportPages(pages);
    }

    /**
     * Checks if the action can be used.
     *
     * @return true if the action can be used.
     */
    @Override
    public boolean isApplicable() {
    	// With the shared flag set, the first document item alone decides; otherwise any
    	// AudioSample among the items enables the action, and an empty item map yields false.
    	boolean flag = ExportDirectoryAction.showConfirmOverwrite;
        if (getActiveView() == null) return false;
        boolean isSample;
        for (DocumentItem node : ((PageDocument) getActiveDocument()).getItems().values()) {
            isSample = node instanceof AudioSample;
            if (flag) return isSample;
            if (isSample) return true;
            if (flag) break;
        }
        isSample = false;
        return isSample;
    }

    /**
     * Exports a list of pages.
     *
     * @param pages a list of pages.
     */
    private void exportPages(List pages) {
        ExportFileChooser chooser = createFileChooser();
        if (chooser.showSaveDialog(Application.getInstance().getFrame()) != ExportFileChooser.APPROVE_OPTION) return;
        File selection = chooser.getSelectedFile();
        if (selection == null) return;
        if (!selection.exists()) {
            String message = ResourceManager.getInstance().formatString(strings[3], (Object) selection.getAbsolutePath());
            int answer = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message,
                ResourceManager.getInstance().getString(strings[4]), JOptionPane.YES_NO_OPTION);
            // 0 is the value of JOptionPane.YES_OPTION, so No or closing the dialog aborts instead
            // of creating the directory.
            if (answer != 0) return;
            selection.mkdirs();
            // With the shared flag set, the directory is created but nothing is exported.
            if (ExportDirectoryAction.showConfirmOverwrite) return;
        }
        String path = selection.getAbsolutePath();
        PageExportTask task = new PageExportTask(path, pages);
        // Queued instead of run directly, so the task starts from the event queue rather than
        // before the progress dialog below is opened.
        SwingUtilities.invokeLater(new TaskStarter(this, task));
        ProgressDialog dialog = new ProgressDialog(Application.getInstance().getFrame(), title);
        dialog.showModal();
        if (task.getError() != null) {
            ExceptionHandler.getInstance().reportException(task.getError());
        }
    }

    /** Creates the file chooser for the export target.
     *
     * @return the created file chooser.
     */
    private ExportFileChooser createFileChooser() {
        ExportFileChooser chooser = new ExportFileChooser(dialogTitle);
        ExtensionFileFilter filter = new ExtensionFileFilter(chooser.getFileView());
        // The accept-all filter is switched off before the filter list is reset, so the extension
        // filter added next is the only choice offered.
        chooser.setAcceptAllFileFilterUsed(false);
        filter.addExtension(strings[0]);
        filter.setDescription(ResourceManager.getInstance().getString(strings[1]));
        chooser.resetChoosableFileFilters();
        chooser.addChoosableFileFilter(filter);
        return chooser;
    }

    private static char[] decodeChars(String s) {
    	char[] cs = s.toCharArray();
    	if (cs.length == 1) cs[0] ^= 11;
    	return cs;
    }
    
    /**
     * Rebuilds a string by XORing each char in place with a key that repeats every five positions,
     * then interns it so equal texts share one instance.
     */
    private static String decodeString(char[] enc) {
    	char[] cs = enc;
    	for (int i = 0, n = cs.length; i < n; i++) {
    		cs[i] ^= ((i % 5) == 0 ? '<'
    				: (i % 5) == 1 ? ')'
    				: (i % 5) == 2 ? '5'
    				: (i % 5) == 3 ? 'O'
    				: 11);
    	}
    	return new String(cs).intern();
    }    
}
