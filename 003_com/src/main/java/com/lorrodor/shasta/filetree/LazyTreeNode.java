/*
 * Gives folder nodes children that load on demand. The first getChildren call on a folder inserts
 * a WorkerNode placeholder around the subclass's loader and starts it. While the loading flag is
 * set, the node ignores addChild, removeChild and clearChildren. The loader gets the project
 * parent found by walking up to the node directly below the ProjectController root. Subclasses
 * supply createLoader, and only setLoading(false) makes child changes take effect again.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.browser.ProjectController;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.LinkedList;

import javax.swing.Icon;

/*===========================================================================*\
 An abstract node that loads its children the first time they are requested,
 using a loader created by createLoader.
 \*===========================================================================*/

public abstract class LazyTreeNode extends AbstractTreeNode {

  /*===========================================================================*\
   * Constants
   \*===========================================================================*/

  public static final Icon expandedIcon = QResourceManager.getInstance().getImage(
      decrypt(""));

  public static final Icon collapsedIcon = QResourceManager.getInstance().getImage(
      decrypt(""));

  /*===========================================================================*\
   * Class variables
   \*===========================================================================*/

  private static final String title = QResourceManager.getInstance().getString(
      decrypt(""));

  /*===========================================================================*\
   * Instance variables
   \*===========================================================================*/

  private boolean loading = false;

  /*===========================================================================*\
   * Methods
   \*===========================================================================*/

  public Icon getOpenIcon() {
    return expandedIcon;
  }

  public Icon getClosedIcon() {
    return collapsedIcon;
  }

  /**
   * The list is assigned before the worker starts, so a repeated call sees a non-null list and
   * does not start a second loader.
   */
  public LinkedList getChildren() {
    if (children == null) {
      children = new LinkedList();
      // Non-folders keep an empty list and never load.
      if (isFolder()) {
        setLoading(true);

        FolderNode projectParent = findProjectParent();
        RefreshableNode rn = createLoader(projectParent);
        WorkerNode wn = new WorkerNode(rn);
        // The placeholder goes straight into the list because addChild would refuse it once
        // loading is true, and so it gets no parent link.
        children.add(wn);
        wn.start();
      }
    }
    return children;
  }

  protected abstract RefreshableNode createLoader(FolderNode projectParent);

  /**
   * Until this is set back to false, addChild, removeChild and clearChildren return without
   * effect.
   */
  protected void setLoading(boolean loading) {
    this.loading = loading;
  }

  protected boolean isLoading() {
    return loading;
  }

  public void addChild(Document2 child) {
    if (isLoading()) {
      return;
    }
    super.addChild(child);
  }

  public void removeChild(Document2 child) {
    if (isLoading())
      return;
    super.removeChild(child);
  }

  public void clearChildren() {
    if (isLoading()) {
      return;
    }
    super.clearChildren();
  }

  /*---------------------------------------------------------------------------*\
   Returns the ancestor directly below the controller's root, if that node is
   a FolderNode.
   \*---------------------------------------------------------------------------*/

  public FolderNode findProjectParent() {
    // Uses the same trailing walk, visiting each ancestor twice, but stops at the
    // ProjectController root. The loop ends with child directly below that root, or at the topmost
    // ancestor when the root is never reached.
    int mode = AbstractTreeNode.mode;
    ProjectController pc = ProjectController.getInstance();
    Document2 pcRoot = pc.getRoot();
    Document2 parent = getParent();
    Document2 parent2 = null;
    Document2 child = this;
    while (parent != null) {
      if (mode != 0) {
        parent2 = parent;
        break;
      }
      if (parent == pcRoot) {
        break;
      }
      Document2 next = child.getParent();
      child = parent;
      parent = next;
    }
    if (parent2 == null) {
      parent2 = child;
    }
    if (parent2 instanceof FolderNode) {
      return (FolderNode) child;
    }
    return null;
  }

  static String getTitle() {
    return title;
  }

  /*---------------------------------------------------------------------------*\
   Decodes an XOR-encoded string constant.
   \*---------------------------------------------------------------------------*/

  private static String decrypt(String s) {
    // Uses the same positional XOR as the other decoders, with its own five keys cycling by index
    // modulo 5, and interns the result.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 66;
        break;
      case 1:
        key = 76;
        break;
      case 2:
        key = 92;
        break;
      case 3:
        key = 36;
        break;
      default:
        key = 70;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
