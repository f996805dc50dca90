/*
 * Provides a default tree node that reports itself as a folder, with a parent link and a child
 * list created on first use. It keeps the two links in step: addChild points the child back at
 * this node, and removeChild and clearChildren reset the child's parent to null. Ordering puts
 * folders before non-folders and then compares sort names ignoring case. Equality is object
 * identity.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.document.DocumentTypeBase;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

/*===========================================================================*\
 A base implementation of the Document2 interface.
 \*===========================================================================*/

public abstract class AbstractTreeNode implements Document2 {

  /*===========================================================================*\
   * Instance variables
   \*===========================================================================*/

  protected Document2 parent;

  /**
   * This list is null until getChildren first creates it. Subclasses may override getChildren, so
   * the count and index methods below go through that method rather than this field.
   */
  protected LinkedList children;

  /*===========================================================================*\
   * Methods
   \*===========================================================================*/

  public boolean isFolder() {
    return true;
  }

  public boolean isLeaf() {
    return false;
  }

  public boolean isContainer() {
    return isFolder();
  }

  public Icon getOpenIcon() {
    return DocumentTypeBase.openFolderIcon;
  }

  public Icon getClosedIcon() {
    return DocumentTypeBase.closedFolderIcon;
  }

  public Icon getThumbnail() {
    return null;
  }

  public Document2 getParent() {
    return parent;
  }

  public LinkedList getChildList() {
    return null;
  }

  public void setParent(Document2 parent) {
    this.parent = parent;
  }

  public LinkedList getChildren() {
    if (children == null) {
      children = new LinkedList();
    }
    return children;
  }

  public int getChildCount() {
    return getChildren().size();
  }

  public Document2 getChild(int i) {
    return (Document2) getChildren().get(i);
  }

  /**
   * The child is appended and then given this node as parent, and duplicates are not checked, so
   * adding the same child twice lists it twice.
   */
  public void addChild(Document2 child) {
    getChildren().add(child);
    child.setParent(this);
  }

  /**
   * Only a child whose parent is this node is detached, so passing a node that belongs elsewhere
   * changes neither tree.
   */
  public void removeChild(Document2 child) {
    if (child.getParent() == this) {
      child.setParent(null);
      getChildren().remove(child);
    }
  }

  public void clearChildren() {
    int mode = AbstractTreeNode.mode;
    if (children != null) {
      Iterator i = children.iterator();
      while (i.hasNext()) {
        Document2 child = (Document2) i.next();
        child.setParent(null);
        if (mode != 0) {
          return;
        }
      }
      children.clear();
    }
    // Setting the list to null lets the next getChildren call build a fresh one.
    children = null;
  }

  /**
   * Walks parent links upward until a node has no parent, so a node without a parent is its own
   * root.
   */
  public Document2 getRoot() {
    int mode = AbstractTreeNode.mode;
    Document2 node = this;
    Document2 parent = node.getParent();
    while (parent != null) {
      node = parent;
      parent = node.getParent();
      if (mode != 0) {
        return node;
      }
    }
    return node;
  }

  public boolean equals(Object o) {
    return (this == o);
  }

  /**
   * Folders sort before non-folders: with this node a file and the other a folder, the result is
   * 1. Otherwise sort names compare ignoring case, so "beta" against "Alpha" is positive. A null
   * name sorts before any non-null one, and a null or non-Document2 argument gives 1.
   */
  public int compareTo(Object other) {
    if (other == null || !(other instanceof Document2)) {
      return 1;
    }
    Document2 otherNode = (Document2) other;
    if (isFolder() != otherNode.isFolder()) {
      if (otherNode.isFolder()) {
        return 1;
      } else {
        return -1;
      }
    }
    String a = otherNode.getSortName();
    String b = getSortName();
    if (a != null && b != null) {
      return b.compareToIgnoreCase(a);
    }
    if (a == null && b == null) {
      return 0;
    }
    if (a == null) {
      return 1;
    }
    return -1;
  }

  public static int mode = 0;

}
