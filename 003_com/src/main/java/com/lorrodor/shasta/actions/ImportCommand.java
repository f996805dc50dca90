/*
 * Adds content to the tree in one of two ways, depending on the current node. On a ViewletCatalog,
 * a click on the toolbar button drops down a popup built once in the constructor from three other
 * actions' menu items. On a locked FileItemNode, a modal MetadataDialog collects a path, name,
 * description and notes, and an UploadTask is started once the path passes two checks.
 * isApplicable and actionPerformed test these cases in the same order, both behind the
 * running-task check.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.browser.FileUtils;
import com.lorrodor.shasta.browser.MetadataDialog;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.ViewletFileItem;
import com.lorrodor.shasta.filetree.ViewletCatalog;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.ui2.PaintedButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JMenuItem;

public class ImportCommand extends GuardedCommand
{
	public static ImportCommand INSTANCE;
	/**
	 * Popup shared by every catalog click; it is filled once in the constructor.
	 */
	private final ContextPopupMenu menu;
	private static final String[] strings;

	static
	{
		strings = new String[3];
		strings[0] = fromXorChars("".toCharArray());
		strings[1] = fromXorChars("".toCharArray());
		strings[2] = fromXorChars("".toCharArray());
		INSTANCE =new ImportCommand();
	}

    public ImportCommand()
    {
        super(strings[0]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
        menu = new ContextPopupMenu();
        // The menu order is fixed as choose folder, import database, export file; each of these
        // action instances is read while this class initializes.
        JMenuItem newLibraryMenu = ChooseFolderAction.instance.createPlainMenuItem();
        menu.add(newLibraryMenu);
        JMenuItem importMenuItem = ImportDatabaseAction.instance.createPlainMenuItem();
        menu.add(importMenuItem);
        JMenuItem exportMenuItem = ExportFileAction.instance.createPlainMenuItem();
        menu.add(exportMenuItem);
    }

	/**
	 * enabled for the root node or a project folder
	 *  */
    @Override
    public boolean isApplicable()
    {
    	if (!super.isApplicable())
    		return false;
		Config instance = Config.getInstance();
		TreeNode selectedItem = instance.getCurrent();
		if (selectedItem instanceof ViewletCatalog)
		{
			return true;
		}
        return isEditableItemSelected();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    	if (!isApplicable())
            return;
		Config controller = Config.getInstance();
		TreeNode selectedItem = controller.getCurrent();
		if (selectedItem instanceof ViewletCatalog)
		{
			// The menu is placed relative to the button that fired the event, so an event from any
			// other source does nothing.
			if (!(e.getSource() instanceof PaintedButton))
				return;
			PaintedButton comp = (PaintedButton)e.getSource();
			Dimension size = comp.getSize();
			// (0, height) is the button's bottom-left corner, so on a 30-pixel-high button the
			// menu appears 30 pixels below the button's top edge.
			Point location = new Point(0, size.height);
			menu.showAt(comp, location);
			return;
		}
	    if (isEditableItemSelected())
	    {
		    FileItemNode group = (FileItemNode)controller.getCurrent();
		    MetadataDialog dialog = new MetadataDialog(Application.getInstance().getFrame(), true);
		    boolean commit = dialog.showModal();
		    // The dialog is disposed as soon as it closes, and its getters are read afterwards for
		    // the entered values.
		    dialog.dispose();
		    if (commit)
		    {
			    File path = dialog.getPath();
			    String name = dialog.getNameText();
			    String description = dialog.getDescription();
			    String notes = dialog.getNotes();
			    // A path that FileUtils.isCurrentFile reports shows the copy error, and a path
			    // that does not exist shows the delete error; either case returns without starting
			    // a task.
			    if (FileUtils.isCurrentFile(path))
			    {
				    FileUtils.showCopyError(path);
				    return;
			    }
			    if (!path.exists())
			    {
				    FileUtils.showDeleteError(path);
				    return;
			    }
		    	UploadTask uploadTask = new UploadTask(group, path, name, description, notes);
		    	uploadTask.start();
		    }
		    return;
	    }
	    if (isSingleItemSelected())
	    {
		    MetadataDialog dialog = new MetadataDialog(Application.getInstance().getFrame(), true);
		    dialog.showModal();
		    return;
	    }
    }

	/**
	 * Looks at the current node, not the selection list, and requires a FileItemNode that is
	 * locked.
	 */
	private boolean isEditableItemSelected()
	{
		Config instance = Config.getInstance();
		TreeNode selectedItem = instance.getCurrent();
		if (!(selectedItem instanceof FileItemNode))
			return false;
		FileItemNode group = (FileItemNode)selectedItem;
		if (!group.isLocked())
			return false;
		return true;
	}

	/**
	 * True for a selection list of exactly one ViewletFileItem.
	 */
	private boolean isSingleItemSelected()
	{
		LinkedList selections = Config.getInstance().getSelected();
		if (selections == null || selections.size() != 1)
			return false;
		Object selectedNode = selections.getFirst();
		if (!(selectedNode instanceof ViewletFileItem))
			return false;
		return true;
	}

	// decodes a string masked with a repeating five-value XOR key
	private static String fromXorChars(char[] xorChars)
	{
		// Works on the array in place; the mask repeats every five characters, and the result is
		// interned.
		for (int i = 0; i < xorChars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 84;
					break;
				case 1:
					mask = 127;
					break;
				case 2:
					mask = 116;
					break;
				case 3:
					mask = 20;
					break;
				default:
					mask = 82;
					break;
			}
			xorChars[i] = (char) (xorChars[i] ^ mask);
		}
		return new String(xorChars).intern();
	}
}
