/*
 * Uploads the selected file nodes together with a note that the user types. isApplicable enables
 * the action only for a non-empty selection in which every node is a FileItemNode that is viewable
 * and hidden and whose local file exists. beforeAction repeats that test and stops at the first
 * file that FileUtils reports as current or that has vanished. It then shows a modal
 * TextNoteDialog and, if that dialog confirms, starts an UploadFilesTask on a copy of the
 * selection for the folder found from the current node. The dialog is built on first use and
 * reused.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.filetree.TreeNode;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.browser.FileUtils;
import com.lorrodor.shasta.browser.TextNoteDialog;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Upload the selected checked-out files.
 */
public class ExportAction extends GuardedCommand
{
  public static ExportAction instance;
  /**
   * Built lazily in beforeAction on the first export and kept for every later run.
   */
  private TextNoteDialog exporter;

  protected ExportAction()
  {
    super(strings[0]);
    setShortDescription(QResourceManager.getInstance().getString(strings[3]));
    setSmallIconFromPath(strings[2]);
    setDisabledIconFromPath(strings[1]);
  }

  @Override
  public boolean isApplicable()
  {
    // Starts false, so a null or empty selection leaves the action disabled.
    boolean isOk = false;
    if (!super.isApplicable()) {
      return (false);
    }
    LinkedList selected = Config.getInstance().getSelected();
    if (selected != null && selected.size() > 0)
    {
      for (Iterator iter = selected.iterator(); iter.hasNext();)
      {
        TreeNode document = (TreeNode)iter.next();
        // A single node that is not a file disables the action, even if every other node
        // qualifies.
        if (!(document instanceof FileItemNode)) {
          return (false);
        }
        FileItemNode file = (FileItemNode)document;
        // Overwritten for each node, and the loop breaks on the first failure, so the result is
        // true only when every node passes; for a selection of passing, failing, passing nodes it
        // stops at the second and returns false.
        isOk = file.isViewable() && file.isHidden() && file.getFile() != null &&
            file.getFile().exists();
        if (!isOk) {
          break;
        }
      }
    }
    return (isOk);
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    // Delegates so that a menu or button trigger goes through the same checks as a direct call to
    // beforeAction.
    beforeAction();
  }

  @Override
  public void beforeAction()
  {
    // Re-tested here so that the whole enabling rule also holds when beforeAction is called
    // directly.
    if (!isApplicable()) {
      return;
    }
    Config browser = Config.getInstance();
    LinkedList selected = browser.getSelected();
    if (selected == null || selected.isEmpty()) {
      return;
    }
    // The cast relies on isApplicable having just confirmed that every node is a FileItemNode.
    for (Iterator iter = selected.iterator(); iter.hasNext();)
    {
      FileItemNode file = (FileItemNode)iter.next();
      File f2 = file.getFile();
      // The first problem file shows its error and ends the export, so nothing at all is uploaded.
      if (FileUtils.isCurrentFile(f2))
      {
        FileUtils.showCopyError(file.getFile());
        return;
      }
      else if (!f2.exists())
      {
        FileUtils.showDeleteError(f2);
        return;
      }
    }
    if (exporter == null)
    {
      exporter = new TextNoteDialog(Application.getInstance().getFrame(), true);
    }
    // When showModal returns false, no upload starts.
    if (!exporter.showModal()) {
      return;
    }
    TreeNode parent = browser.getCurrent();
    // If the current node is not a FileItemNode, no task starts, even though the dialog was shown.
    if (parent instanceof FileItemNode)
    {
      FolderNode folder = ((FileItemNode)parent).findFolder();
      // LinkedList.clone gives the task its own shallow list, so later changes to the selection do
      // not alter which files it uploads.
      UploadFilesTask task = new UploadFilesTask(folder, (LinkedList)selected.clone(), exporter.getText());
      task.start();
    }
  }

  /**
   * Filled by the static block in index order; the constructor reads indexes 0 to 3.
   */
  private static final String[] strings = new String[4];
  // Decodes the resource keys, then creates the shared instance.
  static {
    String tmp = "";
    {
      int idx = -1;
      char[] ch;
      while (true) {
        switch(idx) {
          case -1:
            ch = tmp.toCharArray();
            for(int ix = 0, len = (ch = ch).length; ix < len; ix++) {
              ch[ix] ^= ix % 5 == 0 ? 28 : ix % 5 == 1 ? 70 : ix % 5 == 2 ? 35 : ix % 5 == 3 ? 60 : 19;
            }
            strings[0] = (new String(ch)).intern();
            tmp = "";
            {
              idx = 0;
              continue;
            }
          case 0:
            ch = tmp.toCharArray();
            for(int ix = 0, len = (ch = ch).length; ix < len; ix++) {
              ch[ix] ^= ix % 5 == 0 ? 28 : ix % 5 == 1 ? 70 : ix % 5 == 2 ? 35 : ix % 5 == 3 ? 60 : 19;
            }
            strings[1] = (new String(ch)).intern();
            tmp = "";
            idx = 1;
            continue;
          case 1:
            ch = tmp.toCharArray();
            for(int ix = 0, len = (ch = ch).length; ix < len; ix++) {
              ch[ix] ^= ix % 5 == 0 ? 28 : ix % 5 == 1 ? 70 : ix % 5 == 2 ? 35 : ix % 5 == 3 ? 60 : 19;
            }
            strings[2] = (new String(ch)).intern();
            tmp = "";
            idx = 2;
            continue;
          case 2:
            ch = tmp.toCharArray();
            for(int ix = 0, len = (ch = ch).length; ix < len; ix++) {
              ch[ix] ^= ix % 5 == 0 ? 28 : ix % 5 == 1 ? 70 : ix % 5 == 2 ? 35 : ix % 5 == 3 ? 60 : 19;
            }
            strings[3] = (new String(ch)).intern();
            // Created only after all four entries are stored.
            instance = new ExportAction();
        }
        break;
      }
    }
  }
}
