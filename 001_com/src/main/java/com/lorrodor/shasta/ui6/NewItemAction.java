/*
 * Swing action whose label and icon come from resources and which hands a new-item request to the
 * static LibraryPanel.newItemFor for its owning panel.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NewItemAction extends AbstractAction {
    final LibraryPanel owner;
    private static final String[] strings = {
            "".intern(),
            "".intern()
    };

    public NewItemAction(LibraryPanel owner) {
        // Unlike ImportItemAction, the label key here is strings[1] and the image key is
        // strings[0].
        super(QResourceManager.getInstance().getString(strings[1]), QResourceManager.getInstance().getImage(strings[0]));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        LibraryPanel.newItemFor(owner);
    }
}
