/*
 * Deletes the selected files after the user confirms. isAvailable accepts only a non-empty
 * selection in which each item is a FileInfoNode that is a file checked out by the current user.
 * execute repeats that check and asks a yes/no question. It stops if the local checked-out copy of
 * any selected file is in use. It then starts a LocaleSource thread with the current item's parent
 * folder and a copy of the selection. The button text, icons and dialog texts come from strings
 * decoded and looked up once, when the class loads.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.tree.node.FileInfoNode;
import com.lorrodor.shasta.tree.node.FolderNode;
import com.lorrodor.shasta.ui.node.ItemSource;
import com.lorrodor.shasta.ui.LocalFiles;
import com.lorrodor.shasta.ui.RuntimeFlags;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

public class DeleteAction extends SelectionAction
{
  /**
   * The shared instance, created in the static initializer.
   */
  public static DeleteAction instance;
  private static final String confirmTitle;
  private static final String confirmMessage;
  /**
   * Index 1 goes to the superclass constructor, index 3 is the resource key for the tooltip, and
   * indices 2 and 0 are the icon and rollover icon resources.
   */
  private static final String[] strings2;

  protected DeleteAction()
  {
    super(strings2[1]);

    setTooltip(QResourceManager.getInstance().getString(strings2[3]));
    setIconResource(strings2[2]);
    setRolloverIconResource(strings2[0]);
  }

  @Override
  public boolean isAvailable() {
    int i = SelectionAction.flag;
    if (!super.isAvailable()) {
      return false;
    }

    RuntimeFlags localRuntimeFlags = RuntimeFlags.getInstance();

    LinkedList localLinkedList = localRuntimeFlags.getSelection();

    // A missing or empty selection disables the action.
    if ((localLinkedList == null) || (localLinkedList.size() <= 0)) {
      return false;
    }
    Iterator localIterator = localLinkedList.iterator();
    boolean bool;
    while (localIterator.hasNext()) {
      ItemSource localItemSource = (ItemSource)localIterator.next();

      // The first item that is not a FileInfoNode, not a file, or not checked out by the current
      // user makes the action unavailable.
      bool = localItemSource instanceof FileInfoNode;
      if (i != 0) {
        return bool;
      }
      if (!bool) {
        return false;
      }

      FileInfoNode localFileInfoNode = (FileInfoNode)localItemSource;

      if ((!localFileInfoNode.isFile()) || (!localFileInfoNode.isCheckedOutByMe())) {
        return false;
      }
      if (i != 0) {
        break;
      }
    }
    bool = true;
    return bool;
  }

  @Override
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    logDebug();
    execute();
  }

  @Override
  public void execute() {
    int i = SelectionAction.flag;
    if (!isAvailable()) {
      return;
    }

    RuntimeFlags localRuntimeFlags = RuntimeFlags.getInstance();

    LinkedList localLinkedList = localRuntimeFlags.getSelection();

    if ((localLinkedList == null) || (localLinkedList.size() <= 0)) {
      return;
    }

    Application localApplication = Application.getInstance();

    // Option type 0 is JOptionPane.YES_NO_OPTION. Any answer other than YES_OPTION (0), including
    // closing the dialog, cancels without deleting.
    int j = JOptionPane.showConfirmDialog(localApplication.getMainFrame(), confirmMessage, confirmTitle, 0);

    if (j != 0) {
      return;
    }

    ItemSource localItemSource = null;

    Iterator localIterator = localLinkedList.iterator();
    while (true) {
      if (localIterator.hasNext()) {
        // The cast relies on isAvailable having just required every selected item to be a
        // FileInfoNode.
        FileInfoNode localFileInfoNode = (FileInfoNode)localIterator.next();
        localItemSource = (ItemSource)localFileInfoNode;
        if (i != 0) {
          break;
        }
        // A checked-out file that is still in use stops the whole operation.
        if (localFileInfoNode.getCheckedOutFile().exists()) {
          File localFile = localFileInfoNode.getCheckedOutFile();
          if (LocalFiles.isInUse(localFile)) {
            LocalFiles.reportInUse(localFile);
            return;
          }
        }

        if (i == 0) continue;
      }
      // Once the whole selection has been checked, the folder is taken from the runtime's current
      // item, not from a selected item.
      localItemSource = localRuntimeFlags.getCurrentItem();
      break;
    }

    // If the current item is not a FileInfoNode, nothing is deleted even though the user
    // confirmed.
    if ((localItemSource instanceof FileInfoNode)) {
      FolderNode localFolderNode = ((FileInfoNode)localItemSource).getParentNode();

      // The thread gets its own copy of the list, so it does not change if the list from
      // getSelection changes later.
      localLinkedList = (LinkedList)localLinkedList.clone();
      new LocaleSource(localFolderNode, localLinkedList).start();
    }
  }

  /**
   * A one-character input is XORed with 0x1F. Longer inputs pass through unchanged to decode,
   * which then rewrites the array in place.
   */
  private static char[] prepare(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x1F));
    }
    return arrayOfChar;
  }

  /**
   * Each character is XORed with one of five keys chosen by its index modulo 5. For example, index
   * 7 uses the key for case 2. The result is interned.
   */
  private static String decode(char[] paramArrayOfChar)
  {
    for (int i = 0; i < paramArrayOfChar.length; i++) {
      int j;
      switch (i % 5) {
      case 0:
        j = 78;
        break;
      case 1:
        j = 23;
        break;
      case 2:
        j = 53;
        break;
      case 3:
        j = 86;
        break;
      default:
        j = 31;
      }

      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ j));
    }
    return new String(paramArrayOfChar).intern();
  }

  static
  {
    // strings2 must be filled before the instance is built, because the constructor reads it.
    strings2 = new String[] { decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")) };

    instance = new DeleteAction();

    QResourceManager localQResourceManager = QResourceManager.getInstance();
    // The dialog title and message are resource strings fetched once, at class initialization.
    confirmTitle = localQResourceManager.getString(decode(prepare("")));

    localQResourceManager = QResourceManager.getInstance();
    confirmMessage = localQResourceManager.getString(decode(prepare("")));
  }
}
