/*
 * Switches the orientation of the owner's second tab, at index 1: any value other than 2 becomes
 * 2, and 2 becomes 0.
 */
package com.lorrodor.shasta.dnd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleSecondActionListener implements ActionListener {
    final SectionModel owner;

    ToggleSecondActionListener(SectionModel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TabPanel tab2 = SectionModel.getTabs(owner).getTab(1);
        tab2.setOrientation(tab2.getOrientation() != 2 ? 2 : 0);
    }
}
