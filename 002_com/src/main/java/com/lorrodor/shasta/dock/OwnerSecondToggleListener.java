/*
 * Toggles the dock's second tabbed panel (index 1) on each action: any position other than 2
 * becomes 2, and 2 becomes 0.
 */
package com.lorrodor.shasta.dock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerSecondToggleListener implements ActionListener {
    final ToggleBar owner;

    OwnerSecondToggleListener(ToggleBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TabbedPanel bottomPage = ToggleBar.getDock(owner).getTab(1);
        bottomPage.setPosition(bottomPage.getPosition() != 2 ? 2 : 0);
    }
}
