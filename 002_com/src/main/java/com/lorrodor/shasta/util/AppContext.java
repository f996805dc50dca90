package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ImageElement;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideViewlet;

import java.util.Iterator;
import java.util.LinkedList;

/** Utility methods for finding the page, slide and node of the active values. */
public class AppContext {

  /** Returns the Page of the first active value, or null. */
  public static Page getCurrentPage() {
    return (Page) findFirst(Page.class);
  }

  /** Returns the SlideViewlet of the first active value, or null. */
  public static SlideViewlet getCurrentSlide() {
    return (SlideViewlet) findFirst(SlideViewlet.class);
  }

  /** Returns the ImageElement (frame of a PageView2) of the first active value, or null. */
  public static ImageElement getCurrentFrame() {
    return (ImageElement) findFirst(ImageElement.class);
  }

  /** Returns the parent shared by all active values, or null if they don't share one. */
  public static Node getSelectedNode() {
    LinkedList list = EventDispatcher.getInstance().getValues();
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

  /** Returns true if there are active values on a page. */
  public static boolean isReady() {
    return getCurrentPage() != null;
  }

  private static Node findFirst(Class type) {
    LinkedList list = EventDispatcher.getInstance().getValues();
    if (list.size() > 0) {
      Object obj = list.getFirst();
      if (obj instanceof Node) {
        return ((Node) obj).findAncestor(type);
      }
    }
    return null;
  }
}
