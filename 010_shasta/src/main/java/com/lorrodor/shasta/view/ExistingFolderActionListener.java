package com.lorrodor.shasta.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds an existing folder to {@link ItemListPanel} (as 006 view.RefreshActionListener).
 */
class ExistingFolderActionListener implements ActionListener {

    final ItemListPanel owner;

    ExistingFolderActionListener(ItemListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.addExistingFolder();
    }
}
