package com.lorrodor.shasta.actions2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes the profile chosen in the browser's combo box the current one, unless
 * the browser is filling the combo itself (as 002 dialogs.ProfileSelectListener).
 */
class ProfileComboListener implements ActionListener {

	final ProjectBrowserPanel panel;

	ProfileComboListener(ProjectBrowserPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		if (!ProjectBrowserPanel.isUpdating(panel)) {
			String name = (String) ProjectBrowserPanel.getTypeCombo(panel).getSelectedItem();
			ColorPalette profile = ProfileManager.getInstance().findByName(name);
			ProfileManager.getInstance().setCurrent(profile);
		}
	}
}
