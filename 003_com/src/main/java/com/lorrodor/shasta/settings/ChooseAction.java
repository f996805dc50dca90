/*
 * Lets the user pick a new value for a ChoiceSetting. actionPerformed first asks SchemeManager to
 * make sure the scheme is saved, then shows a modal ChooserDialog over the owner's items with the
 * current value preselected. On confirmation, handle stores the selection on the owner and marks
 * the document loaded. The dialog's position is kept in lastLocation between openings, and refresh
 * pushes the name of the owner's current value to listeners as a property change.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.filechooser.Callback;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog4.ChooserDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Opens a list dialog for choosing the value of a choice setting.
 */
class ChooseAction extends BaseAction implements Callback {
	private static final String[] labels = {
		decode(""),
		decode("")
	};
	
	final ChoiceSetting owner;
	
	public ChooseAction(ChoiceSetting owner) {
		this.owner = owner;
		// ChoiceSetting's constructor creates this action, so getTitle4 and getIcon run here
		// before the subclass's own field initialisers have run.
		setName(QResourceManager.getInstance().getFormattedString(labels[0], owner.getTitle4()));
		setShortDescription(getName4());
		setSmallIcon(owner.getIcon());
	}
	
	public void actionPerformed(ActionEvent event) {
		if (!SchemeManager.getInstance().ensureSaved()) {
			return;
		}
		List items = owner.getItems();
		ChooserDialog dialog = new ChooserDialog(Application.getInstance().getFrame(),
			owner.getTitle4(),
			items);
		dialog.setListener(this);
		BaseSkin v = owner.getValue();
		if (v != null) {
			dialog.selectItem(v);
		}
		if (lastLocation != null) {dialog.setLocation(lastLocation);}
		boolean ok = dialog.showModal();
		// The location is saved whether or not the user confirmed, so the next dialog reopens
		// where this one was left.
		lastLocation = dialog.getLocation();
		dialog.dispose();
		dialog.setListener((Callback)null);
		if (!ok) {return;}
		handle(dialog);
	}

	/**
	 * Receives the dialog itself rather than the chosen item, and reads the selection from it.
	 */
	public void handle(Object value) {
		ChooserDialog dialog = (ChooserDialog)value;
		owner.setValue((BaseSkin)dialog.getSelectedItem());
		refresh();
		owner.getSection().getDocument().setLoaded(true);
	}

	protected void beginStateChange() {
	}
	
	protected void endStateChange() {
	}
	
	public void refresh() {
		super.updateState();
		updateCaption();
	}
	
	private void updateCaption() {
		// Expects the owner to have a value, since getName2 is called on it without a null check.
		firePropertyChange(labels[1], null, owner.getValue().getName2());
	}
	
	private Point lastLocation;
	
	/** Removes the XOR mask from an encoded string constant. */
	private static String decode(String s) {
		final char[] c = s.toCharArray();
		// Each character is XORed with one of five fixed values chosen by its index mod 5, and the
		// result is interned.
		for (int n = 0; n < c.length; n++) {
			int key;
			switch (n % 5) {
			case 0: key = 8; break;
			case 1: key = 120; break;
			case 2: key = 23; break;
			case 3: key = 123; break;
			default: key = 51; break;
			}
			c[n] = (char)(c[n] ^ key);
		}
		return new String(c).intern();
	}
}
