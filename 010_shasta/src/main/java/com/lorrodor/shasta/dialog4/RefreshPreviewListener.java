package com.lorrodor.shasta.dialog4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the preview of an {@link ImageSettingsDialog} when its refresh button is pressed.
 */
class RefreshPreviewListener implements ActionListener {

    final ImageSettingsDialog owner;

    RefreshPreviewListener(ImageSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ImageSettingsDialog.refreshPreview(owner);
    }
}
