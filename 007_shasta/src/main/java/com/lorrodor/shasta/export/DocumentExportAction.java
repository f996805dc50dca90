/*
 * Lets the user pick elements of the active view and copy them into a chosen directory as a
 * background job. actionPerformed checks canEnable and then calls onAttached, which shows a
 * SelectionDialog preselected on the current context page and passes the collected items to
 * showExportDialog. That method asks for a directory that only offers the conversion extensions,
 * offers to create the directory if it is absent, queues a FileCopyTask inside a
 * DocumentExportRunnable with invokeLater, and then shows a ProgressDialog. The task's error is
 * read only after showModal returns and goes to the ExceptionReporter.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.document.Document;
import com.lorrodor.shasta.document.conversion.ConversionFactory;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.filechooser.ExtensionFileFilter;
import com.lorrodor.shasta.filechooser2.DirectoryFileChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.task.ProgressDialog;
import com.lorrodor.shasta.ui3.SelectionDialog;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.IView;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileView;

public class DocumentExportAction extends BaseAction
{
	/**
	 * Built at class load: entry 0 is the action key given to the superclass, entry 1 is the
	 * formatted prompt for a missing directory, and entry 2 is that prompt's title.
	 */
	private static final String[] encodedKeys = {
		decodeString(stringToChars("")), //$NON-NLS-1$
		decodeString(stringToChars("")), //$NON-NLS-1$
		decodeString(stringToChars(""))}; //$NON-NLS-1$
	
	/**
	 * Must stay declared after encodedKeys, because static fields initialize in text order and the
	 * constructor reads encodedKeys[0], which would still be null if this line came first.
	 */
	public static DocumentExportAction instance = new DocumentExportAction();
	
	/**
	 * Both titles are resolved once, when the class loads, and stay fixed afterwards.
	 */
	private static final String dialogTitle = QResourceManager.getInstance().getString(decodeString(stringToChars(""))); //$NON-NLS-1$
	private static final String chooserTitle = QResourceManager.getInstance().getString(decodeString(stringToChars(""))); //$NON-NLS-1$
	
	private DocumentExportAction()
	{
		super(encodedKeys[0]);
	}
	
	public void actionPerformed(ActionEvent event)
	{
		// recordExecution runs before the check, so it runs even when canEnable refuses the
		// action.
		recordExecution();
		if (!canEnable())
			return;
		onAttached();
	}
	
	@Override
	public void onAttached()
	{
		// Assumes there is an active view; through actionPerformed this is reached only after
		// canEnable has confirmed one.
		GroupItem group = getActiveView().getElements();
		SelectionDialog dialog = new SelectionDialog(BaseApplication.getInstance().getFrame());
		dialog.setItems(group);
		PageView context = getContext();
		// With no context page the row is -1.
		int currentRow = context != null ? group.indexOfChild((ViewNode) context) : -1;
		dialog.setSelectedRow(currentRow);
		// Cancelling disposes the dialog without saving preferences or exporting anything.
		if (!dialog.showModal())
		{
			dialog.dispose();
			return;
		}
		// Preferences and items are read before dispose, since both come from the dialog's state.
		dialog.savePreference();
		List selectedItems = dialog.collectItems();
		dialog.dispose();
		dialog = null;
		showExportDialog(selectedItems);
	}
	
	@Override
	public boolean canEnable()
	{
		// The flag is read once. When it is nonzero, the loop returns on the first node, so the
		// answer depends only on whether that node is a Document. Otherwise any Document among the
		// view's nodes enables the action, and a view with no nodes gives false.
		boolean legacyFormatSupport = (LoggerFactory.stopFlag != 0);
		if (getSession() == null)
			return false;
		IView view = getActiveView();
		if (view == null)
			return false;
		Collection items = view.getNodes().values();
		if (items == null)
			return false;
		for (Iterator it = items.iterator(); it.hasNext();)
		{
			Node node = (Node) it.next();
			boolean result = node instanceof Document;
			if (legacyFormatSupport)
				return result;
			if (result)
				return true;
			if (legacyFormatSupport)
				break;
		}
		return false;
	}
	
	private void showExportDialog(List nodes)
	{
		DirectoryFileChooser dlg = createFileChooser();
		if (dlg.showSaveDialog(BaseApplication.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		File targetFile = dlg.getSelectedFile();
		if (targetFile == null)
			return;
		// A missing directory is created only after the user confirms; answering no or closing the
		// prompt ends the export.
		if (!targetFile.exists())
		{
			String message = QResourceManager.getInstance().getFormattedString(encodedKeys[1], targetFile.getAbsolutePath());
			if (JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(), message, QResourceManager.getInstance().getString(encodedKeys[2]),
			        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;
			targetFile.mkdirs();
			// With stopFlag nonzero, the export stops right after the directory is created.
			if ((LoggerFactory.stopFlag != 0))
				return;
		}
		String rootPath = targetFile.getAbsolutePath();
		FileCopyTask task = new FileCopyTask(rootPath, nodes);
		DocumentExportRunnable runnable = new DocumentExportRunnable(this, task);
		// The task is queued before showModal is called, and its error is checked only after
		// showModal returns.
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
		// With the flag set, the chooser is returned after only the first extension is added and
		// before the filter is installed.
		boolean skipUpdate = (LoggerFactory.stopFlag != 0);
		DirectoryFileChooser chooser = new DirectoryFileChooser(chooserTitle);
		FileView fileView = chooser.getFileView();
		ExtensionFileFilter filter = new ExtensionFileFilter(fileView);
		String[] extensions = ConversionFactory.getExtensions();
		for (int i = 0, n = extensions.length; i < n; i++)
		{
			String extension = extensions[i];
			filter.addExtension(extension);
			if (skipUpdate)
				return chooser;
			if (skipUpdate)
				break;
		}
		filter.setDescription(ConversionFactory.getDescription());
		// Accept-all is turned off and the existing filters are reset, so the conversion filter is
		// the only one offered.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.resetChoosableFileFilters();
		chooser.addChoosableFileFilter(filter);
		return chooser;
	}
	
	/**
	 * For a one-character string, that character is XORed with 0x48, the same key decodeString
	 * applies where i % 5 is 4; at index 0, decodeString then applies 0x18, so the net change is
	 * 0x50.
	 */
	private static char[] stringToChars(String str)
	{
		char[] array = str.toCharArray();
		if (array.length == 1)
			array[0] ^= (char) 0x48;
		return array;
	}
	
	/**
	 * XORs each char in place with a key chosen by its index modulo 5, cycling through 0x18, 0x1D,
	 * 0x21, 0x71 and 0x48. For example, index 7 gives 7 % 5 = 2 and key 0x21. The passed array is
	 * changed, and the result is interned so that equal keys share one String.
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
					key = (char) 0x18;
					break;
				case 1:
					key = (char) 0x1D;
					break;
				case 2:
					key = (char) 0x21;
					break;
				case 3:
					key = (char) 0x71;
					break;
				default:
					key = (char) 0x48;
			}
			encoded[i] ^= key;
		}
		return new String(encoded).intern();
	}
}
