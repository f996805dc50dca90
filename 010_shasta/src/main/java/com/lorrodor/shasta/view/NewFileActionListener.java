package com.lorrodor.shasta.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds a new server item to {@link ItemListPanel} (as 006 view.CancelActionListener).
 */
class NewFileActionListener implements ActionListener {

    final ItemListPanel owner;

    NewFileActionListener(ItemListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.addNewFile();
    }
}
