/*
 * Each instance stands for one file: its name is the file name, its short description is the
 * display path plus separator plus name, and its icon comes from the matching document type if one
 * is found. Running it opens the file only if it still exists.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ButtonPropertySync;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.util.FileUtils;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JMenuItem;

public class RecentFileAction extends BaseAction {
	private File file;

	public RecentFileAction(File file) {
		super(null, null);
		// setFile calls getName on the file, so a null file fails here, before the handler lookup.
		setFile(file);

		DocumentType fileHandler = DocumentManager.getInstance().findHandler(file);
		if (fileHandler != null) {
			setSmallIcon(fileHandler.getIcon());
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		if (!isApplicable()) {
			return;
		}

		// A file deleted since this action was made is skipped without any message.
		if (file != null && file.exists()) {
			DocumentManager docManager = DocumentManager.getInstance();
			docManager.openFile(file);
		}
	}

	/** Returns the file represented by this action. */
	public File getFile() {
		return file;
	}

	/** Sets the file represented by this action. */
	public void setFile(File file) {
		this.file = file;
		setName(this.file.getName());
		setShortDescription(FileUtils.getDisplayPath(file) + File.separator + file.getName());
	}

	@Override
	public JMenuItem createMenuItem() {
		JMenuItem menuItem = new JMenuItem(this);
		addPropertyChangeListener(new ButtonPropertySync(menuItem));
		return menuItem;
	}
}
