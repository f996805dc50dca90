/*
 * Exports pages of the active document to one file that the user picks. actionPerformed checks
 * isApplicable, then beforeAction shows a CsvExportDialog with the current page preselected and
 * passes the chosen pages and two options to exportToFile. exportToFile asks for a target file,
 * adds the default extension when none was typed, and confirms before overwriting. It then queues
 * a PdfExporter on the event thread through CsvExportInvoker, blocks on a modal ProgressDialog,
 * and reports any error the exporter recorded. After an export, beforeAction may flip the shared
 * ShowListDialogAction.stopFlag, depending on DiagramState.fixedObjectsPopulated.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.EnvironmentUtils;

import com.lorrodor.shasta.filechooser.RegisteredFileView;

import com.lorrodor.shasta.filechooser.ExtensionFileFilter;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.DiagramState;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.progress.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.CsvExportDialog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Action that exports the selected pages to a single file.
 */
public class ExportCsvAction extends BaseAction {

	/** The singleton instance. */
	public static ExportCsvAction instance;

	/**
	 * These six strings are looked up by key in QResourceManager once, when the class loads;
	 * label2 is the message shown in the progress dialog.
	 */
	private static final String label2;
	private static final String chooserTitle;
	private static final String overwriteMessage;
	private static final String overwriteTitle;

	/**
	 * Appended as is to a chosen name that has no extension, and registered as the only extension
	 * of the chooser's filter.
	 */
	private static final String defaultExtension;
	private static final String fileDescription;

	/**
	 * labels[1] is the action name given to the superclass; labels[0] is the key under which the
	 * chooser remembers its directory.
	 */
	private static final String[] labels;

	/** Per-position XOR mask used to decode the embedded strings. */
	private static final int xorPattern[] = { 110, 96, 53, 8, 15 };

	// The strings are stored encoded and decoded when the class is loaded.
	static {
		// labels must be filled before instance is created, because the constructor reads
		// labels[1].
		labels = new String[2];
		labels[0] = toMixedCase(readInput(""));
		labels[1] = toMixedCase(readInput(""));

		instance = new ExportCsvAction();

		// These lookups run after instance already exists, so the constructor must not depend on
		// any of them.
		label2 = QResourceManager.getInstance().getString(toMixedCase(readInput("")));
		chooserTitle = QResourceManager.getInstance().getString(toMixedCase(readInput("")));
		overwriteMessage = QResourceManager.getInstance().getString(toMixedCase(readInput("")));
		overwriteTitle = QResourceManager.getInstance().getString(toMixedCase(readInput("")));
		defaultExtension = QResourceManager.getInstance().getString(toMixedCase(readInput("")));
		fileDescription = QResourceManager.getInstance().getString(toMixedCase(readInput("")));
	}

