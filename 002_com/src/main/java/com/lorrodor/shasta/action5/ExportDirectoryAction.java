package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.chooser.DirectoryChooser;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.SoundResource;
import com.lorrodor.shasta.sound.SoundType;
import com.lorrodor.shasta.ui3.SettingsPanel;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExportDirectoryAction extends BaseAction {
	/** Singleton instance of the action */
	public static ExportDirectoryAction instance;

	/** Progress title */
	private static final String progressTitle;

	/** Chooser title */
	private static final String chooserTitle;

	/** Decoded strings used by this class */
	private static final String[] strings;

	static {
		// Decode the masked strings, then create the singleton and load the titles
		strings = new String[] { decode(prepare("")), decode(prepare("")),
				decode(prepare("")) };
		instance = new ExportDirectoryAction();
		progressTitle = QResourceManager.getInstance().getString(
				decode(prepare("")));
		chooserTitle = QResourceManager.getInstance().getString(
				decode(prepare("")));
	}

	/**
	 * Private constructor
	 */
	private ExportDirectoryAction() {
		super(strings[0]);
	}

	/**
	 * When action is fired, the method will be called
	 * 
	 * @param evt
	 *            Event that happened
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		logExecution();

		// Check if the action is enabled
		if (!isApplicable())
			return;

		// Do the action
		beforeAction();
	}

	/**
	 * Asks for the pages to export and exports them
	 */
	@Override
	public void beforeAction() {
		boolean interruptFlag = (LoggerFactory.stopFlag != 0);
		// Get the page setup
		ItemGroup container = getActiveView().getItems3();

		// Create the page selection dialog
		SettingsPanel settings2 = new SettingsPanel(Application.getInstance()
				.getFrame());

		// Set details
		settings2.setDocument(container);

		// Get the page
		Page page = getCurrentSettings();
		settings2.setCurrentPage(page != null ? container.indexOfChild(page)
				: -1);

		if (!settings2.showModal()) {
			settings2.dispose();
			return;
		}

		// Save the preference
		settings2.savePreference();

		// Get the selected pages
		List list = settings2.getSelectedPages();

		// Dispose it
		settings2.dispose();
		settings2 = null;

		// Export the pages to a directory
		exportToDirectory(list);

		// Toggle the shared flag when the node counter is set
		if (Node.globalCounter != 0)
			LoggerFactory.stopFlag = interruptFlag ? 0 : 1;
	}

	/**
	 * Method called to check if the action can be enabled or not. The action
	 * is enabled when the project holds a sound resource.
	 * 
	 * @return True if the action should be enabled, and false otherwise
	 */
	@Override
	public boolean isApplicable() {
		boolean interruptFlag = (LoggerFactory.stopFlag != 0);
		if (getActiveDocument() == null)
			return false;

		// Get the document
		Document2 document = getActiveView();
		if (document == null)
			return false;
		Collection documents = document.getItems().values();

		if (documents == null)
			return false;

		for (Iterator i = documents.iterator(); i.hasNext(); ) {
			DocumentItem docs = (DocumentItem) i.next();
			boolean isSound = docs instanceof SoundResource;
			if (interruptFlag)
				return isSound;
			if (isSound)
				return true;
			if (interruptFlag)
				break;
		}
		return false;
	}

	/** Export the given pages to a chosen directory */
	private void exportToDirectory(List list) {
		// Ask for the target directory
		DirectoryChooser chooser = createFileChooser();
		if (chooser.showSaveDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();

		if (file == null)
			return;

		// Check if the file does not exists
		if (!file.exists()) {
			// Create a confirm message
			String message = QResourceManager.getInstance()
					.getFormattedString(strings[2], file.getAbsolutePath());
			if (JOptionPane.showConfirmDialog(Application.getInstance()
					.getFrame(), message, QResourceManager.getInstance()
					.getString(strings[1]), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;

			// Create the directories
			file.mkdirs();
			if ((LoggerFactory.stopFlag != 0))
				return;
		}

		// Create a string path
		String absPath = file.getAbsolutePath();
		// Create the export task and schedule it on the event dispatch thread
		FileCopyTask task = new FileCopyTask(absPath, list);
		SwingUtilities.invokeLater(new DeferredFlushTask(this, task));

		// Create a progress dialog and show the progress dialog
		new ProgressDialog(Application.getInstance().getFrame(), progressTitle)
				.showModal();

		// Report any error of the task
		if (task.getError() != null)
			ExceptionReporter.getInstance().report(task.getError());
	}

	/** Create a file chooser */
	private DirectoryChooser createFileChooser() {
		boolean interruptFlag = (LoggerFactory.stopFlag != 0);
		// Create a file chooser
		DirectoryChooser chooser = new DirectoryChooser(chooserTitle);

		// Create a file filter
		ExtensionFileFilter filter = new ExtensionFileFilter(chooser
				.getFileView());

		String[] extensions = SoundType.instance.getExtensions();
		for (int i = 0, n = extensions.length; i < n; i++) {
			filter.addExtension(extensions[i]);
			if (interruptFlag)
				return chooser;
			if (interruptFlag)
				break;
		}
		// Set formats
		filter.setDescription(SoundType.instance.getKey());

		// Set filter
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.resetChoosableFileFilters();
		chooser.addChoosableFileFilter(filter);
		return chooser;
	}

	/** Turn a masked string into characters, adjusting one-character strings */
	private static char[] prepare(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x70;
		}
		return chars;
	}

	/** Unmask the characters into an interned string */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			switch (i % 5) {
			case 0:
				chars[i] = (char) (c ^ 97);
				break;
			case 1:
				chars[i] = (char) (c ^ 0xe);
				break;
			case 2:
				chars[i] = (char) (c ^ 5);
				break;
			case 3:
				chars[i] = (char) (c ^ 100);
				break;
			default:
				chars[i] = (char) (c ^ 112);
				break;
			}
		}
		return new String(chars).intern();
	}
}
