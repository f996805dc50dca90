/*
 * Lets the style editor inherited from StyleAction edit the TextStyleSettings of an
 * ObjectSettingNode, reading and writing them through the node's static peekSetting and
 * pokeSetting. Editing starts only once SchemeManager reports the scheme saved. After each edit or
 * state update, updateText builds a one-line summary of the settings and fires it as a property
 * change.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.menu.StyleAction;
import com.lorrodor.shasta.model.TextStyleSettings;

import java.awt.event.ActionEvent;

/**
 * Edits the display style of an object setting and shows a summary of it.
 */
class SummaryAction extends StyleAction {
	private static final String label = decode("");
	
	final ObjectSettingNode owner;
	
	private SummaryAction(ObjectSettingNode owner) {
		this.owner = owner;
	}
	
    public void actionPerformed(ActionEvent event) {
        if (SchemeManager.getInstance().ensureSaved()) {
            super.actionPerformed(event);
        }
    }
	
	public TextStyleSettings getSelection() {
		return ObjectSettingNode.peekSetting(owner);
	}

	protected void setSelection(TextStyleSettings settings) {
		ObjectSettingNode.pokeSetting(owner, settings);
		// The summary is rebuilt and the document marked loaded after the new settings are stored,
		// so both steps follow every edit.
		updateText();
		owner.getSection().getDocument().setLoaded(true);
	}
	
	protected void beginEdit() {
	}
	
	protected void endEdit() {
	}
	
	public void updateState() {
		super.updateState();
		updateText();
	}
	
	private void updateText() {
		// Builds the label, a space, the size, then the node's label with no space before it. Each
		// set flag among pending, enabled and visible then adds a space and its own label, in that
		// fixed order. With only enabled set, for example, the result is label, space, size, node
		// label, space, extra label.
		StringBuffer sb = new StringBuffer();
		sb.append(ObjectSettingNode.peekSetting(owner).getLabel());
		sb.append(" ");
		sb.append(ObjectSettingNode.peekSetting(owner).getSize());
		sb.append(ObjectSettingNode.getLabel());
		if (ObjectSettingNode.peekSetting(owner).isPending()) {
			sb.append(" ");
			sb.append(ObjectSettingNode.getLabelAlt());
		}
		if (ObjectSettingNode.peekSetting(owner).isEnabled()) {
			sb.append(" ");
			sb.append(ObjectSettingNode.getLabelExtra());
		}
		if (ObjectSettingNode.peekSetting(owner).isVisible()) {
			sb.append(" ");
			sb.append(ObjectSettingNode.getLabelLast());
		}
		firePropertyChange(label, null, sb.toString());
	}
	
	/** Package-level entry point to the private constructor. */
	SummaryAction(ObjectSettingNode owner, SettingsAccess access) {
		this(owner);
	}
	
	/** Removes the XOR mask from an encoded string constant. */
	private static String decode(String s) {
		final char[] c = s.toCharArray();
		// Each character is XORed with one of five fixed values chosen by its index mod 5, and the
		// result is interned.
		for (int n = 0; n < c.length; n++) {
			int key;
			switch (n % 5) {
			case 0: key = 67; break;
			case 1: key = 7; break;
			case 2: key = 119; break;
			case 3: key = 11; break;
			default: key = 39; break;
			}
			c[n] = (char)(c[n] ^ key);
		}
		return new String(c).intern();
	}
}
