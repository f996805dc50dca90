package com.lorrodor.shasta.menu;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Context menu of the capture settings list (ui4.CaptureSettingsPanel2): edit, add, duplicate,
 * delete, move up, move down and restore defaults. Each item reports to the list panel, which
 * tells them apart by the getters.
 */
public class CapturePopupMenu extends JPopupMenu {

	private final JMenuItem editItem;
	private final JMenuItem addItem;
	private final JMenuItem duplicateItem;
	private final JMenuItem deleteItem;
	private final JMenuItem moveUpItem;
	private final JMenuItem moveDownItem;
	private final JMenuItem restoreDefaultsItem;

	public CapturePopupMenu(ActionListener listener) {
		editItem = createItem(listener, "edit");
		addItem = createItem(listener, "add");
		duplicateItem = createItem(listener, "duplicate");
		deleteItem = createItem(listener, "delete");
		moveUpItem = createItem(listener, "moveUp");
		moveDownItem = createItem(listener, "moveDown");
		restoreDefaultsItem = createItem(listener, "restoreDefaults");

		add(editItem);
		addSeparator();
		add(addItem);
		add(duplicateItem);
		add(deleteItem);
		addSeparator();
		add(moveUpItem);
		add(moveDownItem);
		addSeparator();
		add(restoreDefaultsItem);
	}

	// The item's text comes from the resources by its name; tooltips stay off.
	private JMenuItem createItem(ActionListener listener, String name) {
		JMenuItem item = new NoTooltipMenuItem(this,
		    QResourceManager.getInstance().getString("captureSettings.menu." + name));
		item.addActionListener(listener);
		return item;
	}

	/** Shows the menu over the settings list at the given point. */
	public void show(Component invoker, Point location) {
		show(invoker, location.x, location.y);
	}

	public JMenuItem getEditItem() {
		return editItem;
	}

	public JMenuItem getAddItem() {
		return addItem;
	}

	public JMenuItem getDuplicateItem() {
		return duplicateItem;
	}

	public JMenuItem getDeleteItem() {
		return deleteItem;
	}

	public JMenuItem getMoveUpItem() {
		return moveUpItem;
	}

	public JMenuItem getMoveDownItem() {
		return moveDownItem;
	}

	public JMenuItem getRestoreDefaultsItem() {
		return restoreDefaultsItem;
	}
}
