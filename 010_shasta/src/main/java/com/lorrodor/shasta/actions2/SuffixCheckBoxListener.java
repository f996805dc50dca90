package com.lorrodor.shasta.actions2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the suffix field of a {@link FileNameDialog} while its check box is
 * selected, and clears it when the box is cleared (as 002
 * dialogs.ToggleFieldListener for its copy NameEntryDialog).
 */
class SuffixCheckBoxListener implements ActionListener {

    final FileNameDialog owner;

    SuffixCheckBoxListener(FileNameDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        boolean selected = FileNameDialog.getSuffixCheckBox(owner).isSelected();
        if (!selected) {
            FileNameDialog.getSuffixField(owner).setText("");
        }
        FileNameDialog.getSuffixField(owner).setEnabled(selected);
    }
}
