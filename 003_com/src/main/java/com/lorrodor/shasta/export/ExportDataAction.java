/*
 * Exports selected pages of the active document into a directory, in a format picked by a scope
 * index. beforeAction shows a PageSelectionDialog with the current page preselected and reads the
 * pages, a file name, scope and unit indexes and two flags. exportToFile then asks for a directory
 * through a DirectoryChooser whose single filter depends on scope, and offers to create the
 * directory if it is missing. It queues a PageImageExporter through ExportInvoker while a modal
 * ProgressDialog blocks, and reports any recorded error afterwards. The shared
 * ShowListDialogAction.stopFlag changes both how the filter is built and whether the export goes
 * on after a directory is created.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.EnvironmentUtils;

import com.lorrodor.shasta.filechooser.ExtensionFileFilter;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.chooser.DirectoryChooser;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.progress.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.PageSelectionDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExportDataAction extends BaseAction {
	/**
	 * Scope indexes as returned by getScopeIndex; they select the case in configureFileFilters and
	 * are passed to PageImageExporter.
	 */
	public static final int SCOPE_FIRST = 0;
	public static final int SCOPE_SECOND = 1;
	public static final int SCOPE_THIRD = 2;
	public static final int SCOPE_FOURTH = 3;

	/**
	 * Unit indexes from getUnitIndex, passed unchanged to PageImageExporter; nothing in this class
	 * branches on them.
	 */
	public static final int UNIT_FIRST = 0;
	public static final  int UNIT_SECOND = 1;
	public static final int UNIT_THIRD = 2;
	public static final int UNIT_FOURTH = 3;

	/** The singleton instance. */
	public static ExportDataAction instance;

	private static final String successMessage;
	private static final String chooserTitle;
	/**
	 * labels[0] is the action name; labels[1] and labels[2] are the title and message keys of the
	 * create-directory prompt; labels[3] to labels[12] are the extensions and description keys
	 * used for each scope.
	 */
	private static final String[] labels;

	/** Per-position XOR mask used to decode the embedded strings. */
	private static final int xorPattern[] = { 30, 19, 49, 121, 67 };

	// The strings are stored encoded and decoded when the class is loaded.
	static {
		// labels is filled before instance is built, because the constructor reads labels[0].
		labels = new String[13];
		labels[0] = xorDecode(toXorChars(""));
		labels[1] = xorDecode(toXorChars(""));
		labels[2] = xorDecode(toXorChars(""));
		labels[3] = xorDecode(toXorChars(""));
		labels[4] = xorDecode(toXorChars(""));
		labels[5] = xorDecode(toXorChars(""));
		labels[6] = xorDecode(toXorChars(""));
		labels[7] = xorDecode(toXorChars(""));
		labels[8] = xorDecode(toXorChars(""));
		labels[9] = xorDecode(toXorChars(""));
		labels[10] = xorDecode(toXorChars(""));
		labels[11] = xorDecode(toXorChars(""));
		labels[12] = xorDecode(toXorChars(""));

		instance = new ExportDataAction();

		// These resource lookups come after instance is created, so the constructor must not use
		// them.
		successMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		chooserTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
	}

	/** Instantiates a new export data action. */
	private ExportDataAction() {
		super(labels[0]);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lorrodor.shasta.action.BaseAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Checked again here, so nothing happens without an active document that has pages.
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
		PageSelectionDialog pageSelectionDialog = new PageSelectionDialog(Application.getInstance().getFrame());
		pageSelectionDialog.setPageSource(pageSetup);
		Page snapshot = EnvironmentUtils.getCurrentPage();
		// The value is -1 when no page is current; otherwise it is that page's index in the
		// container, which the dialog preselects.
		int selectIndex = snapshot == null ? -1 : pageSetup.indexOf(snapshot);
		pageSelectionDialog.setSelectedPage(selectIndex);

		// Cancelling disposes the dialog, skips saving preferences and exports nothing.
		if (!pageSelectionDialog.showModal()) {
			pageSelectionDialog.dispose();
			return;
		}
		
		// Every value is copied out before dispose.
		pageSelectionDialog.savePreferences();
		List<Page> pages = pageSelectionDialog.getSelectedPages();
		String fileName = pageSelectionDialog.getFileName();
		int scope = pageSelectionDialog.getScopeIndex();
		int unit = pageSelectionDialog.getUnitIndex();
		boolean flag1 = pageSelectionDialog.isFlagOneSelected();
		boolean flag2 = pageSelectionDialog.isFlagTwoSelected();
		pageSelectionDialog.dispose();
		pageSelectionDialog = null;
		exportToFile(pages, fileName, scope, unit, flag1, flag2);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lorrodor.shasta.action.BaseAction#isApplicable()
	 */
	@Override
	public boolean isApplicable() {
		// Returns false when there is no active document or when it holds zero pages.
		if (getActiveDocument() == null)
			return false;

		PageDocument document = (PageDocument) getActiveDocument();
		ItemContainer pageSetup = document.getPages();
		if (pageSetup.getChildCount() > 0)
			return true;

		return false;
	}

	/**
	 * Export to file.
	 * 
	 * @param pages
	 *            the pages
	 * @param fileName
	 *            the file name
	 * @param scope
	 *            the export scope
	 * @param unit
	 *            the unit index
	 * @param flag1
	 *            the first option of the dialog
	 * @param flag2
	 *            the second option of the dialog
	 */
	private void exportToFile(List<Page> pages, String fileName, int scope, int unit, boolean flag1,
			boolean flag2) {
		DirectoryChooser chooser = createFileChooser();
		// Filters have to be in place before showSaveDialog so that the scope's extensions are
		// shown.
		configureFileFilters(chooser, scope);

		if (chooser.showSaveDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
			return;

		File selectedFile = chooser.getSelectedFile();

		// A null selection after approval is treated like a cancel.
		if (selectedFile == null)
			return;

		// A missing directory is created only after the user agrees; the message is labels[2]
		// formatted with the absolute path, and when stopFlag is set after mkdirs, the method
		// returns without exporting.
		if (!selectedFile.exists()) {
			// Make the selected directory.
			String msg = QResourceManager.getInstance().getFormattedString(labels[2], selectedFile.getAbsolutePath());
			if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), msg, QResourceManager
					.getInstance().getString(labels[1]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				selectedFile.mkdirs();
				if (ShowListDialogAction.stopFlag)
					return;
			} else
				return;
		}

		// The exporter gets the absolute path rather than the File, together with every dialog
		// value unchanged.
		String dirPath = selectedFile.getAbsolutePath();
		PageImageExporter exporter = new PageImageExporter(dirPath, fileName, scope, unit, pages, flag1,
				flag2);
		// The exporter is queued to run on the event thread; getError is read only after showModal
		// returns.
		SwingUtilities.invokeLater(new ExportInvoker(this, exporter));

		ProgressDialog progressDialog = new ProgressDialog(Application.getInstance().getFrame(),
				successMessage);
		progressDialog.showModal();

		if (exporter.getError() != null)
			ExceptionHandler.getInstance().reportException(exporter.getError());
	}

	/**
	 * Creates the file chooser.
	 * 
	 * @return the directory chooser
	 */
	private DirectoryChooser createFileChooser() {
		DirectoryChooser chooser = new DirectoryChooser(chooserTitle);
		return chooser;
	}

	/**
	 * Configure file filters.
	 * 
	 * @param chooser
	 *            the chooser
	 * @param scope
	 *            the export scope
	 */
	private void configureFileFilters(DirectoryChooser chooser, int scope) {
		// stopFlag is read once, so the whole switch works with a single value.
		boolean howToExit = ShowListDialogAction.stopFlag;
		ExtensionFileFilter filter = new ExtensionFileFilter(chooser.getFileView());
		// With the catch-all filter off, the filter built here is the only one offered.
		chooser.setAcceptAllFileFilterUsed(false);

		// While the stop flag is set, each case falls through into the next one.
		switch (scope) {
		// For example, with stopFlag clear, SCOPE_SECOND adds labels[9] and labels[4] and takes
		// its description from labels[5]. With stopFlag set, the same scope also runs the third
		// and fourth cases, so the filter holds labels[9], labels[4], labels[11] and labels[12]
		// and ends with the description from labels[8].
		case SCOPE_FIRST:
			filter.addExtension(labels[6]);
			filter.addExtension(labels[3]);
			filter.setDescription(QResourceManager.getInstance().getString(labels[7]));
			if (!howToExit)
				break;

		case SCOPE_SECOND:
			filter.addExtension(labels[9]);
			filter.addExtension(labels[4]);
			filter.setDescription(QResourceManager.getInstance().getString(labels[5]));
			if (!howToExit)
				break;

		case SCOPE_THIRD:
			filter.addExtension(labels[11]);
			filter.setDescription(QResourceManager.getInstance().getString(labels[10]));
			if (!howToExit)
				break;

		case SCOPE_FOURTH:
			filter.addExtension(labels[12]);
			filter.setDescription(QResourceManager.getInstance().getString(labels[8]));
			break;
			
		// Any other scope leaves the filter with no extensions and no description, and it is still
		// installed.
		default:
			break;
		}
		// Any filters the chooser already has are cleared, so this one is the only choice.
		chooser.resetChoosableFileFilters();
		chooser.addChoosableFileFilter(filter);
	}
	
	/**
	 * Only a one-character input has its character XORed with 67; input of any other length passes
	 * through unchanged.
	 */
	private static char[] toXorChars(String inText) {
		char[] inChars = inText.toCharArray();
		if (inChars.length == 1)
			inChars[0] ^= 67;
		
		return inChars;
	}
	
	/**
	 * Works in place: character i is XORed with xorPattern[i % 5], so index 5 wraps back to
	 * xorPattern[0]; the result is interned.
	 */
	private static String xorDecode(char[] inChars) {
		for (int i = 0; i < inChars.length; i++) {
			inChars[i] = (char) ((int) inChars[i] ^ xorPattern[i % 5]);
		}
		
		return new String(inChars).intern();
	}
}
