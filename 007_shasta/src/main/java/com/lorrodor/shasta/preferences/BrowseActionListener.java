/*
 * Handles the browse button by opening the owner panel's file chooser over the application frame,
 * starting in the cache settings directory. If the user approves a file, its canonical path is
 * written into the owner's path field.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.cache.CacheSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * Action listener for the browse button; puts the chosen file's path into the
 * owner's path field.
 */
class BrowseActionListener implements ActionListener
{
    /// Holds the containing panel. ///
    final FileSettingsPanel owner;

    BrowseActionListener(FileSettingsPanel ofd) {
        owner = ofd;
    }

    public void actionPerformed(ActionEvent e) {
        FileChooser chooser = FileSettingsPanel.getFileChooser(owner);
        chooser.setCurrentDirectory(CacheSettings.getInstance().getDirectory());
        int r = chooser.showOpenDialog(BaseApplication.getInstance().getFrame());
        // Cancel and error results leave the path field untouched; only APPROVE_OPTION goes on.
        if (r == JFileChooser.APPROVE_OPTION) {
            try {
                if (chooser.getSelectedFile() != null) {
                    // getCanonicalPath can throw IOException; the catch only prints it, so the
                    // field keeps its old text.
                    String path = chooser.getSelectedFile().getCanonicalPath();
                    FileSettingsPanel.getPathField(owner).setText(path);
                }
            }
            catch (IOException x) {
                x.printStackTrace();
            }
        }
    }
}
