/*
 * Switches the current project to the one named by the panel's type combo. Events raised while the
 * panel reports that it is updating are skipped, so changes made to the combo from code cause no
 * switch.
 */
package com.lorrodor.shasta.settings2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectListener implements ActionListener {

    final MainToolPanel owner;

    ComboSelectListener(MainToolPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (!MainToolPanel.isUpdating(owner)) {
            String selection = (String) MainToolPanel.getTypeCombo(owner).getSelectedItem();
            OptionsModel project = ProjectManager.getInstance().findProject(selection);
            ProjectManager.getInstance().setCurrentProject(project);
        }
    }
}
