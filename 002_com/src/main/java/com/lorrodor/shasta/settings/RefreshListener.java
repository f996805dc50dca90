/*
 * Listener that, for any action event, has its owning FontsPage recompute which dependent check
 * boxes are enabled.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {
    final FontsPage owner;

    RefreshListener(FontsPage panel) {
        owner = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FontsPage.updateEnabledStateFor(owner);
    }
}
