/*
 * Lets the user pick a file for the cache settings panel. The chooser opens at the home directory
 * over the application frame, and on approval the chosen file's canonical path goes into the
 * panel's path field. Both chooser and field come through static accessors on CacheSettingsPanel
 * that take the held panel.
 */
package com.lorrodor.shasta.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.settings.PathSettings;
import com.lorrodor.shasta.dialog.PersistentFileChooser;

class BrowseFileAction
    implements ActionListener
{

  final CacheSettingsPanel panel;

  BrowseFileAction(CacheSettingsPanel cachesettingspanel)
  {
    super();
    this.panel = cachesettingspanel;
  }

  public void actionPerformed(ActionEvent actionevent)
  {
    PersistentFileChooser fileChooser = CacheSettingsPanel.newFileChooser(this.panel);
    fileChooser.setCurrentDirectory(PathSettings.getHomeDir());
    int result = fileChooser.showOpenDialog(Application.getInstance().getFrame());
    // Cancelling or closing leaves the field unchanged, and so does an IOException from
    // getCanonicalPath, which is only printed.
    if(result == JFileChooser.APPROVE_OPTION)
      try
      {
        if(fileChooser.getSelectedFile() != null)
        {
          String path = fileChooser.getSelectedFile().getCanonicalPath();
          CacheSettingsPanel.getPathField(this.panel).setText(path);
        }
      }
      catch(IOException ioexception)
      {
        ioexception.printStackTrace();
      }
  }
}
