/*
 * Abstract Swing panel that owns five context popup menus, each built once in the constructor from
 * shared action singletons, and shows one of them based on the Session's current selection.
 * Subclasses supply refresh and clearSelection, which handleEvent calls in response to change
 * events. The suppressSelection flag is raised by FileTablePanel around its own selection
 * clearing, so its selection listener ignores that change. An ancestor listener is attached at
 * construction.
 */
package com.lorrodor.shasta.tables;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.task.action.ArchiveAction;
import com.lorrodor.shasta.tables.action.CategoryAction;
import com.lorrodor.shasta.tables.action.ConvertAction;
import com.lorrodor.shasta.task.action.CopyAction;
import com.lorrodor.shasta.tables.action.DefaultAction;
import com.lorrodor.shasta.task.action.DeleteAction;
import com.lorrodor.shasta.task.action.ExportAction;
import com.lorrodor.shasta.tables.action.PropertiesAction;
import com.lorrodor.shasta.tables.action.RefreshAction;
import com.lorrodor.shasta.task.action.SingleItemAction;
import com.lorrodor.shasta.tables.item.CategoryNode;
import com.lorrodor.shasta.tables.item.FileNode;
import com.lorrodor.shasta.tables.item.FileSystemNode;
import com.lorrodor.shasta.tables.item.LibraryNode;

