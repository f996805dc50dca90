/*
 * Action model that lets the user pick an ItemTool's Bundle from a SelectionDialog built over the
 * tool's getItems list. It names itself from a formatted resource string and the tool label, and
 * remembers where the dialog was last placed so the next one opens there. On OK, handle stores the
 * selection in the tool, refreshes state and marks the owning view loaded; updateState then
 * publishes the item's display name as a property change.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.ui2.SelectionDialog;
import com.lorrodor.shasta.bb.dialog.Callback;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.LinkedList;

/**
 * Model for choosing the item of an ItemTool out of a list.
 */
class ItemChooserAction extends BaseAction implements Callback {
	/**
	 * Screen position of the last closed dialog; null before the first one, so that dialog keeps
	 * its default placement.
	 */
	private Point lastLocation;
	private static String[] strings;
	final ItemTool owner;

	static {
		// Both entries use the same five masks cycled by index modulo 5; slot 0 is the pattern
		// formatted into the action name, slot 1 the property key.
		String[] array = new String[2];
		{
			char[] decoded = "".toCharArray();
			for (int i = 0, imax = decoded.length; i < imax; i++) {
				char x = decoded[i];
				switch (i % 5) {
				case 0:
					x = (char) (x ^ 0x1a);
					break;
				case 1:
					x = (char) (x ^ 0x73);
					break;
				case 2:
					x = (char) (x ^ 0x2b);
					break;
				case 3:
					x = (char) (x ^ 0x23);
					break;
				default:
					x = (char) (x ^ 0x5a);
					break;
				}
				decoded[i] = x;
			}
			array[0] = new String(decoded).intern();
		}
		{
			char[] decoded = "".toCharArray();
			for (int i = 0, imax = decoded.length; i < imax; i++) {
				char x = decoded[i];
				switch (i % 5) {
				case 0:
					x = (char) (x ^ 0x1a);
					break;
				case 1:
					x = (char) (x ^ 0x73);
					break;
				case 2:
					x = (char) (x ^ 0x2b);
					break;
				case 3:
					x = (char) (x ^ 0x23);
					break;
				default:
					x = (char) (x ^ 0x5a);
					break;
				}
				decoded[i] = x;
			}
			array[1] = new String(decoded).intern();
		}
		strings = array;
	}

	public ItemChooserAction(ItemTool owner) {
		super();
		this.owner = owner;
		setName(ResourceManager.getInstance().formatString(strings[0], (Object) owner.getLabel()));
		setShortDescription(getName4());
		setSmallIcon(owner.getIcon());
	}

	public void actionPerformed(ActionEvent e) {
		// Nothing opens unless ConnectionManager reports needsSave.
		if (!ConnectionManager.getInstance().needsSave()) return;
		LinkedList items = owner.getItems();
		SelectionDialog dialog = new SelectionDialog(Application.getInstance().getFrame(), owner.getLabel(), items);
		dialog.setListener(this);
		Bundle currentItem = owner.getItem();
		if (currentItem != null) dialog.selectItem(currentItem);
		if (lastLocation != null) dialog.setLocation(lastLocation);
		boolean okPressed = dialog.showModal();
		// Location is read before dispose so the next dialog reuses it; the listener is cleared
		// once the dialog is gone.
		lastLocation = dialog.getLocation();
		dialog.dispose();
		dialog.setListener(null);
		if (!okPressed) return;
		handle(dialog);
	}

	public void handle(Object response) {
		SelectionDialog dialog = (SelectionDialog) response;
		owner.setItem((Bundle) dialog.getSelectedItem());
		updateState();
		PropertyHolder pane = owner.getEntry();
		pane.getOwner().setLoaded(true);
	}

	@Override
	public void updateState() {
		super.updateState();
		notifyItemChanged();
	}

	private void notifyItemChanged() {
		// Requires the tool to hold an item, since getName2 is called on it directly.
		Object displayName = owner.getItem().getName2();
		firePropertyChange(strings[1], null, displayName);
	}

	@Override
	protected void beginEdit() {}

	@Override
	protected void endEdit() {}
}
