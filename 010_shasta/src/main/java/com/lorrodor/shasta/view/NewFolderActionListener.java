package com.lorrodor.shasta.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds a new setting item to {@link ItemListPanel} (as 006 view.OwnerActionListener).
 */
class NewFolderActionListener implements ActionListener {

    final ItemListPanel owner;

    NewFolderActionListener(ItemListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.addNewFolder();
    }
}
