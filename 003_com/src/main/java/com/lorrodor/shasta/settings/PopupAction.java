/*
 * Opens an ItemComboDialog for choosing a Skin on a ChoiceNode, after SchemeManager confirms the
 * scheme is saved. On first use it places the dialog just below the PaintedButton that fired the
 * event; later openings reuse the location where the previous dialog was left. A confirmed choice
 * is written back to the owner, announced as a property change carrying the skin's name, and marks
 * the owner's document as loaded.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.ui3.ItemComboDialog;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Action that opens a popup dialog for a choice.
 */
class PopupAction extends BaseAction {
	final ChoiceNode owner;
	
	public PopupAction(ChoiceNode owner) {
		super(labels[2]);
		this.owner = owner;
		setSmallIconFromPath(labels[3]);
		setDisabledIconFromPath(labels[1]);
	}
	
	public void actionPerformed(ActionEvent event) {
		if (!SchemeManager.getInstance().ensureSaved()) {
			return;
		}
		ItemComboDialog dialog = new ItemComboDialog(Application.getInstance().getFrame());
		if (lastLocation == null) {
			if (event.getSource() instanceof PaintedButton) {
				PaintedButton b = (PaintedButton)event.getSource();
				Point p = b.getLocation();
				Dimension size = b.getSize();
				// getLocation is relative to the parent, so the point is converted from the
				// parent's coordinate space. Adding the height puts the dialog's top at the
				// button's bottom: a 20-pixel-tall button at screen point (100, 40) places the
				// dialog at (100, 60).
				SwingUtilities.convertPointToScreen(p, b.getParent());
				dialog.setLocation(p.x, p.y + size.height);
				if (ColorSectionBase.useSchemeColors) {
					dialog.setLocation(lastLocation);
				}
			}
		}
		else {
			dialog.setLocation(lastLocation);
		}
		dialog.setSelectedItem(owner.getSelectedItem());
		if (dialog.showModal()) {
			Skin l = dialog.getSelectedItem();
			owner.setSelectedItem(l);
			firePropertyChange(labels[0], null, l.getName());
			owner.getSection().getDocument().setLoaded(true);
		}
		// Saved after a cancel as well as a confirm.
		lastLocation = dialog.getLocation();
		dialog.dispose();
	}
	
	protected void beginStateChange() {
	}
	
	protected void endStateChange() {
	}
	
	public void refresh() {
		super.updateState();
		// Requires the owner to have a selected item, whose name becomes the new property value.
		firePropertyChange(labels[0], null, owner.getSelectedItem().getName());
	}
	
	private Point lastLocation;
	
	private static final String[] labels = {
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	/** Removes the XOR mask from an encoded string constant. */
	private static String decode(String s) {
		final char[] c = s.toCharArray();
		// Each character is XORed with one of five fixed values chosen by its index mod 5, and the
		// result is interned.
		for (int n = 0; n < c.length; n++) {
			int key;
			switch (n % 5) {
			case 0: key = 96; break;
			case 1: key = 66; break;
			case 2: key = 78; break;
			case 3: key = 3; break;
			default: key = 33; break;
			}
			c[n] = (char)(c[n] ^ key);
		}
		return new String(c).intern();
	}
}
