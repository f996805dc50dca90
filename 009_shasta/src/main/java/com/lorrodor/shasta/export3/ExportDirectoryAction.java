/*
 * Singleton action that hands a page document's chosen pages to an ImageExportJob writing into a
 * directory. execute collects pages, range, a format index, quality and two options from a
 * PrintOptionsDialog. runExport then asks for a target directory, with filters from
 * configureFilters, and creates the directory if the user agrees. It queues the job through
 * ImageJobStarter while a modal ProgressDialog blocks. The shared showConfirmOverwrite switch,
 * which ExportFileAction can invert, changes how filters are built and whether a newly created
 * directory is exported into.
 */
package com.lorrodor.shasta.export3;

import com.lorrodor.shasta.bb.dialog.ExtensionFileFilter;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.bb.dialog.FileChooser;
import com.lorrodor.shasta.ui2.PrintOptionsDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExportDirectoryAction extends BaseAction {
    /**
     * Format indices arrive as size in configureFilters and ImageExportJob; they are matched
     * against the dialog's paper index.
     */
    public static final int FORMAT_PLAIN = 0;

    public static final int FORMAT_HTML = 1;

    public static final int FORMAT_PDF = 2;

    public static final int FORMAT_TEXT = 3;

    public static final int SCOPE_ALL = 0;

    public static final int SCOPE_SELECTED = 1;

    public static final int SCOPE_CURRENT = 2;

    public static final int SCOPE_RANGE = 3;

    /**
     * Both strings are resolved through ResourceManager once, at class initialization, from keys
     * produced by decodeString.
     */
    private static final String dialogParent = ResourceManager.getInstance().getString(decodeString(toXorChars("")));

    private static final String title = ResourceManager.getInstance().getString(decodeString(toXorChars("")));

    /**
     * Shared, non-final switch read by configureFilters, runExport and PageExportTask and inverted
     * by ExportFileAction.execute.
     */
    public static boolean showConfirmOverwrite = false;

    /**
     * Thirteen entries used by position: [0] is the action label, [11] and [12] the title key and
     * message pattern of the create-directory prompt, and the rest extensions and filter
     * descriptions for configureFilters.
     */
    private static String[] messages = new String[] {       
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    		decodeString(toXorChars("")),
    };

    /**
     * Declared after messages because static fields initialize in text order and the constructor
     * reads messages[0].
     */
    public static ExportDirectoryAction INSTANCE = new ExportDirectoryAction();

    private ExportDirectoryAction() {
        super(messages[0]);
    }

    /**
     * Performs the export to directory.
     * 
     * @param e action event
     */
    public void actionPerformed(ActionEvent e) {
    	// execute casts the active document and reads its page list without checking, so the guard
    	// keeps it from running with no view or no pages.
    	if (!isApplicable())
    		return;
        // perform export
        execute();
    }

    /**
     * Exports to directory.
     */
    public void execute() {
        // get all pages
        ItemContainer pageList = ((PageDocument) getActiveDocument()).getPages();

        // create settings dialog
        PrintOptionsDialog dialog = new PrintOptionsDialog(Application.getInstance().getFrame());
        dialog.setPageSource(pageList);

        // set current page
        PageNode page = getCurrentPage();
        // -1 tells the dialog there is no current page; otherwise the page's position in the
        // container is passed.
        dialog.setSelectionIndex(page != null ? pageList.indexOf(page) : -1);

        // show dialog
        if (!dialog.showModal()) {
            // Cancelling disposes the dialog without saving its settings.
            dialog.dispose();
            return;
        }
        dialog.saveSettings();

        // get settings
        List pages = dialog.getSelectedItems();
        String range = dialog.getPageRangeText();
        // The dialog's print controls are reused: the paper index becomes the export format,
        // collate the label option and duplex the page-number option.
        int format = dialog.getPaperIndex();
        int quality = dialog.getQualityIndex();
        boolean showLabels = dialog.isCollateSelected();
        boolean showPageNumbers = dialog.isDuplexSelected();

        // dispose dialog
        dialog.dispose();
        dialog = null;

        // run export
        runExport(pages, range, format, quality, showLabels, showPageNumbers);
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
            // Assumes the active document is a PageDocument and enables the action only when it
            // has at least one page.
            return ((PageDocument) getActiveDocument()).getPages().getChildCount() > 0;
        }
    }

    /**
     * Runs the export job.
     * 
     * @param pagesToExport pages to export
     * @param pageRange page range to export
     * @param size output format index
     * @param quality image quality
     * @param showLabels if image labels should be shown
     * @param showPageNumbers if page numbers should be shown
     */
    private void runExport(List pagesToExport, String pageRange, int size, int quality, boolean showLabels, boolean showPageNumbers) {
        // create chooser
        FileChooser chooser = createDirectoryChooser();

        // configure chooser
        configureFilters(chooser, size);

        // show dialog
        if (chooser.showSaveDialog(Application.getInstance().getFrame()) != FileChooser.APPROVE_OPTION) {
            return;
        }
        File directory = chooser.getSelectedFile();
        // A null selection is handled like a cancelled chooser.
        if (directory == null) {
            return;
        }

        // make sure directory exists
        if (!directory.exists()) {
            // messages[12] is a pattern filled with the absolute path; messages[11] is looked up
            // as the prompt title.
            String message = ResourceManager.getInstance().formatString(messages[12], (Object) directory.getAbsolutePath());
            int answer = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message, ResourceManager.getInstance().getString(messages[11]), JOptionPane.YES_NO_OPTION);
            if (answer != JOptionPane.YES_OPTION) {
                return;
            }
            directory.mkdirs();
            // With showConfirmOverwrite set, the new directory is still created but the export
            // stops here.
            if (showConfirmOverwrite)
            	return;
        }

        // create job
        ImageExportJob job = new ImageExportJob(directory.getAbsolutePath(), pageRange, size, quality, pagesToExport, showLabels, showPageNumbers);

        // start the job in AWT thread
        SwingUtilities.invokeLater(new ImageJobStarter(this, job));
        // The starter is queued on the event thread before showModal blocks, so the job starts
        // while the progress dialog is up and its error is read only after the dialog closes.
        Application app = Application.getInstance();
        ProgressDialog dlg = new ProgressDialog(app.getFrame(), dialogParent);
        dlg.showModal();

        // check for error
        if (job.getError() != null) {
            ExceptionHandler.getInstance().reportException(job.getError());
        }
    }

    /**
     * Creates the chooser for the target directory.
     * 
     * @return fileChooser
     */
    private FileChooser createDirectoryChooser() {
        // create chooser
        FileChooser chooser = new FileChooser(title);
        return chooser;
    }

    /**
     * Configure file filters for the chooser.
     * 
     * @param chooser chooser to configure
     * @param size output format index
     */
    private void configureFilters(FileChooser chooser, int size) {
    	// flag drives the switch: when false each case installs its filter and returns; when true
    	// the cases fall through, so FORMAT_PLAIN collects the PLAIN, HTML, PDF and TEXT
    	// extensions and ends with the TEXT description from messages[7].
    	boolean flag = showConfirmOverwrite;
        // get extension filter
        ExtensionFileFilter filter = new ExtensionFileFilter(chooser.getFileView());
        // Turning off the all-files filter leaves only the built filter on offer.
        chooser.setAcceptAllFileFilterUsed(false);

        // set extension
        switch (size) {
        case FORMAT_PLAIN:
            filter.addExtension(messages[6]);
            filter.addExtension(messages[2]);
            filter.setDescription(ResourceManager.getInstance().getString(messages[9]));
            if (!flag) {
	            chooser.resetChoosableFileFilters();
	            chooser.addChoosableFileFilter(filter);
	            return;
            }

        case FORMAT_HTML:
            filter.addExtension(messages[10]);
            filter.addExtension(messages[8]);
            filter.setDescription(ResourceManager.getInstance().getString(messages[3]));
            if (!flag) {
	            chooser.resetChoosableFileFilters();
	            chooser.addChoosableFileFilter(filter);
	            return;
            }
 
        case FORMAT_PDF:
            filter.addExtension(messages[5]);
            filter.setDescription(ResourceManager.getInstance().getString(messages[1]));
            if (!flag) {
	            chooser.resetChoosableFileFilters();
	            chooser.addChoosableFileFilter(filter);
	            return;
            }
       
        case FORMAT_TEXT:
            filter.addExtension(messages[4]);
            filter.setDescription(ResourceManager.getInstance().getString(messages[7]));
            chooser.resetChoosableFileFilters();
            chooser.addChoosableFileFilter(filter);
            return;
            
        default:
            // An unknown size installs a filter with no extensions and no description.
            chooser.resetChoosableFileFilters();
            chooser.addChoosableFileFilter(filter);
        }
    }
    
	/**
	 * Only a one-character input has its character XORed with 10; empty and longer inputs are
	 * returned unchanged.
	 */
	private static char[] toXorChars(String encodedString) {
		char[] chars = encodedString.toCharArray();
		if (chars.length == 1)
			chars[0] = (char)(chars[0] ^ 10);
		return chars;
	}
	/**
	 * Rewrites the array in place, XORing each character with one of five keys chosen by index
	 * modulo 5, then interns the result.
	 */
	private static String decodeString(char[] charArray) {
		for (int i = 0, len = charArray.length; i < len; i++) {
			switch(i % 5) {
				case 0: charArray[i] = (char) (charArray[i] ^ 29); break;
				case 1: charArray[i] = (char) (charArray[i] ^ 39); break;
				case 2: charArray[i] = (char) (charArray[i] ^ 48); break;
				case 3: charArray[i] = (char) (charArray[i] ^ 125); break;
				default: charArray[i] = (char) (charArray[i] ^ 10); break;
			}
		}
		return new String(charArray).intern();
	}


}
