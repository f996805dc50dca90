/*
 * Component listener that, each time the watched component is shown, requests keyboard focus for
 * the text field SettingsPanel.getTextField returns for its owner.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FocusOnShowListener2 extends ComponentAdapter {
	
	final SettingsPanel owner;
	
	FocusOnShowListener2(SettingsPanel panel) {
		this.owner = panel;
	}

	@Override
	public void componentShown(final ComponentEvent e) {
		SettingsPanel.getTextField(owner).requestFocus();
	}
}
