/*
 * Makes the project whose path is selected in a MainPanel's combo box the current one, but ignores
 * events while isUpdatingCombo reports true.
 */
package com.lorrodor.shasta.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProfileSelectListener implements ActionListener {

	final MainPanel list;

	ProfileSelectListener(MainPanel list) {
		super();
		this.list = list;
	}

	/*
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if (!MainPanel.isUpdatingCombo(list)) {
			String path = (String) MainPanel.getComboBox(list).getSelectedItem();
			SettingsDocument item = ProjectManager.getInstance().findProject(path);
			ProjectManager.getInstance().setCurrentProject(item);
		}
	}
}
