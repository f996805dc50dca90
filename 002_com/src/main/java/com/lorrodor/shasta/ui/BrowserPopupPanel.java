/*
 * Abstract Swing panel that builds five context popup menus once, in its constructor, and shows
 * one of them for the selection held by the AppModel singleton. Subclasses supply refresh and
 * clearSelection, and onEvent routes model change events to them by event type. The
 * updatingSelection flag is shared with subclasses. They set it while they change their own list
 * or table, so their selection listeners ignore those changes and do not send them back to
 * AppModel. An ancestor listener built with this panel is attached at construction.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.menu.ContextPopupMenu;

import java.awt.Font;
import java.awt.Point;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import com.lorrodor.shasta.action2.CloseDocumentAction;
import com.lorrodor.shasta.action.DeleteAction;
import com.lorrodor.shasta.action.DeleteAction2;
import com.lorrodor.shasta.action2.ExportAction;
import com.lorrodor.shasta.action2.ExportAction2;
import com.lorrodor.shasta.action.ImportAction;
import com.lorrodor.shasta.action2.ImportAction2;
import com.lorrodor.shasta.action2.OpenViewletAction;
import com.lorrodor.shasta.action.PropertiesAction;
import com.lorrodor.shasta.action.CloseItemAction;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.LocalFileNode;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.ViewletGroupNode;

public abstract class BrowserPopupPanel
	extends JPanel
	implements ItemEventListener {
	
	/**
	 * Each menu is built once and the same object is reused for every popup; showMenu picks which
	 * one to display.
	 */
	protected ContextPopupMenu baseMenu;
	protected ContextPopupMenu fileMenu;
	protected ContextPopupMenu specialMenu;
	protected ContextPopupMenu directoryMenu;
	protected ContextPopupMenu containerMenu;
	
	/**
	 * While true, subclasses' valueChanged handlers return early, so selection changes made in
	 * code are not published to AppModel.
	 */
	protected boolean updatingSelection = false;
	
	public BrowserPopupPanel() {
		super();

		// createBaseMenu is protected and called from this constructor, so an override runs before
		// the subclass's own fields are initialised.
		baseMenu = createBaseMenu();
		fileMenu = createFileMenu();
		specialMenu = createSpecialMenu();
		directoryMenu = createDirectoryMenu();
		containerMenu = createContainerMenu();

		addAncestorListener(new ViewAncestorListener(this));
	}
	
	protected abstract void refresh();
	
	protected abstract void clearSelection();
	
	/**
	 * Used when the current item is a ViewletGroupNode. Its extra entry is the viewlet-opening
	 * action, placed between two separators.
	 */
	private ContextPopupMenu createContainerMenu() {
		ContextPopupMenu item = new ContextPopupMenu();

		// The bold first entry is CloseItemAction, the same action a double click runs in the list
		// and table panels.
		JMenuItem m = CloseItemAction.instance.createMenuItem();
		// deriveFont keeps the item's family and size and changes only the style to bold.
		m.setFont(m.getFont().deriveFont(Font.BOLD));
		item.add(m);
		
		item.add(DeleteAction2.instance.createMenuItem());
		item.add(CloseDocumentAction.instance.createMenuItem());
		item.add(new JSeparator());
		
		item.add(OpenViewletAction.INSTANCE.createMenuItem());
		
		item.add(new JSeparator());

		item.add(PropertiesAction.instance.createMenuItem());
		
		return item;
	}
	
	/**
	 * Used for FileItemNode items. It adds import, export and a second delete entry to the common
	 * close, delete and properties entries.
	 */
	private ContextPopupMenu createDirectoryMenu() {
		ContextPopupMenu item = new ContextPopupMenu();

		JMenuItem m = CloseItemAction.instance.createMenuItem();
		m.setFont(m.getFont().deriveFont(Font.BOLD));
		item.add(m);
		
		item.add(DeleteAction2.instance.createMenuItem());
		item.add(CloseDocumentAction.instance.createMenuItem());
		item.add(new JSeparator());
		
		item.add(ImportAction.INSTANCE.createMenuItem());
		item.add(ExportAction.instance.createMenuItem());

		item.add(ImportAction2.instance.createMenuItem());
		item.add(DeleteAction.INSTANCE.createMenuItem());
		item.add(ExportAction2.instance.createMenuItem());
		
		item.add(new JSeparator());

		item.add(PropertiesAction.instance.createMenuItem());
		
		return item;
	}
	
	private ContextPopupMenu createFileMenu() {
		ContextPopupMenu item = new ContextPopupMenu();

		JMenuItem m = CloseItemAction.instance.createMenuItem();
		m.setFont(m.getFont().deriveFont(Font.BOLD));
		item.add(m);
		
		item.add(DeleteAction2.instance.createMenuItem());
		item.add(CloseDocumentAction.instance.createMenuItem());
		item.add(new JSeparator());
		
		item.add(PropertiesAction.instance.createMenuItem());
		
		return item;
	}
	
	private ContextPopupMenu createSpecialMenu() {
		ContextPopupMenu item = new ContextPopupMenu();

		JMenuItem m = CloseItemAction.instance.createMenuItem();
		m.setFont(m.getFont().deriveFont(Font.BOLD));
		item.add(m);
		
		item.add(DeleteAction2.instance.createMenuItem());
		item.add(CloseDocumentAction.instance.createMenuItem());
		item.add(new JSeparator());
		
		item.add(PropertiesAction.instance.createMenuItem());
		
		return item;
	}
	
	/**
	 * Fallback menu, and the only builder a subclass can override. Unlike the other four menus it
	 * has no DeleteAction2 entry.
	 */
	protected ContextPopupMenu createBaseMenu() {
		ContextPopupMenu item = new ContextPopupMenu();

		JMenuItem m = CloseItemAction.instance.createMenuItem();
		m.setFont(m.getFont().deriveFont(Font.BOLD));
		item.add(m);
		
		item.add(CloseDocumentAction.instance.createMenuItem());
		item.add(new JSeparator());
		
		item.add(PropertiesAction.instance.createMenuItem());
		
		return item;
	}
	
	/**
	 * The type tests use getCurrentItem, but the folder test looks at the first of getItems. When
	 * DISPLAY_CHILDREN is 0, the first matching case shows its menu and returns. Order: folder
	 * gives specialMenu, LocalFileNode gives fileMenu, FileItemNode gives directoryMenu,
	 * ViewletGroupNode gives containerMenu, anything else gives baseMenu. When DISPLAY_CHILDREN is
	 * non-zero, each matching case calls showAt and control carries on, ending with baseMenu.
	 */
	protected void showMenu(JComponent c, Point p) {
		int build = AppModel.DISPLAY_CHILDREN;
		TreeNode item = AppModel.getInstance().getCurrentItem();
		LinkedList l = AppModel.getInstance().getItems();
		
		// With no selected items no menu is shown at all.
		if ((l == null) || (l.isEmpty()))
			return;
		
		if (((TreeNode) l.getFirst()).isFolder()) {
			specialMenu.showAt(c, p);
			if (build == 0)
				return;
		}
		if (item instanceof LocalFileNode) {
			fileMenu.showAt(c, p);
			if (build == 0)
				return;
		}
		if (item instanceof FileItemNode) {
			directoryMenu.showAt(c, p);
			if (build == 0)
				return;
		}
		if (item instanceof ViewletGroupNode) {
			containerMenu.showAt(c, p);
			if (build == 0)
				return;
		}
		baseMenu.showAt(c, p);
	}
	
	@Override
	public void onEvent(ChangeEvent2 event) {
		// Types 1, 3, 4 and 6 call refresh. When DISPLAY_CHILDREN is 0, handling stops there, so
		// such an event never also clears the selection.
		if (((event.getType() == 1) || (event.getType() == 6)) || (event.getType() == 4) ||
				(event.getType() == 3)) { // refresh
			refresh();
			if (AppModel.DISPLAY_CHILDREN == 0)
				return;
		}
		// Type 2 means the selection changed. The source test keeps the panel that published it,
		// via setItems(l, this), from wiping out its own highlight, while every other panel clears
		// its selection.
		if ((event.getType() == 2) && (event.getSource() != this)) { // update selection
			clearSelection();
		}
	}
}
