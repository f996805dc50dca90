package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.browse.FileNode;
import com.lorrodor.shasta.browse.LibraryItem;
import com.lorrodor.shasta.browse.RepositoryItem;
import com.lorrodor.shasta.browse.ViewletFolderItem;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui4.FileChooserDialog;
import com.lorrodor.shasta.ui4.SelectionManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * What OpenAction falls back to for selected repository files that cannot be opened
 * here: asks for a destination directory and checks the files out there
 * (SaveItemsTask), confirming before existing files are overwritten. The copy for the
 * library browser of 010 action.MoveAction (the fallback of its OpenAction), whose
 * label, icons and overwrite message it shows.
 */
public class FallbackOpenAction extends EnabledWhenIdleAction
{
	public static final FallbackOpenAction instance = new FallbackOpenAction();

	/** the directory chooser, made on first use */
	private FileChooserDialog chooser;

	private FallbackOpenAction()
	{
		super(null);
		setName(MoveAction.INSTANCE.getName4());
		setShortDescription(MoveAction.INSTANCE.getShortDescription());
		setSmallIcon(MoveAction.INSTANCE.getSmallIcon());
		setDisabledIcon(MoveAction.INSTANCE.getDisabledIcon());
	}

	/**
	 * Enabled while idle for a selection of repository files (no folders) that are
	 * not checked out.
	 */
	@Override
	public boolean isEnabled()
	{
		if (!super.isEnabled()) return false;

		LinkedList<LibraryItem> items = SelectionManager.getInstance().getSelectedItems();
		if (items == null || items.isEmpty()) return false;

		for (LibraryItem item : items)
		{
			if (!(item instanceof RepositoryItem)) return false;
			RepositoryItem file = (RepositoryItem)item;
			if (!file.isLeaf() || file.isPublished()) return false;
		}
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		execute();
	}

	public void execute()
	{
		if (!isEnabled()) return;

		SelectionManager manager = SelectionManager.getInstance();
		LinkedList<LibraryItem> items = new LinkedList<LibraryItem>(manager.getSelectedItems());

		if (chooser == null)
			chooser = new FileChooserDialog(Application.getInstance().getFrame(), true);
		chooser.setFile(DocumentController.getInstance().getDirectory());
		if (!chooser.showModal()) return;

		File directory = chooser.getFile();

		// ask before overwriting files that are already there
		for (Iterator<LibraryItem> iter = items.iterator(); iter.hasNext(); )
		{
			RepositoryItem item = (RepositoryItem)iter.next();
			File target = new File(directory, item.getFileInfo().getName());
			if (!target.exists()) continue;

			String message = QResourceManager.getInstance().getFormattedString(
				MoveAction.messagePattern, target.getAbsolutePath());
			int option = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
				message, MoveAction.title, JOptionPane.YES_NO_CANCEL_OPTION);
			if (option == JOptionPane.CANCEL_OPTION) return;
			if (option == JOptionPane.NO_OPTION) iter.remove();
		}

		LibraryItem current = manager.getCurrent();
		if (current instanceof FileNode)
		{
			ViewletFolderItem folder = ((FileNode)current).findViewletFolder();
			new SaveItemsTask(folder, items, directory.getAbsolutePath()).start();
		}
	}
}
