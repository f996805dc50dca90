/*
 * A StyleAction that edits a ConfigNode's text style settings. The inherited edit flow starts only
 * once the project manager confirms saving; it reads the current settings through getSelection and
 * writes the result back through setSelection. Each write and each updateState rebuilds a summary
 * label and fires it as a property change, and each write also marks the node's entry dirty.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.menu.StyleAction;
import com.lorrodor.shasta.model.TextStyleSettings;

import java.awt.event.ActionEvent;

class StatusUpdateAction extends StyleAction {
	StatusUpdateAction(ConfigNode owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {

		if (ProjectManager.getInstance().confirmSave()) {
			super.actionPerformed(actionevent);
		}
	}

	@Override
	public TextStyleSettings getSelection() {
		TextStyleSettings settings = owner.getSettings();
		return settings;
	}

	@Override
	protected void setSelection(TextStyleSettings settings) {
		owner.setSettings(settings);
		updateLabel();
		owner.getEntry().setDirty(true);
	}

	@Override
	protected void beginEdit() {
	}

	@Override
	protected void endEdit() {
	}

	@Override
	public void updateState() {
		super.updateState();
		updateLabel();
	}

	private void updateLabel() {

		// Builds the label, a space, the size and the title text, then appends one space-prefixed
		// text for each of the pending, enabled and visible flags that is set. For example, with
		// only enabled set the result is label, space, size, title text, space, hint text.
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(owner.getSettings().getLabel());

		stringbuffer.append(" ");
		stringbuffer.append(owner.getSettings().getSize());

		stringbuffer.append(ConfigNode.getTitleText());

		if (owner.getSettings().isPending()) {
			stringbuffer.append(" ");
			stringbuffer.append(ConfigNode.getNameText());
		}

		if (owner.getSettings().isEnabled()) {
			stringbuffer.append(" ");
			stringbuffer.append(ConfigNode.getHintText());
		}

		if (owner.getSettings().isVisible()) {
			stringbuffer.append(" ");
			stringbuffer.append(ConfigNode.getTipText());
		}

		firePropertyChange(DETAIL_PROPERTY, null, stringbuffer
				.toString());
	}

	// Undoes the XOR masking of the string constants.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 79;
				break;
			case 3:
				key = 87;
				break;
			default:
				key = 76;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private final ConfigNode owner;
	private static final String DETAIL_PROPERTY = decode("");

}
