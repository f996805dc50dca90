/*
 * Wraps a worker thread as a childless tree list item whose only action is starting that thread.
 * The parent link is the only mutable state, and every other query returns a fixed value.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.resource.QResourceManager;

import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Tree item without children that holds a worker thread.
 */
public class ThreadNode implements ListItem {

  private static final String title =
      QResourceManager.getInstance().getString("");
  private static final String description =
      QResourceManager.getInstance().getString("");
  private ListItem parent;
  private Thread worker;

  /**
   * Creates a node for the given worker thread.
   */
  public ThreadNode(Thread worker) {
    this.worker = worker;
  }


  /**
   * Thread.start may be called only once per thread, so a second call throws
   * IllegalThreadStateException.
   */
  public void start() {
	worker.start();
  }

  /**
   * The name comes from the title resource string, while getTitle returns the description string.
   */
  public String getName() {
	  return title;
  }

  public String getTitle() {
    return description;
  }

  public boolean isFolder() {
    return true;
  }

  public boolean isHidden() {
    return false;
  }

  public boolean isFile() {
    return false;
  }

  public Icon getOpenIcon() {
    return null;
  }

  public Icon getClosedIcon() {
    return null;
  }

  public Icon getThumbnail() {
    return null;
  }

  public ListItem getParent() {
	  return parent;
  }

  public void setParent(ListItem parent) {
	  this.parent = parent;
  }

  /**
   * Returns null rather than an empty list, so callers must check before iterating.
   */
  public LinkedList getChildren() {
    return null;
  }

  public int getChildCount() {
    return 0;
  }

  public ListItem getChild(int ix) {
    return null;
  }

  public void addChild(ListItem child) {
  }

  public void removeChild(ListItem child) {
  }

  public void refresh() {
  }

  /**
   * Reports every item as equal, so a stable sort leaves these nodes in their existing order.
   */
  public int compareTo(Object obj) {
    return 0;
  }

}
