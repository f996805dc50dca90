package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.util.Iterator;
import java.util.LinkedList;

/** Finds the slide and the node of the current selection. */
public class ActiveProject {

  /** Returns the slide of the first selected node, or null. */
  public static Page getCurrent() {
    LinkedList list = SelectionManager.getInstance().getItems();
    if (list.size() > 0) {
      Object obj = list.getFirst();
      if (obj instanceof Node) {
        return (Page) ((Node) obj).findAncestor(Page.class);
      }
    }
    return null;
  }

  /** Returns the parent shared by all selected nodes, or null if they don't share one. */
  public static Node getSelectedNode() {
    LinkedList list = SelectionManager.getInstance().getItems();
    Node result = null;
    for (Iterator it = list.iterator(); it.hasNext();) {
      Object obj = it.next();
      if (!(obj instanceof Node)) {
        return null;
      }
      Node parent = ((Node) obj).getParent();
      if (parent == null || (result != null && parent != result)) {
        return null;
      }
      result = parent;
    }
    return result;
  }
}
