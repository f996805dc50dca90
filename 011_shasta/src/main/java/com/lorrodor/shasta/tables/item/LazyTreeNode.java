/*
 * A tree node whose children are built on first request: getChildren adds a ChildLoadTask for the
 * subclass's loader as a placeholder child and starts it, and the loader later refills the list.
 * Once a load has started, the inherited add, remove and refresh operations do nothing, so after
 * that the list changes only through the loader.
 */
package com.lorrodor.shasta.tables.item;

import java.util.LinkedList;

import javax.swing.Icon;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.tables.Session;

public abstract class LazyTreeNode
    extends TreeNode {

  /**
   * This flag is set when a load starts, not when it finishes.
   */
  private boolean loaded = false;

  private static final String key = ResourceManager.getInstance().getString(
    unscramble(""));

  /**
   * FileNode uses these same icons for folders.
   */
  public final static Icon folderIcon = ResourceManager.getInstance().loadIcon(
    unscramble(""));

  public final static Icon leafIcon = ResourceManager.getInstance().loadIcon(
    unscramble(""));

  public Icon getSmallIcon() {
    return folderIcon;
  }

  public Icon getLargeIcon() {
    return leafIcon;
  }

  public LinkedList getChildren() {
    // The list is created once: files keep an empty list, folders get the placeholder task, and
    // later calls return the same list even while the task runs.
    if (children == null) {
      children = new LinkedList();
      if (isFolder()) {
        // Marking the node loaded first makes addChild, removeChild and refresh ignore outside
        // changes from here on.
        setLoaded(true);
        Tag child = createLoader(getProjectAncestor());
        ChildLoadTask task = new ChildLoadTask(child);
        children.add(task);
        task.start();
      }
    }
    return children;
  }

  protected abstract Tag createLoader(CentralFolderNode projectAncestor);

  protected void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

  protected boolean isLoaded() {
    return loaded;
  }

  public void addChild(Node node) {
    if (isLoaded()) {
      return;
    }
    super.addChild(node);
  }

  public void removeChild(Node node) {
    if (isLoaded()) {
      return;
    }
    super.removeChild(node);
  }

  public void refresh() {
    if (isLoaded()) {
      return;
    }
    super.refresh();
  }

  public CentralFolderNode getProjectAncestor() {
    // FileNode repeats this climb; the result is the ancestor just below the session's current
    // node, if it is a CentralFolderNode.
    boolean abort = abortFlag;
    Node tableRoot = Session.getInstance().getCurrentNode();

    Node parent = getParent();
    Node child = this;
    Node last;
    while (true) {
      if (parent != null) {
        last = parent;
        if (abort) {
          break;
        }
        if (tableRoot != parent) {
          Node temp = parent;
          parent = child.getParent();
          child = temp;
          continue;
        }
      }
      last = child;
      break;
    }
    if (last instanceof CentralFolderNode) {
      return (CentralFolderNode) child;
    }
    else {
      return null;
    }
  }

  static String getKey() {
    return key;
  }

  // resource keys are stored XOR-masked
  private static String unscramble(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      // The same five-mask cycle as the other nodes' helpers is used here, with its own mask
      // values.
      chars[i] ^= i % 5 == 0 ? 91 : i % 5 == 1 ? 84 : i % 5 == 2 ? 46 :
          i % 5 == 3 ? 8 : 45;
    }
    return new String(chars).intern();
  }

}
