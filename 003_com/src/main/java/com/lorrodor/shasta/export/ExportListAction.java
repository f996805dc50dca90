/*
 * Exports selected pages of the active document into a directory. beforeAction shows a
 * PageRangeDialog with the current page preselected and passes the chosen pages to exportToFile.
 * exportToFile asks for a directory and offers to create it if it is missing. It then queues a
 * FileExporter through ListExportInvoker and blocks on a modal ProgressDialog before reporting any
 * recorded error. isApplicable decides by looking for a SoundClip among the document's nodes, and
 * the shared ShowListDialogAction.stopFlag affects both that test and whether the export continues
 * after a directory is created.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.EnvironmentUtils;

import com.lorrodor.shasta.filechooser.ExtensionFileFilter;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.audio.SoundClip;
import com.lorrodor.shasta.chooser.DirectoryChooser;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.PageRangeDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Action that exports the selected pages into a directory.
 */
public class ExportListAction extends BaseAction {

	/** The singleton instance. */
	public static ExportListAction instance;

	private static final String successMessage;
	private static final String chooserTitle;

	/**
	 * labels[0] is the action name; labels[1] and labels[2] are the filter's description key and
	 * extension; labels[3] and labels[4] are the message and title keys of the create-directory
	 * prompt.
	 */
	private static final String[] labels;

	/** Per-position XOR mask used to decode the embedded strings. */
	private static final int xorPattern[] = { 109, 48, 50, 32, 4 };

	// The strings are stored encoded and decoded when the class is loaded.
	static {
		// Filled before instance is built, because the constructor reads labels[0].
		labels = new String[5];
		labels[0] = computeRawChars(readInput(""));
		labels[1] = computeRawChars(readInput(""));
		labels[2] = computeRawChars(readInput(""));
		labels[3] = computeRawChars(readInput(""));
		labels[4] = computeRawChars(readInput(""));

		instance = new ExportListAction();

		successMessage = QResourceManager.getInstance().getString(computeRawChars(readInput("")));
		chooserTitle = QResourceManager.getInstance().getString(computeRawChars(readInput("")));
	}

	/** Instantiates a new export data action. */
	private ExportListAction() {
		// labels[0] is already set here, because the static initializer fills labels before it
		// creates instance.
		super(labels[0]);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lorrodor.shasta.action.BaseAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Checked again here, so an inapplicable document opens no dialog.
		if (!isApplicable())
			return;

		beforeAction();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lorrodor.shasta.action.BaseAction#execute()
	 */
	@Override
	public void beforeAction() {
		PageDocument document = (PageDocument) getActiveDocument();
		ItemContainer pageSetup = document.getPages();
		PageRangeDialog dialog = new PageRangeDialog(Application.getInstance().getFrame());
		dialog.setDocument(pageSetup);
		Page snapshot = EnvironmentUtils.getCurrentPage();
		// The value is -1 when no page is current; otherwise it is that page's index, which the
		// dialog preselects.
		int selectIndex = snapshot == null ? -1 : pageSetup.indexOf(snapshot);
		dialog.setCurrentPage(selectIndex);

		// Cancelling disposes the dialog, skips saving preferences and exports nothing.
		if (!dialog.showModal()) {
			dialog.dispose();
			return;
		}
		
		dialog.savePreferences();
		List<Page> pages = dialog.getSelectedPages();
		dialog.dispose();
		dialog = null;
		// Only the page list is passed on; no other dialog values are read.
		exportToFile(pages);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lorrodor.shasta.action.BaseAction#isApplicable()
	 */
	@Override
	public boolean isApplicable() {
		// stopFlag is read once, before the loop.
		boolean howToExit = ShowListDialogAction.stopFlag;
		if (getActiveDocument() == null)
			return false;

		PageDocument document = (PageDocument) getActiveDocument();
		if (document == null)
			return false;

		// Only the values of the document's node map are examined, so an empty map gives false.
		Collection<DocumentItem> nodes = document.getNodes().values();
		if (nodes == null)
			return false;
		
		// With stopFlag clear, the result is true if any node is a SoundClip. With it set, only
		// the first node decides: true if that node is a SoundClip, otherwise false.
		for (DocumentItem node : nodes) {
			boolean soundClip = node instanceof SoundClip;
			if (howToExit)
				return soundClip;
			else if (soundClip)
				return true;
			else if (howToExit)
				break;
		}
		
		return false;
	}

	/**
	 * Export to file.
	 * 
	 * @param pages
	 *            the pages to export
	 */
	private void exportToFile(List<Page> pages) {
		DirectoryChooser chooser = createFileChooser();

		if (chooser.showSaveDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
			return;

		File selectedFile = chooser.getSelectedFile();

		if (selectedFile == null)
			return;

		// A missing directory is created only on Yes; the message is labels[3] formatted with the
		// absolute path and the title comes from labels[4]. When stopFlag is set after mkdirs, the
		// method ends without exporting.
		if (!selectedFile.exists()) {
			// Make the selected directory.
			String msg = QResourceManager.getInstance().getFormattedString(labels[3], selectedFile.getAbsolutePath());
			if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), msg, QResourceManager
					.getInstance().getString(labels[4]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				selectedFile.mkdirs();
				if (ShowListDialogAction.stopFlag)
					return;
			} else
				return;
		}

		String dirPath = selectedFile.getAbsolutePath();
		FileExporter exporter = new FileExporter(dirPath, pages);
		// The exporter is queued to run on the event thread; getError is read only after showModal
		// returns.
		SwingUtilities.invokeLater(new ListExportInvoker(this, exporter));

		ProgressDialog progressDialog = new ProgressDialog(Application.getInstance().getFrame(),
				successMessage);
		progressDialog.showModal();

		if (exporter.getError() != null)
			ExceptionHandler.getInstance().reportException(exporter.getError());
	}

	/**
	 * Creates the chooser used to select the target directory.
	 * 
	 * @return the directory chooser
	 */
	private DirectoryChooser createFileChooser() {
		DirectoryChooser chooser = new DirectoryChooser(chooserTitle);
		// Builds one filter on the chooser's own file view, holding the extension labels[2], with
		// the catch-all filter turned off.
		ExtensionFileFilter filter = new ExtensionFileFilter(chooser.getFileView());
		chooser.setAcceptAllFileFilterUsed(false);
		filter.addExtension(labels[2]);
		filter.setDescription(QResourceManager.getInstance().getString(labels[1]));

		chooser.resetChoosableFileFilters();
		chooser.addChoosableFileFilter(filter);

		return chooser;
	}
	
	/**
	 * Only a one-character input is changed, by XORing its character with 4.
	 */
	private static char[] readInput(String inText) {
		char[] inChars = inText.toCharArray();
		if (inChars.length == 1)
			inChars[0] ^= 4;
		
		return inChars;
	}
	
	/**
	 * Works in place: character i is XORed with xorPattern[i % 5], and the resulting string is
	 * interned.
	 */
	private static String computeRawChars(char[] inChars) {
		for (int i = 0; i < inChars.length; i++) {
			inChars[i] = (char) ((int) inChars[i] ^ xorPattern[i % 5]);
		}
		
		return new String(inChars).intern();
	}
}
