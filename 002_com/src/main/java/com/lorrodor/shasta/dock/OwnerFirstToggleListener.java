/*
 * Toggles the dock's first tabbed panel on each action: any position other than 1 becomes 1, and 1
 * becomes 0.
 */
package com.lorrodor.shasta.dock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerFirstToggleListener implements ActionListener {
    final ToggleBar owner;

    OwnerFirstToggleListener(ToggleBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TabbedPanel topPage = ToggleBar.getDock(owner).getTab(0);
        topPage.setPosition(topPage.getPosition() != 1 ? 1 : 0);
    }
}
