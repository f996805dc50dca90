/*
 * Switches the orientation of the owner's first tab: any value other than 1 becomes 1, and 1
 * becomes 0.
 */
package com.lorrodor.shasta.dnd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleFirstActionListener implements ActionListener {
    final SectionModel owner;

    ToggleFirstActionListener(SectionModel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TabPanel tab1 = SectionModel.getTabs(owner).getTab(0);
        tab1.setOrientation(tab1.getOrientation() != 1 ? 1 : 0);
    }
}
