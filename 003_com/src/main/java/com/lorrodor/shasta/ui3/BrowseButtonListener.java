package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The browse button of FileOpenDialog: opens its file chooser
 * (as 002 ui3.ActionDelegate for its twin ImportDialog).
 */
final class BrowseButtonListener implements ActionListener {

    final FileOpenDialog owner;

    BrowseButtonListener(FileOpenDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        FileOpenDialog.chooseFileFrom(owner);
    }
}
