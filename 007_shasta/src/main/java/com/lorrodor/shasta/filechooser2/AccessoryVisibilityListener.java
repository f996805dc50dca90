/*
 * Action listener that toggles the file details accessory: each action expands it when its details
 * panel is hidden and collapses it when the panel is shown.
 */
package com.lorrodor.shasta.filechooser2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccessoryVisibilityListener implements ActionListener {

    final FileDetailsPanel accessory;

    AccessoryVisibilityListener(FileDetailsPanel accessory) {
        this.accessory = accessory;
    }

    public void actionPerformed(ActionEvent e) {
        boolean show = !FileDetailsPanel.getDetailsPanel( accessory ).isVisible();
        FileDetailsPanel.setExpanded( accessory, show );
    }
}
