/*
 * Action listener that flips the image preview accessory: each action shows the details panel if
 * it is hidden and hides it if it is visible, through ImagePreviewPanel.setExpanded.
 */
package com.lorrodor.shasta.filechooser2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewVisibilityListener implements ActionListener {
    
    final ImagePreviewPanel accessory;
    
    PreviewVisibilityListener(ImagePreviewPanel accessory) {
        this.accessory = accessory;
    }

    public void actionPerformed(ActionEvent e) {
        boolean show = !ImagePreviewPanel.getDetailsPanel( accessory ).isVisible();
        ImagePreviewPanel.setExpanded( accessory, show );
    }
}
