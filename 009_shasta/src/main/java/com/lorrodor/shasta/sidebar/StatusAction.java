/*
 * StyleAction model for a StyleItem: it reads and writes the item's TextStyleSettings and
 * publishes a one-line summary of them as a property change. Setting a style also marks the
 * owner's view loaded, and the inherited action runs only while ConnectionManager reports
 * needsSave.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.menu.StyleAction;

import java.awt.event.ActionEvent;

/**
 * Model for editing the format of a StyleItem.
 */
class StatusAction extends StyleAction {
	private static String propertyName;
	final StyleItem owner;

	static {
		// Key built once per class load by XORing each char with one of five masks picked by index
		// modulo 5.
		char[] decoded = "".toCharArray();
		for (int i = 0, imax = decoded.length; i < imax; i++) {
			char x = decoded[i];
			switch (i % 5) {
			case 0:
				x = (char) (x ^ 0x2a);
				break;
			case 1:
				x = (char) (x ^ 0x6e);
				break;
			case 2:
				x = (char) (x ^ 0x3a);
				break;
			case 3:
				x = (char) (x ^ 0x2f);
				break;
			default:
				x = (char) (x ^ 0x27);
				break;
			}
			decoded[i] = x;
		}
		propertyName = new String(decoded).intern();
	}

	StatusAction(StyleItem owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (ConnectionManager.getInstance().needsSave()) super.actionPerformed(e);
	}

	@Override
	public TextStyleSettings getSelection() {
		return owner.getStyle();
	}

	@Override
	protected void setSelection(TextStyleSettings newStyle) {
		owner.setStyle(newStyle);
		// The summary is refreshed before the view is marked loaded, so listeners see the new text
		// first.
		updateText();
		PropertyHolder pane = owner.getEntry();
		pane.getOwner().setLoaded(true);
	}

	@Override
	public void updateState() {
		super.updateState();
		updateText();
	}

	private void updateText() {
		// Summary is label, space, size, then a suffix from StyleItem, plus one space-prefixed
		// word per enabled, visible or pending flag; with only isVisible true it ends in the size
		// suffix, a space and getHintKey().
		StringBuffer buffer = new StringBuffer();
		buffer.append(owner.getStyle().getLabel());
		buffer.append(" ");
		buffer.append(owner.getStyle().getSize());
		buffer.append(StyleItem.getTitleKey());
    	if (owner.getStyle().isEnabled()) {
			buffer.append(" ");
			buffer.append(StyleItem.getTextKey());
    	}
    	if (owner.getStyle().isVisible()) {
			buffer.append(" ");
			buffer.append(StyleItem.getHintKey());
    	}
		if (owner.getStyle().isPending()) {
			buffer.append(" ");
			buffer.append(StyleItem.getCaptionKey());
		}
		firePropertyChange(propertyName, null, buffer.toString());
	}

	@Override
	protected void beginEdit() {}

	@Override
	protected void endEdit() {}
}
