/*
 * Downloads the selected file nodes into a directory that the user chooses. isApplicable requires
 * a non-empty selection in which every node is a viewable FileItemNode that is not published.
 * beforeAction opens a FileChooserDialog at DocumentManager's temp directory and asks about each
 * name that already exists in the chosen directory. Files the user declines are removed from the
 * selection list itself, and a DownloadFilesTask then starts on a copy of what remains. The static
 * block builds every string through toKeyChars and decode, and then creates the shared instance.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.filetree.TreeNode;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.browser.FileChooserDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * Download the selected files to a chosen directory.
 *
 */
public class MoveFilesAction extends GuardedCommand
{
  public static MoveFilesAction instance;
  /**
   * Passed to getFormattedString together with the absolute path of the file that already exists.
   */
  private static final String overwriteMessage;
  /**
   * Resolved through QResourceManager in the static block, which happens only after instance has
   * been created.
   */
  private static final String dialogTitle;

  /**
   * Built on the first move and reused afterwards.
   */
  private FileChooserDialog mover;

  protected MoveFilesAction()
  {
    super(strings[2]);
    setShortDescription(QResourceManager.getInstance().getString(strings[0]));
    setSmallIconFromPath(strings[3]);
    setDisabledIconFromPath(strings[1]);
  }

  @Override
  public boolean isApplicable()
  {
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
        if (!(document instanceof FileItemNode)) {
          return (false);
        }
        FileItemNode file = (FileItemNode)document;
        // Overwritten for each node, with a break at the first failure, so the result is true only
        // if every node is viewable and unpublished.
        isOk = file.isViewable() && !file.isPublished();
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
    beforeAction();
  }

  @Override
  public void beforeAction()
  {
    if (!isApplicable()) {
      return;
    }
    Config browser = Config.getInstance();
    LinkedList selected = browser.getSelected();
    if (selected == null || selected.isEmpty()) {
      return;
    }
    File current = DocumentManager.getInstance().getTempDir();
    if (mover == null)
    {
      mover = new FileChooserDialog(Application.getInstance().getFrame(), true);
    }
    // Reset to the temp directory on every run.
    mover.setFile(current);
    if (!mover.showModal()) {
      return;
    }
    File dir = mover.getFile();
    for (Iterator iter = selected.iterator(); iter.hasNext();)
    {
      FileItemNode file = (FileItemNode)iter.next();
      // The node's title is used as the file name inside the chosen directory.
      File f2 = new File(dir, file.getTitle());
      if (f2.exists())
      {
        int opt = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), QResourceManager.getInstance().
                                                getFormattedString(MoveFilesAction.overwriteMessage, f2.getAbsolutePath()),
                                                MoveFilesAction.dialogTitle,
                                                JOptionPane.YES_NO_CANCEL_OPTION);
        // Cancel ends the whole move without a task, but files already dropped by earlier No
        // answers stay removed from the list that getSelected returned.
        if (opt == JOptionPane.CANCEL_OPTION)
        {
          return;
        }
        else if (opt == JOptionPane.NO_OPTION)
        {
          // Removing through the iterator takes the file out of the download. Yes keeps it, and so
          // does closing the dialog, which returns CLOSED_OPTION and matches neither branch.
          iter.remove();
        }
      }
    }
    TreeNode parent = browser.getCurrent();
    // No task starts unless the current node is a FileItemNode, even after the chooser and the
    // prompts.
    if (parent instanceof FileItemNode)
    {
      FolderNode folder = ((FileItemNode)parent).findFolder();
      // The task gets a shallow copy of the filtered list and the directory as an absolute path
      // string.
      DownloadFilesTask task = new DownloadFilesTask(folder, (LinkedList)selected.clone(), dir.getAbsolutePath());
      task.start();
    }
  }

  /**
   * Filled by the static block before the instance exists, since the constructor reads all four
   * entries.
   */
  private static final String[] strings = new String[4];
  // Decodes the message and resource keys, creates the shared instance, then loads the dialog title.
  static {
    // Order matters: strings must be set before the constructor runs, and dialogTitle is assigned
    // afterwards, so the constructor cannot use it.
    overwriteMessage = decode(toKeyChars(""));
    strings[0] = decode(toKeyChars(""));
    strings[1] = decode(toKeyChars(""));
    strings[2] = decode(toKeyChars(""));
    strings[3] = decode(toKeyChars(""));
    instance = new MoveFilesAction();
    dialogTitle = QResourceManager.getInstance().getString(decode(toKeyChars("")));
  }

  /**
   * Turns the text into a char array; a single-char text has that char XORed with one extra value
   * first, while empty and longer texts pass through unchanged.
   */
  private static char[] toKeyChars(String tmp)
  {
    char[] ch = tmp.toCharArray();
    if (ch.length == 1) {
      ch[0] ^= 0x28;
    }
    return ch;
  }

  /**
   * XORs each char in place with one of five values chosen by its position modulo 5, changing the
   * caller's array, and returns the interned result.
   */
  private static String decode(char[] ch)
  {
    for(int ix = 0, len = ch.length; ix < len; ix++) {
      ch[ix] ^= ix % 5 == 0 ? 23 : ix % 5 == 1 ? 21 : ix % 5 == 2 ? 104 : ix % 5 == 3 ? 57 : 40;
    }
    return (new String(ch)).intern();
  }
}
