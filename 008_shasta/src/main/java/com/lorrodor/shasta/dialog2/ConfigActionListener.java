/*
 * Handles an action by reading the selected path from the ImageRegistry singleton, handing it to
 * the panel's owner, then refreshing and reloading that owner in that order.
 */
package com.lorrodor.shasta.dialog2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigActionListener implements ActionListener {

    // Owner.
    final HelpPanel target;

    // Constructor.
    ConfigActionListener(HelpPanel target) {
        this.target = target;
    }

    // Configure.
    @Override
    public void actionPerformed(ActionEvent event) {
        ImageRegistry registry = ImageRegistry.getInstance();
        String path = registry.getSelectedPath();
        HelpPanel.getOwner(target).setPath(path);
        HelpPanel.getOwner(target).refresh();
        HelpPanel.getOwner(target).reload();
    }
}
