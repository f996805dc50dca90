/*
 * Lets the user pick a directory, creates it when it does not exist yet, and records it as a
 * recent item. The chooser opens in the document manager's temp directory over the application
 * frame. When the user approves, the folder's name and absolute path go into a FileResource, which
 * is added to RecentItems, and the list is saved at once.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.chooser.DirectoryChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui6.FileResource;
import com.lorrodor.shasta.ui6.RecentItems;
import com.lorrodor.shasta.filechooser.FileChooser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

public class ChooseFolderAction extends BaseAction {
  /**
   * The constructor reads index 1 as the action name, index 0 as the icon path and index 2 as the
   * short description. This array must stay declared above instance, since static initializers run
   * in textual order.
   */
  private static final String[] strings = {
      "".intern(),
      "".intern(),
      "".intern(),
  };

  public static final ChooseFolderAction instance =
      new ChooseFolderAction();

  /**
   * Looked up once at class load; it serves both as the chooser title and as the approve button
   * text.
   */
  private static final String title = QResourceManager.getInstance().
      getString("".intern());

  public ChooseFolderAction() {
    super(ChooseFolderAction.strings[1]);
    setSmallIconFromPath(ChooseFolderAction.strings[0]);
    setShortDescription(ChooseFolderAction.strings[2]);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    FileChooser c = new DirectoryChooser(ChooseFolderAction.title);
    c.setCurrentDirectory(DocumentManager.getInstance().getTempDir());
    int returnVal = c.showDialog(Application.getInstance().
        getFrame(), ChooseFolderAction.title);
    // Cancel or an error skips everything; only approval records a folder.
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File f = c.getSelectedFile();
      boolean folder = f.exists();
      // A name typed in that does not exist is created, with any missing parent folders, before it
      // is recorded.
      if (!folder) {
        f.mkdirs();
      }
      FileResource fr = new FileResource();
      fr.setName(f.getName());
      fr.setPath(f.getAbsolutePath());
      RecentItems.getInstance().addEntry(fr);
      RecentItems.getInstance().save();
    }
  }
}
