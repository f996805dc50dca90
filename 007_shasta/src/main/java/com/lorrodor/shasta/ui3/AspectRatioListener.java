package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the "keep aspect ratio" check box.
 * 
 */
class AspectRatioListener implements ActionListener {

    /**
     * Creates the listener.
     * 
     * @param sizeDialog
     *            the parent dialog
     */
    AspectRatioListener(final SizeDialog sizeDialog) {
        owner = sizeDialog;
    }

    /**
     * Check box action listener.
     * 
     * @param e
     *            the event
     */
    public void actionPerformed(final ActionEvent e) {
        if (SizeDialog.getAspectCheck(owner).isSelected()) {
            SizeDialog.getWidthField(owner).setValue(
                            (int) (SizeDialog.getOriginalSize(owner).width * SizeDialog.getRatio(owner)));
            SizeDialog.getHeightField(owner).setValue(
                            (int) (SizeDialog.getOriginalSize(owner).height * SizeDialog.getRatio(owner)));
        }
    }

    /**
     * Owner object.
     */
    final SizeDialog owner;
}
