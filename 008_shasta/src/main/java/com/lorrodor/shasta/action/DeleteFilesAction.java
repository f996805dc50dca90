/*
 * Provides the action that deletes the files selected in the application model once the user
 * confirms. isApplicable enables it only when every selected item is a FileNode2 that is both
 * viewable and hidden. beforeAction repeats that check and asks for confirmation. It then stops at
 * the first selected file that exists and that FileOps reports as current. Otherwise it starts a
 * NodeDeleteFilesTask on a copy of the selection, using the repository node of the current item.
 * Labels, title and message are built from strings passed through toChars and decode.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.browser.FileOps;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.explorer.FileNode2;
import com.lorrodor.shasta.explorer.RepositoryNode;

/**
 * Action to delete the selected files.
 */
public class DeleteFilesAction extends ConditionalAction {

  private static final String[] labels = new String[] {
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars(""))
  };

  /**
   * Declared after labels so the constructor sees the decoded labels; title and message further
   * down are still null while this runs, which does not matter because only beforeAction reads
   * them.
   */
  public static DeleteFilesAction INSTANCE = new DeleteFilesAction();

  protected DeleteFilesAction() {
    super(labels[3]);
    setShortDescription(QResourceManager.getInstance().getString(labels[0]));
    setName(labels[2]);
    setAccelerator(javax.swing.KeyStroke.getKeyStroke(labels[1]));
  }

  @Override
  public boolean isApplicable() {
    if ( !super.isApplicable() )
      return false;
    // Enabled only if every selected item is an openable file checked out by me
    LinkedList<TreeNode> list = AppModel
        .getInstance().getItems();
    if ( list == null || list.size() <= 0 )
      return false;
    Iterator<TreeNode> it = list.iterator();
    while (it.hasNext()) {
      TreeNode item = it.next();
      if ( !(item instanceof FileNode2 ) )
        return false;
      FileNode2 file = (FileNode2) item;
      // Both flags must be true for each item; one failing item disables the action for the whole
      // selection.
      if ( !file.isViewable() || !file.isHidden() )
        return false;
    }
    return true;
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    logExecution();
    beforeAction();
  }

  @Override
  public void beforeAction() {
    // The casts to FileNode2 in the loop below depend on this check having passed.
    if (!isApplicable())
      return;
    AppModel dm = AppModel.getInstance();
    LinkedList<TreeNode> list = dm.getItems();
    if ( list == null || list.size() <= 0 )
      return;
    // Confirm
    int r = JOptionPane.showConfirmDialog(
        AppConfig.getInstance().getFrame(),
        message,
        title,
        JOptionPane.YES_NO_OPTION);
    if ( r != JOptionPane.YES_OPTION )
      return;
    // The loop deletes nothing itself; it only aborts the whole operation, after showing an error,
    // when an existing file is the current one.
    Iterator<TreeNode> it = list.iterator();
    TreeNode id = null;
    // Try to remove any files
    while (it.hasNext()) {
      FileNode2 file = (FileNode2) it.next();
      if ( file.getFile().exists() ) {
        File fp = file.getFile();
        if ( FileOps.isCurrentFile(fp) ) {
          FileOps.showDeleteError(fp);
          return;
        }
      }
    }
    // Otherwise, fall through
    id = AppModel.getInstance().getCurrentItem();
    // If the current item is not a FileNode2, no task is started, even after the user confirmed.
    if ( id instanceof FileNode2 ) {
      RepositoryNode enclosingNode = ( (FileNode2) id ).getRepositoryNode();
      // The task gets a shallow copy of the selection list rather than the model's own list.
      new NodeDeleteFilesTask(enclosingNode, (LinkedList<TreeNode>) list
          .clone()).start();
    }
  }

  private static final String title = QResourceManager.getInstance().getString(
      decode(toChars(""))
      );
  private static final String message = QResourceManager.getInstance()
      .getString(
          decode(toChars(
          ""
              )));

  /**
   * Only a one-character input gets this extra XOR with 0x6a before decode; longer or empty arrays
   * pass through unchanged.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x6a;
    }
    return chars;
  }

  /**
   * XORs each character in place with a key chosen by its index modulo 5, cycling through five
   * keys; for example index 7 gives 7 % 5 = 2, key 78. The result is interned.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 37;
          break;
        case 1:
          key = 8;
          break;
        case 2:
          key = 78;
          break;
        case 3:
          key = 112;
          break;
        default:
          key = 106;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
