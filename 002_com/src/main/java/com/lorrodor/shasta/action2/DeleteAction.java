/*
 * Deletes the selected file items after the user confirms. canBeEnabled decides from the AppModel
 * selection whether the action may run. actionPerformed logs and hands off to onInstall, which
 * repeats that check and asks for confirmation. It then refuses if a selected existing file is the
 * current file, and otherwise starts a DeleteFilesTask on a copy of the selection. Display strings
 * are produced at class load by prepare and decode.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.FileOps;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.TreeNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

public class DeleteAction extends QueuedAction {
  public static DeleteAction INSTANCE;

  private static final String confirmTitle;
  private static final String confirmMessage;
  private static final String[] STRINGS;

  static {
    String[] strings = new String[4];
    strings[0] = decode(prepare(""));
    strings[1] = decode(prepare(""));
    strings[2] = decode(prepare(""));
    strings[3] = decode(prepare(""));
    STRINGS = strings;
    // INSTANCE is created only after STRINGS is assigned, because the constructor indexes STRINGS
    // and would fail on a null array.
    INSTANCE = new DeleteAction();
    QResourceManager manager = QResourceManager.getInstance();
    // The confirmation title and message are resource lookups keyed by decoded strings, and only
    // onInstall reads them.
    confirmTitle = manager.getString(decode(prepare("")));
    manager = QResourceManager.getInstance();
    confirmMessage = manager.getString(decode(prepare("")));
  }

  protected DeleteAction() {
    super(STRINGS[3]);

    // Only the tooltip goes through QResourceManager; the two icon names are passed on as decoded.
    setToolTipText(QResourceManager.getInstance().getString(STRINGS[1]));
    setIconResource(STRINGS[2]);
    setDisabledIconResource(STRINGS[0]);
  }

  @Override
  public boolean canBeEnabled() {
    // cancelled is read once so the whole check uses one value. When it is set, only the first
    // item matters: the result is whether it is a FileItemNode. When it is clear, every item must
    // be a viewable, hidden FileItemNode; for example, three file items with one not hidden gives
    // false.
    boolean x = QueuedAction.cancelled;
    if (!super.canBeEnabled())
      return false;

    AppModel appModel = AppModel.getInstance();
    LinkedList items = appModel.getItems();
    // A null or empty selection disables the action.
    if (items == null || items.size() <= 0)
      return false;

    Iterator i = items.iterator();
    while (i.hasNext()) {
      TreeNode item = (TreeNode) i.next();
      if (x)
        return item instanceof FileItemNode;
      if (!(item instanceof FileItemNode))
        return false;
      FileItemNode fileItem = (FileItemNode) item;
      if (!fileItem.isViewable() || !fileItem.isHidden())
        return false;
      if (x)
        return true;
    }
    return !x;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    logDescription();
    onInstall();
  }

  @Override
  public void onInstall() {
    boolean x = cancelled;
    // The check is repeated so that a call made after the selection stopped qualifying does
    // nothing.
    if (!canBeEnabled())
      return;

    AppModel appModel = AppModel.getInstance();
    LinkedList items = appModel.getItems();
    if (items == null || items.size() <= 0)
      return;

    Application app = Application.getInstance();
    Component frame = app.getFrame();
    // Any answer other than Yes, including closing the dialog, abandons the deletion.
    if (JOptionPane.showConfirmDialog(frame, confirmMessage,
      confirmTitle, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
    {
      return;
    }

    TreeNode parent = null;
    Iterator i = items.iterator();
    // The casts rely on canBeEnabled having accepted the items. With cancelled clear, each item is
    // checked, and one existing file that FileOps reports as current shows the rename error and
    // stops the whole deletion. With it set, the first item becomes parent and no file is checked.
    while (i.hasNext()) {
      FileItemNode item = (FileItemNode) i.next();
      if (x) {
        parent = item;
        break;
      }
      File file = item.getFile();
      if (file.exists()) {
        file = item.getFile();
        if (FileOps.isCurrentFile(file)) {
          FileOps.showRenameError(file);
          return;
        }
      }
    }

    // When cancelled is clear, the folder is taken from the model's current item. If that item is
    // not a FileItemNode, no task starts.
    if (!x)
      parent = appModel.getCurrentItem();
    if (parent instanceof FileItemNode) {
      FileItemNode fileItem = (FileItemNode) parent;
      FolderNode folderItem = fileItem.findFolder();
      // The task gets a clone of the selection list, so later changes to the model's list do not
      // change what it deletes.
      DeleteFilesTask deleteTask = new DeleteFilesTask(folderItem,
        (LinkedList) items.clone());
      deleteTask.start();
    }
  }

  /**
   * A one-character input is XORed with 0x5e before decode; inputs of any other length pass
   * through unchanged.
   */
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x5e;
    return chars;
  }

  /**
   * Each char is XORed with a key picked by its position modulo 5. For example, positions 0 and 5
   * use 1 and position 7 uses 108. The result is interned.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 1; break;
        case 1: key = 86; break;
        case 2: key = 108; break;
        case 3: key = 80; break;
        default: key = 94;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
