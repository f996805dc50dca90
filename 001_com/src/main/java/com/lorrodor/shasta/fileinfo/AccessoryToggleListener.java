package com.lorrodor.shasta.fileinfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>
 * This listener toggles the side panel of a <code>FileInfoPanel</code>
 * accessory in response to an action.
 *
 * </p>
 */
@SuppressWarnings({"PackageVisibleField"})

class AccessoryToggleListener
        implements ActionListener {

    /** The <code>FileInfoPanel</code> being managed. */
    final FileInfoPanel accessory;


    /**
     * Creates a new <code>AccessoryToggleListener</code>.
     *
     * @param accessory the <code>FileInfoPanel</code> being managed
     */

    AccessoryToggleListener(FileInfoPanel accessory) {
        this.accessory = accessory;
    }


    /**
     * Toggles visibility of the <code>FileInfoPanel</code> side panel.
     *
     * @param e the action event
     */

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean isVisible = !FileInfoPanel.getInfoPanel(accessory).isVisible();
        FileInfoPanel.updateExpanded(accessory, isVisible);
    }
}
