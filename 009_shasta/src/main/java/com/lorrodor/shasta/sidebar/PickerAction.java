/*
 * Action model that lets the user choose a Skin for a ProfileItem in an ItemChooserDialog. The
 * first dialog is positioned under the ImageButton that fired the event, later ones reuse the last
 * closed location. On OK the skin is written to the owner, its name is fired as a property change
 * and the owner's view is marked loaded; updateState fires the same property from the current
 * source. Four strings made at class load give the property key, two icon paths and the action
 * name.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.ui2.ItemChooserDialog;
import com.lorrodor.shasta.widgets.ImageButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Model for choosing the skin of a ProfileItem from a dialog.
 */
class PickerAction extends BaseAction {
	/**
	 * Null until a dialog has been closed once.
	 */
	private Point lastLocation;
	private static String[] strings;
	final ProfileItem owner;

	static {
		// All four entries use the same five masks chosen by index modulo 5; index 4 or 9 uses
		// 0xe.
		String[] array = new String[4];
		{
			char[] decoded = "".toCharArray();
			for (int i = 0, imax = decoded.length; i < imax; i++) {
				char x = decoded[i];
				switch (i % 5) {
				case 0:
					x = (char) (x ^ 0x34);
					break;
				case 1:
					x = (char) (x ^ 0x48);
					break;
				case 2:
					x = (char) (x ^ 0x51);
					break;
				case 3:
					x = (char) (x ^ 0x34);
					break;
				default:
					x = (char) (x ^ 0xe);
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
					x = (char) (x ^ 0x34);
					break;
				case 1:
					x = (char) (x ^ 0x48);
					break;
				case 2:
					x = (char) (x ^ 0x51);
					break;
				case 3:
					x = (char) (x ^ 0x34);
					break;
				default:
					x = (char) (x ^ 0xe);
					break;
				}
				decoded[i] = x;
			}
			array[1] = new String(decoded).intern();
		}
		{
			char[] decoded = "".toCharArray();
			for (int i = 0, imax = decoded.length; i < imax; i++) {
				char x = decoded[i];
				switch (i % 5) {
				case 0:
					x = (char) (x ^ 0x34);
					break;
				case 1:
					x = (char) (x ^ 0x48);
					break;
				case 2:
					x = (char) (x ^ 0x51);
					break;
				case 3:
					x = (char) (x ^ 0x34);
					break;
				default:
					x = (char) (x ^ 0xe);
					break;
				}
				decoded[i] = x;
			}
			array[2] = new String(decoded).intern();
		}
		{
			char[] decoded = "".toCharArray();
			for (int i = 0, imax = decoded.length; i < imax; i++) {
				char x = decoded[i];
				switch (i % 5) {
				case 0:
					x = (char) (x ^ 0x34);
					break;
				case 1:
					x = (char) (x ^ 0x48);
					break;
				case 2:
					x = (char) (x ^ 0x51);
					break;
				case 3:
					x = (char) (x ^ 0x34);
					break;
				default:
					x = (char) (x ^ 0xe);
					break;
				}
				decoded[i] = x;
			}
			array[3] = new String(decoded).intern();
		}
		strings = array;
	}

	public PickerAction(ProfileItem owner) {
		// Slot 3 serves as the action name, slots 1 and 2 as the enabled and disabled icon paths.
		super(strings[3]);
		this.owner = owner;
		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[2]);
	}

	public void actionPerformed(ActionEvent e) {
		// Nothing opens unless ConnectionManager reports needsSave.
		if (!ConnectionManager.getInstance().needsSave()) return;
		ItemChooserDialog dialog = new ItemChooserDialog(Application.getInstance().getFrame());
		if (lastLocation == null) {
			if (e.getSource() instanceof ImageButton) {
				ImageButton imageButton = (ImageButton) e.getSource();
				Point p = imageButton.getLocation();
				Dimension d = imageButton.getSize();
				// getLocation is relative to the parent, so it is converted to screen coordinates;
				// the dialog then opens just below the button, e.g. a button at screen (100, 40)
				// with height 24 puts it at (100, 64).
				SwingUtilities.convertPointToScreen(p, imageButton.getParent());
				dialog.setLocation(p.x, p.y + d.height);
				// With stopAfterFirst set, that placement is then replaced by lastLocation.
				if (PropertyBase.stopAfterFirst) dialog.setLocation(lastLocation);
			}
		} else {
			dialog.setLocation(lastLocation);
		}			
		// Preselects the owner's current skin so the list opens on it.
		dialog.setSelectedItem(owner.getSource());
		boolean okPressed = dialog.showModal();
		if (okPressed) {
			Skin selectedCharacter = dialog.getSelectedItem();
			owner.setSource(selectedCharacter);
			firePropertyChange(strings[0], null, selectedCharacter.getName());
			PropertyHolder pane = owner.getEntry();
			pane.getOwner().setLoaded(true);
		}
		// Saved whether or not OK was pressed, and before dispose.
		lastLocation = dialog.getLocation();
		dialog.dispose();
	}

	@Override
	public void updateState() {
		super.updateState();
		// Requires the owner to have a source, since getName is called on it directly.
		firePropertyChange(strings[0], null, owner.getSource().getName());
	}

	@Override
	protected void beginEdit() {}

	@Override
	protected void endEdit() {}
}
