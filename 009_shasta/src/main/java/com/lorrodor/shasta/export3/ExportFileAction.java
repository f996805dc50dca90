/*
 * Singleton action that writes a page document's chosen pages into a single file through a
 * PdfExportJob. execute collects the pages and two options from PrintOptionsDialog2. runExport
 * then asks for a file name, appends the default extension when none is given and confirms any
 * overwrite. It queues the job through PdfExportStarter while a modal ProgressDialog blocks. After
 * each run, execute may invert ExportDirectoryAction.showConfirmOverwrite, depending on
 * LoggerFactory.stopFlag.
 */
package com.lorrodor.shasta.export3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.bb.dialog.ExtensionFileFilter;
import com.lorrodor.shasta.bb.dialog.FileChooser;
import com.lorrodor.shasta.bb.dialog.LibraryFileView;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.PrintOptionsDialog2;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.StringUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExportFileAction extends BaseAction {
    /**
     * All six strings are looked up once at class initialization; defaultExtension serves both as
     * the filter extension and as the suffix added to names without one.
     */
    private static final String title = ResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String chooserTitle = ResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String overwriteMessage = ResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String overwriteTitle = ResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String defaultExtension = ResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String fileDescription = ResourceManager.getInstance().getString(decodeString(toXorChars("")));

    /**
     * [1] is the action label passed to the superclass; [0] is the key handed to the chooser
     * through setKey.
     */
    private static String[] messages = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")) };

    /**
     * Must follow messages, since the constructor reads messages[1] and static fields initialize
     * in text order.
     */
    public static ExportFileAction INSTANCE = new ExportFileAction();

    private ExportFileAction() {
        super(messages[1]);
    }

    public void actionPerformed(ActionEvent e) {
        if (!isApplicable())
            return;
        // export
        execute();
    }

    /**
     * Exports the document to a file.
     */
    public void execute() {
    	// The switch is captured on entry, so even when runExport re-enters execute, the outermost
    	// call leaves it as the opposite of its value at entry: true on entry ends false.
    	boolean flag = ExportDirectoryAction.showConfirmOverwrite;
        // get all pages
        ItemContainer pageList = ((PageDocument) getActiveDocument()).getPages();
        
        // create settings dialog
        PrintOptionsDialog2 dialog = new PrintOptionsDialog2(Application.getInstance().getFrame());
        dialog.setDocument(pageList);

        // set current page
        PageNode page = getCurrentPage();
        // -1 when there is no current page.
        dialog.setCurrentPage(page != null ? pageList.indexOf(page) : -1);

        // show dialog
        if (!dialog.showModal()) {
            // Cancelling disposes the dialog without saving preferences.
            dialog.dispose();
            return;
        }
        dialog.savePreferences();

        // get settings
        List ps = dialog.getSelectedPages();
        // firstOption and secondOption reach runExport as showLabels and showPageNumbers.
        boolean firstOption = dialog.isFirstOptionSelected();
        boolean secondOption = dialog.isSecondOptionSelected();
        // dispose dialog
        dialog.dispose();
        dialog = null;

        // perform export
        runExport(ps, firstOption, secondOption);
        // Reached whether or not the user cancelled the chooser, because runExport returns
        // normally in every case.
        if (LoggerFactory.stopFlag != 0)
        	ExportDirectoryAction.showConfirmOverwrite = !flag;
    }

    /**
     * Checks if the action should be enabled.
     * 
     * @return <code>true</code> if the action should be enabled, <code>false</code> if not
     */
    @Override
    public boolean isApplicable() {
        if (getActiveView() == null) {
            return false;
        } else {
            return ((PageDocument) getActiveDocument()).getPages().getChildCount() > 0;
        }
    }

    private void runExport(List pagesToExport, boolean showLabels, boolean showPageNumbers) {
        // create chooser
        FileChooser chooser = createFileChooser();

        // show dialog
        if (chooser.showSaveDialog(Application.getInstance().getFrame()) != FileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();

        // check extension
        String extension = FileUtil.getFileExtension(file);
        // A blank extension gets defaultExtension appended to the absolute path, so a chosen name
        // "report" becomes "report" followed by that suffix.
        if (StringUtils.isBlank(extension)) {
            file = new File(file.getAbsolutePath() + "" + defaultExtension);
        }

        // check for existing file
        if (file.exists()) {
            // Yes continues and overwrites, No restarts from the settings dialog and Cancel
            // aborts; closing the prompt returns CLOSED_OPTION, which matches neither branch, so
            // the export goes ahead as with Yes.
            int confirm = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), overwriteMessage, overwriteTitle, JOptionPane.YES_NO_CANCEL_OPTION);
            if (confirm == JOptionPane.CANCEL_OPTION) {
                return;
            } else if (confirm == JOptionPane.NO_OPTION) {
                // The recursive execute reopens the settings dialog; the return that follows keeps
                // this call from also exporting to the declined file.
                execute();
                return;
            }
        }

        // create job
        PdfExportJob job = new PdfExportJob(file, pagesToExport, showLabels, showPageNumbers);

        // start the job in AWT thread
        SwingUtilities.invokeLater(new PdfExportStarter(this, job));
        // The starter is queued before the blocking showModal, so the job runs while the dialog is
        // shown and getError is read only after it closes.
        Application app = Application.getInstance();
        ProgressDialog dlg = new ProgressDialog(app.getFrame(), title);
        dlg.showModal();

        // check for error
        if (job.getError() != null) {
            ExceptionHandler.getInstance().reportException(job.getError());
        }
    }

    private FileChooser createFileChooser() {
        // create chooser
        FileChooser chooser = new FileChooser(chooserTitle);

        // configure chooser
        LibraryFileView view = new LibraryFileView();
        ExtensionFileFilter filter = new ExtensionFileFilter(view);

        // configure filter
        filter.addExtension(defaultExtension);
        filter.setDescription(fileDescription);

        // configure chooser
        chooser.addChoosableFileFilter(filter);
        // Directories are selectable and the all-files filter stays available, but the
        // default-extension filter is preselected.
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setAcceptAllFileFilterUsed(true);
        // The same LibraryFileView backs both the filter and the chooser.
        chooser.setFileView(view);
        chooser.setFileFilter(filter);

        // set key
        chooser.setKey(messages[0]);

        return chooser;
    }
    
	/**
	 * Only a one-character input is XORed, with 74; empty and longer inputs are returned
	 * unchanged.
	 */
	private static char[] toXorChars(String encodedString) {
		char[] chars = encodedString.toCharArray();
		if (chars.length == 1)
			chars[0] = (char)(chars[0] ^ 74);
		return chars;
	}
	/**
	 * Rewrites the array in place with keys chosen by index modulo 5, then interns the result.
	 */
	private static String decodeString(char[] charArray) {
		for (int i = 0, len = charArray.length; i < len; i++) {
			switch(i % 5) {
				case 0: charArray[i] = (char) (charArray[i] ^ 78); break;
				case 1: charArray[i] = (char) (charArray[i] ^ 2); break;
				case 2: charArray[i] = (char) (charArray[i] ^ 2); break;
				case 3: charArray[i] = (char) (charArray[i] ^ 48); break;
				default: charArray[i] = (char) (charArray[i] ^ 74); break;
			}
		}
		return new String(charArray).intern();
	}

}
