/*
 * Exports chosen pages of the active view into a target directory through an ImageExportTask.
 * actionPerformed checks isApplicable, and beforeAction then shows a SearchOptionsDialog seeded
 * with the view's items and current page. It reads the chosen pages, a text, two modes and two
 * flags, and passes them to showExportDialog. There, configureFilters picks the chooser's single
 * extension filter from the page mode, and a missing directory is created after the user confirms.
 * The task is then queued in a TaskRunner while a ProgressDialog is shown, and any error left on
 * the task afterwards goes to the ExceptionReporter.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.filechooser.ExtensionFileFilter;
import com.lorrodor.shasta.filechooser2.DirectoryFileChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.ui3.SearchOptionsDialog;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileView;

public class ImageExportAction extends BaseAction
{
	/**
	 * Thirteen entries built at class load: 0 is the action key, 11 and 12 are the
	 * missing-directory prompt and its title, 1, 2, 7 and 10 are filter description keys, and 3,
	 * 4, 5, 6, 8 and 9 are filter extensions.
	 */
	private static final String[] encodedKeys = {
		decodeString(stringToChars("")), //$NON-NLS-1$
		decodeString(stringToChars("")), //$NON-NLS-1$
		decodeString(stringToChars("")), //$NON-NLS-1$
		decodeString(stringToChars("")), //$NON-NLS-1$
		decodeString(stringToChars("")), //$NON-NLS-1$
		decodeString(stringToChars("")), //$NON-NLS-1$
		decodeString(stringToChars("")), //$NON-NLS-1$
		decodeString(stringToChars("")), //$NON-NLS-1$
		decodeString(stringToChars("")), //$NON-NLS-1$
		decodeString(stringToChars("")), //$NON-NLS-1$
		decodeString(stringToChars("")), //$NON-NLS-1$
		decodeString(stringToChars("")), //$NON-NLS-1$
		decodeString(stringToChars(""))}; //$NON-NLS-1$
	
	/**
	 * Must stay after encodedKeys, because the constructor reads encodedKeys[0] while static
	 * fields are still being initialized in text order.
	 */
	public static ImageExportAction instance = new ImageExportAction();
	
	/**
	 * FILTER_ values select the case in configureFilters, and showExportDialog passes the dialog's
	 * page mode as that selector; the MODE_ constants repeat the same values, 0 to 3.
	 */
	public static final int FILTER_ALL = 0;
	public static final int FILTER_PAGES = 1;
	public static final int FILTER_RANGE = 2;
	public static final int FILTER_SELECTION = 3;
	
	public static final int MODE_ALL = 0;
	public static final int MODE_PAGES = 1;
	public static final int MODE_RANGE = 2;
	public static final int MODE_SELECTION = 3;
	
	private static final String dialogTitle = QResourceManager.getInstance().getString(decodeString(stringToChars(""))); //$NON-NLS-1$
	private static final String chooserTitle = QResourceManager.getInstance().getString(decodeString(stringToChars(""))); //$NON-NLS-1$
	
	private ImageExportAction()
	{
		super(encodedKeys[0]);
	}
	
	public void actionPerformed(ActionEvent event)
	{
		logExecution();
		if (!isApplicable())
			return;
		beforeAction();
	}
	
	@Override
	public void beforeAction()
	{
		// Assumes an active view; actionPerformed reaches this only after isApplicable has passed.
		ItemGroup group = getActiveView().getItems3();
		
		SearchOptionsDialog dialog = new SearchOptionsDialog(BaseApplication.getInstance().getFrame());
		dialog.setModel(group);
		Page context = getCurrentSettings();
		// With no current page, -1 is passed as the selected index.
		int currentPage = context != null ? group.indexOfChild((Node) context) : -1;
		dialog.setSelectedIndex(currentPage);
		if (!dialog.showModal())
		{
			dialog.dispose();
			return;
		}
		dialog.savePreferences();
		List selectedPages = dialog.getSelectedPages();
		String pageText = dialog.getQueryText();
		// By position, getPageMode becomes filterMode and getScopeMode becomes resolution in
		// showExportDialog, and the two flags become autofit and showLabels.
		int pagesOption = dialog.getPageMode();
		int layoutOption = dialog.getScopeMode();
		boolean collate = dialog.isFlagOne();
		boolean reverse = dialog.isFlagTwo();
		// All values are read before dispose, because they come from the dialog's state.
		dialog.dispose();
		dialog = null;
		showExportDialog(selectedPages, pageText, pagesOption, layoutOption, collate, reverse);
	}
	
	@Override
	public boolean isApplicable()
	{
		// Enabled only with an active document and at least one child in the view's item group.
		if (getActiveDocument() == null)
			return false;
		ItemGroup nodes = getActiveView().getItems3();
		return nodes.getChildCount() > 0;
	}
	
	private void showExportDialog(List selectedPages, String header, int filterMode, int resolution, boolean autofit, boolean showLabels)
	{
		DirectoryFileChooser dlg = createFileChooser();
		// createFileChooser returns a chooser with no filter, so configureFilters must run before
		// the chooser is shown.
		configureFilters(dlg, filterMode);
		if (dlg.showSaveDialog(BaseApplication.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		File targetFile = dlg.getSelectedFile();
		if (targetFile == null)
			return;
		// A missing directory is created only after a Yes; any other answer ends the export.
		if (!targetFile.exists())
		{
			String message = QResourceManager.getInstance().getFormattedString(encodedKeys[11], targetFile.getAbsolutePath());
			if (JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(), message, QResourceManager.getInstance().getString(encodedKeys[12]),
			        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;
			targetFile.mkdirs();
			// With stopFlag nonzero, nothing is exported after the directory is created.
			if ((LoggerFactory.stopFlag != 0))
				return;
		}
		String rootPath = targetFile.getAbsolutePath();
		// The selected pages are the fifth argument here, though they come first in this method's
		// own parameters.
		ImageExportTask task = new ImageExportTask(rootPath, header, filterMode, resolution, selectedPages, autofit, showLabels);
		TaskRunner runnable = new TaskRunner(this, task);
		// The task is queued before showModal, and its error is inspected only once showModal
		// returns.
		SwingUtilities.invokeLater(runnable);
		ProgressDialog dialog = new ProgressDialog(BaseApplication.getInstance().getFrame(), dialogTitle);
		dialog.showModal();
		if (task.getError() != null)
		{
			ExceptionReporter.getInstance().report(task.getError());
		}
	}
	
	private DirectoryFileChooser createFileChooser()
	{
		DirectoryFileChooser chooser = new DirectoryFileChooser(chooserTitle);
		return chooser;
	}
	
	/**
	 * Accept-all is disabled first. Without the flag, FILTER_PAGES, for example, adds extensions 3
	 * and 4 with description key 1, installs that one filter and returns. With the flag set,
	 * FILTER_ALL collects all six extensions, the description ends as key 7 because each case
	 * overwrites it, and the code after the switch installs the filter.
	 */
	@SuppressWarnings("fallthrough")
	private void configureFilters(DirectoryFileChooser chooser, int mode)
	{
		boolean skipUpdate = (LoggerFactory.stopFlag != 0);
		FileView fileView = chooser.getFileView();
		ExtensionFileFilter filter = new ExtensionFileFilter(fileView);
		chooser.setAcceptAllFileFilterUsed(false);
		// each mode stops at its own filter unless the debug flag is set, then the later modes' extensions are added too
		switch (mode)
		{
			case FILTER_ALL:
				filter.addExtension(encodedKeys[8]);
				filter.addExtension(encodedKeys[5]);
				filter.setDescription(QResourceManager.getInstance().getString(encodedKeys[2]));
				if (!skipUpdate)
				{
					chooser.resetChoosableFileFilters();
					chooser.addChoosableFileFilter(filter);
					return;
				}
			case FILTER_PAGES:
				filter.addExtension(encodedKeys[3]);
				filter.addExtension(encodedKeys[4]);
				filter.setDescription(QResourceManager.getInstance().getString(encodedKeys[1]));
				if (!skipUpdate)
				{
					chooser.resetChoosableFileFilters();
					chooser.addChoosableFileFilter(filter);
					return;
				}
			case FILTER_RANGE:
				filter.addExtension(encodedKeys[6]);
				filter.setDescription(QResourceManager.getInstance().getString(encodedKeys[10]));
				if (!skipUpdate)
				{
					chooser.resetChoosableFileFilters();
					chooser.addChoosableFileFilter(filter);
					return;
				}
			case FILTER_SELECTION:
				filter.addExtension(encodedKeys[9]);
				filter.setDescription(QResourceManager.getInstance().getString(encodedKeys[7]));
				break;
			// An unknown mode adds no extension or description before the filter is installed.
			default:
				break;
		}
		chooser.resetChoosableFileFilters();
		chooser.addChoosableFileFilter(filter);
	}
	
	/**
	 * Only a one-character string is changed, XORed with 0x69; decodeString then applies 0x1E at
	 * index 0, so the net change is 0x77.
	 */
	private static char[] stringToChars(String str)
	{
		char[] array = str.toCharArray();
		if (array.length == 1)
			array[0] ^= (char) 0x69;
		return array;
	}
	
	/**
	 * XORs each char in place with a key picked by its index modulo 5, cycling through 0x1E, 0x27,
	 * 0x74, 0x19 and 0x69. For example, index 3 uses 0x19. The passed array is changed, and the
	 * result is interned.
	 */
	@SuppressWarnings("fallthrough")
	private static String decodeString(char[] encoded)
	{
		for (int i = 0, n = encoded.length; i < n; i++)
		{
			int key = 0;
			switch (i % 5)
			{
				case 0:
					key = (char) 0x1E;
					break;
				case 1:
					key = (char) 0x27;
					break;
				case 2:
					key = (char) 0x74;
					break;
				case 3:
					key = (char) 0x19;
					break;
				default:
					key = (char) 0x69;
			}
			encoded[i] ^= key;
		}
		return new String(encoded).intern();
	}
}
