package com.lorrodor.shasta.util;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.util.LinkedList;

/** Finds the page and the picture slide of the current selection. */
public class FactoryHolder {

  /** Returns the page of the first selected value, or null. */
  public static Page getCurrentPage() {
    return (Page) findFirst(Page.class);
  }

  /** Returns the picture slide of the first selected value, or null. */
  public static SlideViewlet getCurrentSlide() {
    return (SlideViewlet) findFirst(SlideViewlet.class);
  }

  /** Returns true if there are selected values on a page. */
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
