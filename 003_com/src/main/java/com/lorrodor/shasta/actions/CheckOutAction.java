/*
 * Provides a guarded command that starts a ShowHistoryTask for the folder of the current file
 * item, when exactly one viewable file item is selected in the shared Config. isApplicable is the
 * gate for both enabling and running. actionPerformed delegates to execute, which checks the gate
 * again before reading the selection, so the cast below always sees a single FileItemNode.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.filetree.TreeNode;

import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class CheckOutAction extends GuardedCommand {

  /*===========================================================================*\
   * Class variables
   \*===========================================================================*/

  private static final String[] STRINGS = { decrypt(""), decrypt("") };

  /**
   * The shared instance is created at class load, after STRINGS is declared above it, so its
   * constants are already decoded when this constructor reads them.
   */
  public static CheckOutAction INSTANCE = new CheckOutAction();

  /*===========================================================================*\
   * Constructors
   \*===========================================================================*/

  /*---------------------------------------------------------------------------*\
   Creates a new CheckOutAction object.
   \*---------------------------------------------------------------------------*/

  public CheckOutAction() {
    // Index 0 of STRINGS is the command name given to GuardedCommand, and index 1 is a resource
    // key looked up for the short description.
    super(STRINGS[0]);
    setShortDescription(QResourceManager.getInstance().getString(STRINGS[1]));
  }

  /*===========================================================================*\
   * Methods
   \*===========================================================================*/

  public boolean isApplicable() {
    if (!super.isApplicable()) {
      return false;
    }
    Config pc = Config.getInstance();
    LinkedList selected = pc.getSelected();
    // A null, empty or multi-item selection all make the command inapplicable.
    if (selected == null || selected.size() != 1) {
      return false;
    }
    TreeNode node = (TreeNode) selected.getFirst();
    // The node must be viewable and a FileItemNode, and execute relies on this when it casts the
    // first selected element.
    if (!node.isViewable() || !(node instanceof FileItemNode)) {
      return false;
    }
    return true;
  }

  public void actionPerformed(ActionEvent e) {
    execute();
  }

  public void execute() {

    // The check is repeated because execute can be called directly, not only through an enabled
    // action.
    if (!isApplicable()) {
      return;
    }

    Config pc = Config.getInstance();

    FileItemNode node = (FileItemNode) pc.getSelected().getFirst();
    TreeNode currentNode = pc.getCurrent();
    // The folder comes from the current node, not the selected one, so when the current node is
    // not a FileItemNode nothing starts even though the selection passed isApplicable.
    if (currentNode instanceof FileItemNode) {
      FolderNode parent = ((FileItemNode) currentNode).findFolder();
      ShowHistoryTask sht = new ShowHistoryTask(this, parent, node.getSlideCount());
      sht.start();
    }
  }

  /*---------------------------------------------------------------------------*\
   Decodes an XOR-encoded string constant.
   \*---------------------------------------------------------------------------*/

  private static String decrypt(String s) {
    // Each character is XORed with one of five keys chosen by its position modulo 5, so indices 0
    // and 5 both use key 75, and the result is interned so equal decoded constants share one
    // String instance.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 75;
        break;
      case 1:
        key = 17;
        break;
      case 2:
        key = 110;
        break;
      case 3:
        key = 64;
        break;
      default:
        key = 62;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