import java.awt.Font;
import java.awt.Point;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public abstract class ContextMenuPanel extends JPanel implements ItemListener2 {

	protected ContextPopupMenu rootMenu;

	protected ContextPopupMenu fileMenu;

	protected ContextPopupMenu folderMenu;

	protected ContextPopupMenu directoryMenu;

	protected ContextPopupMenu multiMenu;

	/**
	 * buildRootMenu is protected and can be overridden, and it is called from this constructor. An
	 * override therefore runs before the subclass's own fields are initialised.
	 */
	public ContextMenuPanel() {

		rootMenu = buildRootMenu();

		fileMenu = buildFileMenu();

		folderMenu = buildFolderMenu();

		directoryMenu = buildDirectoryMenu();

		multiMenu = buildMultiMenu();

		addAncestorListener(new PanelAncestorListener(this));
	}

	protected abstract void refresh();

	protected abstract void clearSelection();

	/**
	 * While this flag is true, FileTablePanel.valueChanged drops selection events instead of
	 * publishing them to the Session.
	 */
	protected boolean suppressSelection = false;

	/**
	 * Every builder puts the default action first and in bold, matching the action FileTablePanel
	 * runs on a double-click.
	 */
	private ContextPopupMenu buildMultiMenu() {
		ContextPopupMenu menu = new ContextPopupMenu();

		JMenuItem mi;

		mi = DefaultAction.INSTANCE.createMenuItem();
		mi.setFont(mi.getFont().deriveFont(Font.BOLD));
		menu.add(mi);

		menu.add(DeleteAction.INSTANCE.createMenuItem());
		menu.add(RefreshAction.INSTANCE.createMenuItem());

		menu.add(new JSeparator());
		menu.add(CategoryAction.INSTANCE.createMenuItem());

		menu.add(new JSeparator());
		menu.add(PropertiesAction.INSTANCE.createMenuItem());

		return menu;
	}

	/**
	 * Extends the file menu's items with export, archive, copy, convert and single-item actions;
	 * showMenu uses this menu when the selected item is a FileNode.
	 */
	private ContextPopupMenu buildDirectoryMenu() {
		ContextPopupMenu menu = new ContextPopupMenu();

		JMenuItem mi;

		mi = DefaultAction.INSTANCE.createMenuItem();
		mi.setFont(mi.getFont().deriveFont(Font.BOLD));
		menu.add(mi);

		menu.add(DeleteAction.INSTANCE.createMenuItem());
		menu.add(RefreshAction.INSTANCE.createMenuItem());

		menu.add(new JSeparator());
		menu.add(ExportAction.INSTANCE.createMenuItem());
		menu.add(ArchiveAction.INSTANCE.createMenuItem());
		menu.add(CopyAction.INSTANCE.createMenuItem());
		menu.add(ConvertAction.INSTANCE.createMenuItem());
		menu.add(SingleItemAction.INSTANCE.createMenuItem());

		menu.add(new JSeparator());
		menu.add(PropertiesAction.INSTANCE.createMenuItem());

		return menu;
	}

	private ContextPopupMenu buildFileMenu() {
		ContextPopupMenu menu = new ContextPopupMenu();

		JMenuItem mi;

		mi = DefaultAction.INSTANCE.createMenuItem();
		mi.setFont(mi.getFont().deriveFont(Font.BOLD));
		menu.add(mi);

		menu.add(DeleteAction.INSTANCE.createMenuItem());
		menu.add(RefreshAction.INSTANCE.createMenuItem());

		menu.add(new JSeparator());
		menu.add(PropertiesAction.INSTANCE.createMenuItem());

		return menu;
	}

	private ContextPopupMenu buildFolderMenu() {
		ContextPopupMenu menu = new ContextPopupMenu();

		JMenuItem mi;

		mi = DefaultAction.INSTANCE.createMenuItem();
		mi.setFont(mi.getFont().deriveFont(Font.BOLD));
		menu.add(mi);

		menu.add(DeleteAction.INSTANCE.createMenuItem());
		menu.add(RefreshAction.INSTANCE.createMenuItem());

		menu.add(new JSeparator());
		menu.add(PropertiesAction.INSTANCE.createMenuItem());

		return menu;
	}

	/**
	 * Unlike the other builders, the root menu has no delete entry. It is the menu shown when no
	 * other case matches.
	 */
	protected ContextPopupMenu buildRootMenu() {
		ContextPopupMenu menu = new ContextPopupMenu();

		JMenuItem mi;

		mi = DefaultAction.INSTANCE.createMenuItem();
		mi.setFont(mi.getFont().deriveFont(Font.BOLD));
		menu.add(mi);

		menu.add(RefreshAction.INSTANCE.createMenuItem());

		menu.add(new JSeparator());
		menu.add(PropertiesAction.INSTANCE.createMenuItem());

		return menu;
	}

	/**
	 * The checks run in this order: a folder as the first element of the selection list, then the
	 * selected item being a FileSystemNode, a FileNode or a CategoryNode. The root menu is the
	 * fallback when none of these match.
	 */
	protected void showMenu(JComponent source, Point location) {
		boolean verifyBreak = (LoggerFactory.stopFlag != 0);

		LibraryNode selectedItem = Session.getInstance().getSelectedItem();
		LinkedList<?> selectedItems = Session.getInstance().getSelectedItems();

		// getFirst throws NoSuchElementException on an empty list, so at least one item must be
		// selected. The cast also requires LibraryNode elements.
		LibraryNode firstNode = (LibraryNode) selectedItems.getFirst();
		if (firstNode.isFolder()) {
			folderMenu.showAt(source, location);

			if (!verifyBreak) {
				return;
			}
		}

		if (selectedItem instanceof FileSystemNode) {
			fileMenu.showAt(source, location);

			if (!verifyBreak) {
				return;
			}
		}

		if (selectedItem instanceof FileNode) {
			directoryMenu.showAt(source, location);

			if (!verifyBreak) {
				return;
			}
		}

		if (selectedItem instanceof CategoryNode) {
			multiMenu.showAt(source, location);

			if (!verifyBreak) {
				return;
			}
		}

		rootMenu.showAt(source, location);
	}

	/**
	 * Event types 1, 3, 4 and 6 trigger refresh. Type 2 clears this panel's selection only when
	 * another object sent the event, so the panel that made a selection does not wipe it out.
	 */
	public void handleEvent(ChangeEvent2 command) {

		int cmd = command.getType();

		if (cmd == 1 || cmd == 6 || cmd == 4
				|| cmd == 3) {
			refresh();
			if (!(LoggerFactory.stopFlag != 0)) {
				return;
			}
		}

		if (cmd == 2 && command.getSource() != this) {
			clearSelection();
		}
	}
}
