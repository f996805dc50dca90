/*
 * Writes chosen items of the active view to one file through a PdfExporter. actionPerformed checks
 * isApplicable, and beforeAction shows a RangeSelectionPanel seeded with the items and current
 * page, then reads the chosen items and two check boxes. showExportDialog asks for the file,
 * appends the configured extension when the name has none, and prompts before an existing file is
 * replaced. The exporter is then queued in a TextExportRunnable while a ProgressDialog is shown.
 * Afterwards a FileNotFoundException produces an error message, and other errors go to the
 * ExceptionReporter.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.filechooser.ExtensionFileFilter;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.filechooser.RegisteredFileView;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.ui3.RangeSelectionPanel;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class TextExportAction extends BaseAction
{
	/**
	 * Entry 0 is the directory key given to the file chooser, and entry 1 is the action key given
	 * to the superclass.
	 */
	private static final String[] encodedKeys = {
		decodeString(stringToChars("")), //$NON-NLS-1$
		decodeString(stringToChars(""))}; //$NON-NLS-1$
	
	/**
	 * Kept after encodedKeys so that encodedKeys[1] is set when the constructor runs during static
	 * initialization.
	 */
	public static TextExportAction instance = new TextExportAction();
	
	/**
	 * All seven texts are resolved once, at class load.
	 */
	private static final String dialogTitle = QResourceManager.getInstance().getString(decodeString(stringToChars(""))); //$NON-NLS-1$
	private static final String chooserTitle = QResourceManager.getInstance().getString(decodeString(stringToChars(""))); //$NON-NLS-1$
	private static final String overwriteMessage = QResourceManager.getInstance().getString(decodeString(stringToChars(""))); //$NON-NLS-1$
	private static final String overwriteTitle = QResourceManager.getInstance().getString(decodeString(stringToChars(""))); //$NON-NLS-1$
	private static final String errorMessage = QResourceManager.getInstance().getString(decodeString(stringToChars(""))); //$NON-NLS-1$
	private static final String fileExtension = QResourceManager.getInstance().getString(decodeString(stringToChars(""))); //$NON-NLS-1$
	private static final String filterDescription = QResourceManager.getInstance().getString(decodeString(stringToChars(""))); //$NON-NLS-1$
	
	private TextExportAction()
	{
		super(encodedKeys[1]);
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
		ItemGroup group = getActiveView().getItems3();
		RangeSelectionPanel dialog = new RangeSelectionPanel(BaseApplication.getInstance().getFrame());
		dialog.setCollection(group);
		Page context = getCurrentSettings();
		// Passes -1 when there is no current page.
		int currentPage = context != null ? group.indexOfChild((Node) context) : -1;
		dialog.setSelectedIndex(currentPage);
		if (!dialog.showModal())
		{
			dialog.dispose();
			return;
		}
		dialog.savePreferences();
		List range = dialog.getSelectedItems();
		// By position, the first box becomes drawLabels and the second becomes includeIndex in
		// showExportDialog.
		boolean selectionEnabled = dialog.isFirstChecked();
		boolean fileDetailsEnabled = dialog.isSecondChecked();
		dialog.dispose();
		dialog = null;
		showExportDialog(range, selectionEnabled, fileDetailsEnabled);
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
	
	private void showExportDialog(List selectedItems, boolean drawLabels, boolean includeIndex)
	{
		FileChooser dlg = createFileChooser();
		if (dlg.showSaveDialog(BaseApplication.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		File targetFile = dlg.getSelectedFile();
		// A name with no extension gets fileExtension appended; a name with any extension, even
		// one outside the filter, is kept as typed.
		if (StringUtils2.isEmpty(FileUtils.getFileExtension(targetFile)))
			targetFile = new File(targetFile.getAbsolutePath() + "" + fileExtension);
		// Yes overwrites the file. No restarts the whole flow from the range panel through
		// beforeAction, not just the file chooser. Cancel ends the export. Closing the prompt
		// gives CLOSED_OPTION, which matches neither branch, so the export goes ahead as with Yes.
		if (targetFile.exists())
		{
			int result = JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(), overwriteMessage, overwriteTitle, JOptionPane.YES_NO_CANCEL_OPTION);
			if (result == JOptionPane.CANCEL_OPTION)
				return;
			else if (result == JOptionPane.NO_OPTION)
			{
				beforeAction();
				return;
			}
		}
		PdfExporter action = new PdfExporter(targetFile, selectedItems, drawLabels, includeIndex);
		TextExportRunnable runnable = new TextExportRunnable(this, action);
		// The exporter is queued before showModal, and its error is checked only after showModal
		// returns.
		SwingUtilities.invokeLater(runnable);
		ProgressDialog dialog = new ProgressDialog(BaseApplication.getInstance().getFrame(), dialogTitle);
		dialog.showModal();
		if (action.getError() != null)
		{
			// The error message is shown; with stopFlag zero the method stops there, and otherwise
			// the exception is also reported.
			if (action.getError() instanceof FileNotFoundException)
			{
				Dialogs.showError(errorMessage);
				if ((LoggerFactory.stopFlag == 0))
					return;
			}
			ExceptionReporter.getInstance().report(action.getError());
		}
	}
	
	/**
	 * Both files and directories can be chosen. Accept-all stays available, but the text filter is
	 * preselected, and the same RegisteredFileView serves both the filter and the chooser.
	 */
	private FileChooser createFileChooser()
	{
		FileChooser chooser = new FileChooser(chooserTitle);
		RegisteredFileView fileView = new RegisteredFileView();
		ExtensionFileFilter filter = new ExtensionFileFilter(fileView);
		filter.addExtension(fileExtension);
		filter.setDescription(filterDescription);
		chooser.addChoosableFileFilter(filter);
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setAcceptAllFileFilterUsed(true);
		chooser.setFileView(fileView);
		chooser.setFileFilter(filter);
		chooser.setDirectoryKey(encodedKeys[0]);
		return chooser;
	}
	
	/**
	 * A one-character string is XORed with 0x1E; decodeString then applies 0x54 at index 0, so the
	 * net change is 0x4A.
	 */
	private static char[] stringToChars(String str)
	{
		char[] array = str.toCharArray();
		if (array.length == 1)
			array[0] ^= (char) 0x1E;
		return array;
	}
	
	/**
	 * XORs each char in place with a key picked by its index modulo 5, cycling through 0x54, 0x37,
	 * 0x63, 0x1A and 0x1E. For example, index 5 wraps to 0 and uses 0x54. The passed array is
	 * changed, and the result is interned.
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
					key = (char) 0x54;
					break;
				case 1:
					key = (char) 0x37;
					break;
				case 2:
					key = (char) 0x63;
					break;
				case 3:
					key = (char) 0x1A;
					break;
				default:
					key = (char) 0x1E;
			}
			encoded[i] ^= key;
		}
		return new String(encoded).intern();
	}
}
