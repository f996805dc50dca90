/*
 * Exports pages the user picks from the active document into a directory. actionPerformed runs
 * only when isApplicable finds a SoundFile among the document's items, then beforeAction shows a
 * page-range dialog. exportToFolder then asks for a directory and offers to create it if it is
 * missing. It queues a FileExporter on the Swing event queue and blocks on a modal ProgressDialog
 * while that runs. Any error the exporter recorded is reported after the progress dialog closes.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.dialog3.ExtensionFileFilter;
import com.lorrodor.shasta.dialog4.PageRangeDialog3;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.filechooser.DirectoryChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.sound.SoundFileType;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * ExportFolderAction.java
 * 
 * Action that exports the selected pages into a chosen folder.
 */
public class ExportFolderAction extends BaseAction {

    /**
     * Single shared instance, built in the static initializer because the constructor is private.
     */
    public static ExportFolderAction INSTANCE;
    private static final String progressTitle;
    private static final String chooserTitle;
    /**
     * Index 0 is the action name, 1 the format key for the missing-folder prompt, and 2 the title
     * key of that prompt.
     */
    private static final String[] strings22;

    private ExportFolderAction() {
	super(strings22[0]);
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
	// get pages
	PageDocument doc = SelectionResolver.getActiveDocument();
	ItemContainer pages = doc.getPages();
	PageRangeDialog3 dialog = new PageRangeDialog3(Application.getInstance().getFrame());
	dialog.setDocument(pages);
	Page currentPage = SelectionResolver.getFirstPage();
	// -1 tells the dialog there is no current page when nothing is selected.
	int activeIndex = currentPage != null ? pages.indexOf(currentPage) : -1;
	dialog.setCurrentIndex(activeIndex);
	// get values
	if (dialog.showModal()) {
	    // The selection is saved and read before dispose, while the dialog still holds the user's
	    // values.
	    dialog.saveSelection();
	    List list = dialog.getSelectedPages();
	    dialog.dispose();
	    dialog = null;
	    exportToFolder(list);
	} else {
	    dialog.dispose();
	    dialog = null;
	}

    }

    @Override
    public boolean isApplicable() {
	// When the stop flag is set, the loop below decides from the first item alone.
	boolean flag = (LoggerFactory.stopFlag != 0);
	if (getActiveDocument() == null) {
	    return false;
	}
	PageDocument active = SelectionResolver.getActiveDocument();
	if (active == null) {
	    return false;
	}
	Collection items = active.getItems().values();
	if (items == null) {
	    return false;
	}
	// Returns true at the first SoundFile, so an empty item collection or one with no sound items
	// gives false.
	for (Iterator iter = items.iterator(); iter.hasNext();) {
	    DocumentItem item = (DocumentItem) iter.next();
	    boolean result = item instanceof SoundFile;
	    if (flag) {
		return result;
	    }
	    if (result) {
		return true;
	    }
	    if (flag) {
		break;
	    }
	}
	return false;
    }

    private void exportToFolder(List list) {
	// get folder to export to
	DirectoryChooser chooser = createDirectoryChooser();
	// Any result other than approval, including cancel, ends the export quietly.
	int doneVal = chooser.showSaveDialog(Application.getInstance().getFrame());
	if (doneVal != JFileChooser.APPROVE_OPTION) {
	    return;
	}
	File dir = chooser.getSelectedFile();
	if (dir == null) {
	    return;
	}
	// check if folder exists, if not let user create it
	if (!dir.exists()) {
	    // The prompt text is the resource pattern filled with the folder's absolute path.
	    String msg = QResourceManager.getInstance().getFormattedString(strings22[1], dir.getAbsolutePath());
	    int result = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), msg, QResourceManager
		    .getInstance().getString(strings22[2]), JOptionPane.YES_NO_OPTION);
	    if (result != JOptionPane.YES_OPTION) {
		return;
	    }
	    // mkdirs also creates any missing parent folders of the chosen path.
	    dir.mkdirs();
	    if ((LoggerFactory.stopFlag != 0)) {
		return;
	    }
	}
	String path = dir.getAbsolutePath();
	FileExporter exporter = new FileExporter(path, list);
	// The exporter is queued before the modal dialog opens, so it runs on the event thread while
	// showModal keeps dispatching events.
	SwingUtilities.invokeLater(new FolderInvoker(this, exporter));
	// show progress
	new ProgressDialog(Application.getInstance().getFrame(), progressTitle).showModal();
	// The error is read only after showModal returns, when the queued export has had its turn.
	if (exporter.getError() != null) {
	    ExceptionReporter.getInstance().report(exporter.getError());
	}
    }

    private DirectoryChooser createDirectoryChooser() {
	// With the stop flag set, the chooser is returned after the first extension, with no filter
	// installed.
	boolean flag = (LoggerFactory.stopFlag != 0);
	DirectoryChooser chooser = new DirectoryChooser(chooserTitle);
	ExtensionFileFilter filter = new ExtensionFileFilter(chooser.getFileView());
	String[] exts = SoundFileType.instance.getExtensions();
	for (int i = 0, n = exts.length; i < n; i++) {
	    String ext = exts[i];
	    filter.addExtension(ext);
	    if (flag) {
		return chooser;
	    }
	}
	// The all-files filter is turned off and earlier filters are cleared, so the sound-extension
	// filter is the only one offered.
	filter.setDescription(SoundFileType.instance.getKey());
	chooser.setAcceptAllFileFilterUsed(false);
	chooser.resetChoosableFileFilters();
	chooser.addChoosableFileFilter(filter);
	return chooser;
    }

    static {
	// strings22 must be assigned before INSTANCE is built, because the constructor reads
	// strings22[0].
	String[] strings = new String[3];
	strings[0] = decode(prepare(""));
	strings[1] = decode(prepare(""));
	strings[2] = decode(prepare(""));
	strings22 = strings;
	INSTANCE = new ExportFolderAction();
	progressTitle = QResourceManager.getInstance().getString(decode(prepare("")));
	chooserTitle = QResourceManager.getInstance().getString(decode(prepare("")));
    }

    // single-character strings carry an extra mask
    private static char[] prepare(String s) {
	// Only a one-character input gets this extra XOR with 0x78; longer inputs pass through
	// unchanged and are then XORed again in decode.
	char[] chars = s.toCharArray();
	if (chars.length == 1) {
	    chars[0] ^= 0x78;
	}
	return chars;
    }

    // strings are stored masked with a repeating five-value key
    private static String decode(char[] chars) {
	// Each char is XORed in place with the key for its position modulo 5, e.g. index 7 gives 7 % 5
	// = 2 and key 89; intern returns the pooled instance of the result.
	for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 5) {
	    case 0:
		key = 73;
		break;
	    case 1:
		key = 112;
		break;
	    case 2:
		key = 89;
		break;
	    case 3:
		key = 125;
		break;
	    default:
		key = 120;
		break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }
}
