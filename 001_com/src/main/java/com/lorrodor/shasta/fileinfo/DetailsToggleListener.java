package com.lorrodor.shasta.fileinfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>
 * This listener toggles the side panel of a <code>FilePreviewPanel</code>
 * accessory in response to an action.
 *
 * </p>
 */
@SuppressWarnings({"PackageVisibleField"})

class DetailsToggleListener
        implements ActionListener {

    /** The file accessory to being managed. */
    final FilePreviewPanel accessory;


    /**
     * Creates a new <code>DetailsToggleListener</code>.
     *
     * @param accessory the <code>FilePreviewPanel</code> to being managed
     */

    DetailsToggleListener(FilePreviewPanel accessory) {
        this.accessory = accessory;
    }


    /**
     * Toggles visibility of the <code>FilePreviewPanel</code> side panel.
     *
     * @param e the action event
     */

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean isVisible = !FilePreviewPanel.getSidePanel(accessory).isVisible();
        FilePreviewPanel.setExpanded(accessory, isVisible);
    }
}
