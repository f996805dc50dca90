/*
 * Lets the user pick a folder for the owning ReportPanel. It opens a directory chooser in the
 * document manager's backup directory, or in its temp directory when no backup directory is set.
 * It creates the chosen folder if it is missing and writes the folder's absolute path into the
 * panel's path field.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.chooser.DirectoryChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.filechooser.FileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class DirectoryChooserListener implements ActionListener
{
    final ReportPanel owner;
    
    DirectoryChooserListener(final ReportPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final FileChooser dirDialog = new DirectoryChooser(ReportPanel.getCaptionText());
        final String backupDir = DocumentManager.getInstance().getBackupDir();
        dirDialog.setCurrentDirectory((backupDir != null) ? new File(backupDir) : DocumentManager.getInstance().getTempDir());
        // Only a result of 0 from the dialog counts as a confirmed choice; any other result leaves
        // the path field untouched.
        if (dirDialog.showOpenDialog(Application.getInstance().getFrame()) == 0) {
            final File selectedFile = dirDialog.getSelectedFile();
            if (selectedFile != null) {
                // A typed-in folder that does not exist yet is created, along with any missing
                // parents, before its path is shown.
                if (!selectedFile.exists()) {
                    selectedFile.mkdirs();
                }
                ReportPanel.getPathField(this.owner).setText(selectedFile.getAbsolutePath());
            }
        }
    }
}