	/** Instantiates a new export action. */
	private ExportCsvAction() {
		// labels[1] is already set here, because the static initializer fills labels before it
		// builds instance.
		super(labels[1]);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lorrodor.shasta.action.BaseAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Checked again here, so a trigger on a document with no pages does nothing.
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
		// The shared flag is read on entry so that, after the export, it can be set to the inverse
		// of this value when DiagramState.fixedObjectsPopulated is set.
		boolean howToExit = ShowListDialogAction.stopFlag;
		PageDocument document = (PageDocument) getActiveDocument();
		ItemContainer pageSetup = document.getPages();
		CsvExportDialog exportDialog = new CsvExportDialog(Application.getInstance().getFrame());
		exportDialog.setPageSource(pageSetup);
		Page snapshot = EnvironmentUtils.getCurrentPage();
		// selectIndex is -1 when no page is current; otherwise it is that page's index in the
		// container, which the dialog uses for preselection.
		int selectIndex = snapshot == null ? -1 : pageSetup.indexOf(snapshot);
		exportDialog.setSelectedPage(selectIndex);

		// A cancelled dialog is disposed, and nothing is exported or saved.
		if (!exportDialog.showDialog()) {
			exportDialog.dispose();
			return;
		}
		
		// Every value is read out before dispose, because the dialog is not touched after that.
		exportDialog.savePreferences();
		List<Page> pages = exportDialog.getSelectedPages();
		boolean protectData = exportDialog.isFlagOneSelected();
		boolean exportAsImage = exportDialog.isFlagTwoSelected();
		exportDialog.dispose();
		exportDialog = null;
		// The two dialog flags become the third and fourth constructor arguments of PdfExporter.
		exportToFile(pages, protectData, exportAsImage);
		if (DiagramState.fixedObjectsPopulated)
			ShowListDialogAction.stopFlag = !howToExit;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lorrodor.shasta.action.BaseAction#isApplicable()
	 */
	@Override
	public boolean isApplicable() {
		// Returns true only when there is an active document holding at least one page; a document
		// with zero pages gives false.
		if (getActiveDocument() == null)
			return false;

		PageDocument document = (PageDocument) getActiveDocument();
		ItemContainer pageSetup = document.getPages();
		if (pageSetup.getChildCount() > 0)
			return true;

		return false;
	}

	private void exportToFile(List<Page> pages, boolean OCRPageSnapshot, boolean OCREntireFile) {
		FileChooser chooser = createFileChooser();
		if (chooser.showSaveDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
			return;

		File selectedFile = chooser.getSelectedFile();
		String extension = FileUtils.getFileExtension(selectedFile);
		// For example, choosing report gives report followed by defaultExtension, while a name
		// that already has any extension is kept unchanged.
		if (TextUtils.isEmpty(extension))
			selectedFile = new File(selectedFile.getAbsolutePath() + "" + this.defaultExtension);

		// On an existing file, Yes falls through and overwrites, No restarts from beforeAction and
		// reopens the export dialog, and Cancel stops.
		if (selectedFile.exists()) {
			int result = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
					overwriteMessage, overwriteTitle, JOptionPane.YES_NO_CANCEL_OPTION);
			if (result == JOptionPane.CANCEL_OPTION)
				return;

			if (result == JOptionPane.NO_OPTION) {
				// Start over so that another file can be chosen.
				beforeAction();
				// Returning after the nested run keeps this call from exporting a second time.
				return;
			}
		}

		PdfExporter exporter = new PdfExporter(selectedFile, pages, OCRPageSnapshot, OCREntireFile);
		// The exporter is queued to run later on the event thread; getError is read only after the
		// modal progress dialog below returns.
		SwingUtilities.invokeLater(new CsvExportInvoker(this, exporter));

		ProgressDialog progressDialog = new ProgressDialog(Application.getInstance().getFrame(), label2);
		progressDialog.showModal();

		if (exporter.getError() != null)
			ExceptionHandler.getInstance().reportException(exporter.getError());
	}

	private FileChooser createFileChooser() {
		// Both files and directories can be selected, and the catch-all filter stays available,
		// but the extension filter is made active; the filter and the chooser share one
		// RegisteredFileView.
		FileChooser chooser = new FileChooser(chooserTitle);
		RegisteredFileView imageFileViewer = new RegisteredFileView();
		ExtensionFileFilter imageFileFilter = new ExtensionFileFilter(imageFileViewer);
		imageFileFilter.addExtension(defaultExtension);
		imageFileFilter.setDescription(fileDescription);
		chooser.addChoosableFileFilter(imageFileFilter);
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setAcceptAllFileFilterUsed(true);
		chooser.setFileView(imageFileViewer);
		chooser.setFileFilter(imageFileFilter);
		chooser.setDirectoryKey(labels[0]);
		return chooser;
	}
	
	/**
	 * Returns the characters of inText; only a one-character input has that character XORed with
	 * 15, and input of any other length is returned unchanged.
	 */
	private static char[] readInput(String inText) {
		char[] inChars = inText.toCharArray();
		if (inChars.length == 1)
			inChars[0] ^= 15;
		
		return inChars;
	}
	
	/**
	 * Works in place: character i is XORed with xorPattern[i % 5], so index 7 uses xorPattern[2];
	 * the resulting string is interned.
	 */
	private static String toMixedCase(char[] inChars) {
		for (int i = 0; i < inChars.length; i++) {
			inChars[i] = (char) ((int) inChars[i] ^ xorPattern[i % 5]);
		}
		
		return new String(inChars).intern();
	}
}
