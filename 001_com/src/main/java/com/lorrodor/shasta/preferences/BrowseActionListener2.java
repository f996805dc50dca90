/*
 * Lets the user pick a cache location: a click opens the panel's file chooser at the cache
 * manager's current directory over the application frame, and an approved choice puts its
 * canonical path into the panel's path field.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.cache.CacheManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.dialog.PersistentFileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JFileChooser;

class BrowseActionListener2 implements ActionListener {
    final CachePreferencesPanel dialog;

    BrowseActionListener2(CachePreferencesPanel d) {
        dialog = d;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        PersistentFileChooser chooser = CachePreferencesPanel.getFileChooser(dialog);
        chooser.setCurrentDirectory(CacheManager.getInstance().getCacheDirectory());
        int result = chooser.showOpenDialog(BaseApplication.getInstance().getFrame());
        if (result == JFileChooser.APPROVE_OPTION) {
            try {
                if (chooser.getSelectedFile() != null) {
                    // The canonical path resolves relative parts; if this throws IOException, the
                    // trace is printed and the field keeps its old text.
                    String path = chooser.getSelectedFile().getCanonicalPath();
                    CachePreferencesPanel.getPathField(dialog).setText(path);
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }
}
