/*
 * Exports pages chosen from the active document into one file through PdfExporter. The action is
 * offered only while the document has at least one page. beforeAction shows an item-selection
 * dialog whose two check boxes become the bookmarks and notes options. saveList then asks for a
 * target file, adds the default extension when the name has none, and confirms any overwrite.
 * Finally it queues the exporter on the Swing event queue behind a modal progress dialog and
 * reports any error the exporter recorded.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.dialog3.ExtensionFileFilter;
import com.lorrodor.shasta.dialog3.FilteredFileView;
import com.lorrodor.shasta.dialog3.PreferredFileChooser;
import com.lorrodor.shasta.dialog4.ItemSelectionDialog2;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * ExportTableAction.java
 * 
 * Action that exports the selected pages to a file.
 */
public class ExportTableAction extends BaseAction {

    public static ExportTableAction INSTANCE;
    private static final String progressTitle;
    private static final String chooserTitle;
    private static final String overwriteMessage;
    private static final String overwriteTitle;
    private static final String fileExtension;
    private static final String filterDescription;
    /**
     * Index 0 is the chooser's preference key and index 1 the action name.
     */
    private static final String[] strings21;

    private ExportTableAction() {
	super(strings21[1]);
    }

    // ======================== methods ==============================

    @Override
    public void actionPerformed(ActionEvent e) {
	logExecution();
	if (!isApplicable()) {
	    return;
	}
	beforeAction();
    }

    @Override
    public void beforeAction() {
	boolean flag = (LoggerFactory.stopFlag != 0);
	ItemContainer pages = SelectionResolver.getActiveDocument().getPages();
	ItemSelectionDialog2 dialog = new ItemSelectionDialog2(Application.getInstance().getFrame());
	dialog.setItems(pages);
	Page tempPage = SelectionResolver.getFirstPage();
	// -1 stands for no current page when nothing is selected.
	int activeIndex = tempPage != null ? pages.indexOf(tempPage) : -1;
	dialog.setSelectedIndex(activeIndex);
	if (dialog.showModal()) {
	    dialog.saveSettings();
	    List list = dialog.getSelectedItems();
	    // The first check box maps to bookmarks and the second to notes, in that order, before the
	    // dialog is disposed.
	    boolean bookmarks = dialog.isFirstChecked();
	    boolean notes = dialog.isSecondChecked();
	    dialog.dispose();
	    dialog = null;
	    saveList(list, bookmarks, notes);
	    if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
		LoggerFactory.stopFlag = flag ? 0 : 1;
	    }
	} else {
	    dialog.dispose();
	    dialog = null;
	}
    }

    @Override
    public boolean isApplicable() {
	if (getActiveDocument() == null) {
	    return false;
	}
	PageDocument document = SelectionResolver.getActiveDocument();
	// A document with no pages leaves the action unavailable.
	return document.getPages().getChildCount() > 0;
    }

    private void saveList(List list, boolean bookmarks, boolean notes) {
	// show Save dialog
	PreferredFileChooser chooser = createFileChooser();
	if (chooser.showSaveDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION) {
	    return;
	}
	File file = chooser.getSelectedFile();
	// A name without an extension gets fileExtension appended as is, so "report" becomes "report"
	// followed by fileExtension; a name that has any extension is kept unchanged.
	String ext = FileUtils.getFileExtension(file);
	if (StringUtils2.isEmpty(ext)) {
	    file = new File(file.getAbsolutePath() + "" + fileExtension);
	}
	// Cancel stops the export, No restarts from the page dialog via beforeAction so the user picks
	// pages and a file again, and Yes goes on to overwrite.
	if (file.exists()) {
	    int result = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), overwriteMessage,
		    overwriteTitle, JOptionPane.YES_NO_CANCEL_OPTION);
	    if (result == JOptionPane.CANCEL_OPTION) {
		return;
	    } else if (result == JOptionPane.NO_OPTION) {
		beforeAction();
		return;
	    }
	}
	// Save to file
	PdfExporter exporter = new PdfExporter(file, list, bookmarks, notes);
	// The exporter is queued before the modal progress dialog opens, so it runs on the event
	// thread while showModal dispatches events.
	SwingUtilities.invokeLater(new SaveInvoker(this, exporter));
	// show progress
	new ProgressDialog(Application.getInstance().getFrame(), progressTitle).showModal();
	// The error is only checked once the progress dialog has returned.
	if (exporter.getError() != null) {
	    ExceptionReporter.getInstance().report(exporter.getError());
	}
    }

    /**
     * The same FilteredFileView is shared by the filter and the chooser, and the extension filter
     * is preselected while the all-files filter stays available.
     */
    private PreferredFileChooser createFileChooser() {
	// setup
	PreferredFileChooser chooser = new PreferredFileChooser(chooserTitle);
	FilteredFileView view = new FilteredFileView();
	ExtensionFileFilter pdfFilter = new ExtensionFileFilter(view);
	pdfFilter.addExtension(fileExtension);
	pdfFilter.setDescription(filterDescription);
	chooser.addChoosableFileFilter(pdfFilter);
	chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	chooser.setAcceptAllFileFilterUsed(true);
	chooser.setFileView(view);
	chooser.setFileFilter(pdfFilter);
	// The preference key lets the chooser keep its settings under strings21[0].
	chooser.setPreferenceKey(strings21[0]);
	return chooser;
    }

    static {
	// strings21 must exist before INSTANCE is built, because the constructor reads strings21[1];
	// the resource lookups that follow come after.
	String[] strings = new String[2];
	strings[0] = decode(prepare(""));
	strings[1] = decode(prepare(""));
	strings21 = strings;
	INSTANCE = new ExportTableAction();
	progressTitle = QResourceManager.getInstance().getString(decode(prepare("")));
	chooserTitle = QResourceManager.getInstance().getString(decode(prepare("")));
	overwriteMessage = QResourceManager.getInstance().getString(decode(prepare("")));
	overwriteTitle = QResourceManager.getInstance().getString(decode(prepare("")));
	fileExtension = QResourceManager.getInstance().getString(decode(prepare("")));
	filterDescription = QResourceManager.getInstance().getString(decode(prepare("")));
    }

    // single-character strings carry an extra mask
    private static char[] prepare(String s) {
	char[] chars = s.toCharArray();
	// Only a one-character input gets this extra XOR with 0x47 ahead of decode.
	if (chars.length == 1) {
	    chars[0] ^= 0x47;
	}
	return chars;
    }

    // strings are stored masked with a repeating five-value key
    private static String decode(char[] chars) {
	// Each char is XORed in place with the key for position modulo 5, e.g. index 6 gives 6 % 5 = 1
	// and key 50; the result is interned.
	for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 5) {
	    case 0:
		key = 75;
		break;
	    case 1:
		key = 50;
		break;
	    case 2:
		key = 116;
		break;
	    case 3:
		key = 97;
		break;
	    default:
		key = 71;
		break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }
}
