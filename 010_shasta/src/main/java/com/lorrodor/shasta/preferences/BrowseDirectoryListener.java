/*
 * Handles a browse action by opening a directory chooser, then writes the chosen absolute path
 * into the owning security panel's value field. The chooser starts at the document controller's
 * custom directory, or at its default directory when no custom one is set.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog3.PreferredFileChooser;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.filechooser.DirectoryChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Lets the user choose a directory and puts its path into the panel's field.
 */
class BrowseDirectoryListener implements ActionListener {
  /**
   * Panel whose value field receives the selected path.
   */
  final SecurityPreferencesPanel owner;
/**
   * Constructor
   */
  BrowseDirectoryListener(final SecurityPreferencesPanel owner) {
    this.owner = owner;
  }

  /**
   * Invoked when an action occurs.
   */
  @Override
  public void actionPerformed(ActionEvent source) {
    PreferredFileChooser fileChooser = new DirectoryChooser(SecurityPreferencesPanel.getFallbackText());
    String customSaveDirectory = DocumentController.getInstance().getCustomDirectory();
    // A custom directory string takes precedence; only when it is null does the chooser start at
    // the controller's default directory.
    File currentSaveDirectory = customSaveDirectory != null ? new File(customSaveDirectory) : 
                                                                    DocumentController.getInstance().getDirectory();
    fileChooser.setCurrentDirectory(currentSaveDirectory);
    int result = fileChooser.showOpenDialog(Application.getInstance().getFrame());
    // Cancelling or closing the chooser leaves the field untouched; only an approved selection
    // with a non-null file updates it.
    if( result == JFileChooser.APPROVE_OPTION ) {
      File directory = fileChooser.getSelectedFile();
      if( directory != null ) {
        // A chosen directory that does not exist yet is created before its path is shown.
        if( !directory.exists() ) {
          directory.mkdirs();
        }
        String directoryString = directory.getAbsolutePath();
        SecurityPreferencesPanel.getValueField(owner).setText(directoryString);
      }
    }
  }
}
