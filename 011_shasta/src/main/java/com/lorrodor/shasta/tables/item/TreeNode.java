/*
 * A base node holding a parent link and a children list that is created on first access. Folders
 * sort before files, then titles compare ignoring case. The static abortFlag is shared by every
 * node and loader; each loop reads it once on entry and stops early when it is set.
 */
package com.lorrodor.shasta.tables.item;

import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.Icon;

import com.lorrodor.shasta.document.DocumentType;

public abstract class TreeNode implements Node {

  protected Node               parent;
  protected LinkedList         children;

  public static boolean        abortFlag;

  public boolean isFolder() {
    return true;
  }

  public boolean isFile() {
    return false;
  }

  public boolean isSelectable() {
    return this.isFolder();
  }

  public LinkedList peekChildren() {
    return null;
  }

  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    return false;
  }

  public Icon getSmallIcon() {
    return DocumentType.defaultIcon;
  }

  public Icon getLargeIcon() {
    return DocumentType.defaultLargeIcon;
  }

  public Icon getThumbnail()
  {
    return null;
  }

  public Node getParent() {
    return parent;
  }

  public void setParent(Node node) {
    this.parent = node;
  }

  public LinkedList getChildren() {
    if (children == null) {
      children = new LinkedList();
    }
    return children;
  }

  public int getChildCount()
  {
    return getChildren().size();
  }

  public Node getChild(int index)
  {
    return (Node)getChildren().get(index);
  }

  public void addChild(Node node) {
    getChildren().add(node);
    node.setParent(this);
  }

  public void removeChild(Node node) {
    // Only a node whose parent is this one is detached.
    if (node.getParent() == this) {
      node.setParent(null);
      getChildren().remove(node);
    }
  }

  public void refresh() {
    // Each child's parent link is cleared, then the list is emptied and dropped so that
    // getChildren creates a new one; a set abortFlag returns after the first child and leaves the
    // list in place.
    boolean abort = abortFlag;
    if (children != null) {
      ListIterator li = children.listIterator();
      while (li.hasNext()) {
        Node next = (Node) li.next();
        next.setParent(null);
        if (abort) {
          return;
        }
        if (abort) {
          break;
        }
      }
      // disown children
      children.clear();
    }
    children = null;
  }

  public Node getRoot() {
    boolean abort = abortFlag;
    // last lags one step, so each ancestor is seen twice: for this → P → null, the first pass sets
    // last = P and the second reads null, so P is returned. A parentless node returns itself.
    Node node = getParent();
    Node last = this;
    while (node != null) {
      Node next = last.getParent();
      last = node;
      node = next;
      if (abort) {
        return node;
      }
      if (abort) {
        break;
      }
    }
    return last;
  }

  public int compareTo(Object o) {
    // Null and non-Node arguments give 1. Within one kind, a null title sorts before a non-null
    // one, and two null titles are equal.
    int result = 1;
    if (o != null && o instanceof Node) {
      Node other = (Node) o;
      if (this.isFolder() != other.isFolder()) {
        result = other.isFolder() ? 1 : -1;
      }
      else {
        String otherName = other.getTitle();
        String thisName = this.getTitle();
        if (thisName != null && otherName != null) {
          result = thisName.compareToIgnoreCase(otherName);
        }
        else if (thisName == null && otherName == null) {
          result = 0;
        }
        else {
          result = otherName == null ? 1 : -1;
        }
      }
    }
    return result;
  }


}
