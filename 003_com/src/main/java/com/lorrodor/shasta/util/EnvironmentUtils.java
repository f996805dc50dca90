package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;

import java.util.Iterator;
import java.util.LinkedList;

/** Finds the page and the node of the current values of the state broadcaster. */
public class EnvironmentUtils {

  /** Returns the page of the first current value, or null. */
  public static Page getCurrentPage() {
    LinkedList list = SelectionManager.getInstance().getItems();
    if (list != null && list.size() > 0) {
      Object obj = list.getFirst();
      if (obj instanceof Node) {
        return (Page) ((Node) obj).findAncestor(Page.class);
      }
    }
    return null;
  }

  /** Returns the parent shared by all current values, or null if they don't share one. */
  public static Node getSelectedNode() {
    LinkedList list = SelectionManager.getInstance().getItems();
    if (list == null) {
      return null;
    }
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
