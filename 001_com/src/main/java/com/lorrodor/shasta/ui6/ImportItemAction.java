/*
 * Swing action whose label and icon come from resource keys and which, when fired, asks the static
 * LibraryPanel.importItemFor to import an item for its owning panel.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ImportItemAction extends AbstractAction {
    final LibraryPanel owner;
    private static final String[] strings = {
            "".intern(),
            "".intern()
    };

    public ImportItemAction(LibraryPanel owner) {
        // strings[0] is the label key and strings[1] is the image key.
        super(QResourceManager.getInstance().getString(strings[0]), QResourceManager.getInstance().getImage(strings[1]));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        LibraryPanel.importItemFor(owner);
    }
}
