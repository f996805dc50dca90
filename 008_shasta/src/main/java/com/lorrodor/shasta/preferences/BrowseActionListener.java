/*
 * Handles the browse action of CachePreferencesPanel. It opens the panel's file chooser over the
 * application frame, starting at the log file's location, and copies the canonical path of the
 * chosen file into the panel's folder field.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.console.LogManager2;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class BrowseActionListener implements ActionListener {
  final CachePreferencesPanel panel;

  BrowseActionListener(CachePreferencesPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    PersistentFileChooser fc = CachePreferencesPanel.chooserOf(this.panel);
    fc.setCurrentDirectory(LogManager2.getInstance().getLogFile());
    int returnVal = fc.showOpenDialog(AppConfig.getInstance().getFrame());
    // Only a return of 0 writes the path. On any other result, or a null selection, the field
    // keeps its text. getCanonicalPath resolves relative parts and links, and its IOException is
    // only printed.
    if(returnVal == 0) {
      try {
        if(fc.getSelectedFile() != null) {
          String canonicalPath = fc.getSelectedFile().getCanonicalPath();
          CachePreferencesPanel.folderFieldOf(this.panel).setText(canonicalPath);
        }
      } catch (IOException ex) {
        ex.printStackTrace();
      }

    }
  }
}
