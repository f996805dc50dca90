package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.ui7.ProjectList;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * Browse button of the {@link ColumnTableDialog}: reads the items of a chosen file into the table
 * (as 007 ui3.OpenFileListener of SelectionDialog2).
 */
class BrowseButtonListener implements ActionListener {

    final ColumnTableDialog owner;

    BrowseButtonListener(ColumnTableDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        FileChooser chooser = new FileChooser(ColumnTableDialog.getDescription());
        if (chooser.showOpenDialog(BaseApplication.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        List<AbstractItem> items = ProjectList.readItems(file);
        if (items == null) {
            Dialogs.showError(ColumnTableDialog.getCaption(), owner);
            return;
        }
        ColumnTableDialog.getTextField(owner).setText(file.getAbsolutePath());
        ColumnTableDialog.getTableModel(owner).setItems(items);
    }
}
