/*
 * Forwards every action event to ImageDialog.refreshPreview for its owning dialog, without looking
 * at the event itself.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OwnerActionListener implements ActionListener {
    final ImageDialog owner;

    OwnerActionListener(ImageDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ImageDialog.refreshPreview(this.owner);
    }
}
