/*
 * Re-applies the dialog's current scale to both spinners when the keep-ratio box is checked.
 * Nothing happens when it is unchecked.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SizeLinkListener implements ActionListener {
    final ImageSizeDialog owner;

    SizeLinkListener(ImageSizeDialog imageSizeDialog) {
        this.owner = imageSizeDialog;
    }

    public void actionPerformed(ActionEvent e) {
        if (ImageSizeDialog.getLinkBox(owner).isSelected()) {
            // The int cast truncates instead of rounding, so 333 * 0.5 = 166.5 becomes 166.
            // Setting the width fires stateChanged, which can update scale before the height line
            // reads it.
            ImageSizeDialog.getWidthSpinner(owner)
                    .setValue((int) (ImageSizeDialog.getOriginalSize(owner).width * ImageSizeDialog.getScale(owner)));
            ImageSizeDialog.getHeightSpinner(owner)
                    .setValue((int) (ImageSizeDialog.getOriginalSize(owner).height * ImageSizeDialog.getScale(owner)));
        }
    }
}
