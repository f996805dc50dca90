/*
 * Tree node that stands for a Thread: it reports itself as a folder that can be neither viewed nor
 * selected, and it has no icons and no children. Every attempt to add, remove or reload children
 * is ignored. The title and description are resource strings shared by all instances, and only the
 * parent link can change.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.resource.QResourceManager;

import java.util.LinkedList;

import javax.swing.Icon;

public class WorkerNode implements TreeNode {

  private static final String label;
  private static final String tooltip;
  private TreeNode parent;
  private Thread thread;

  static {
    QResourceManager resourcemanager = QResourceManager.getInstance();
    label = resourcemanager.getString("");
    tooltip = resourcemanager.getString("");
  }

  public WorkerNode(Thread thread) {
    this.thread = thread;
  }

  /**
   * The thread is started only here; calling start a second time makes Thread.start throw
   * IllegalThreadStateException.
   */
  public void start() {
    thread.start();
  }

  @Override
  public String getTitle() {
    return label;
  }

  @Override
  public String getDescription() {
    return tooltip;
  }

  @Override
  public boolean isFolder() {
    return true;
  }

  @Override
  public boolean isViewable() {
    return false;
  }

  @Override
  public boolean isSelectable() {
    return false;
  }

  @Override
  public Icon getSmallIcon() {
    return null;
  }

  @Override
  public Icon getLargeIcon() {
    return null;
  }

  @Override
  public Icon getIcon() {
    return null;
  }

  @Override
  public TreeNode getParent() {
    return parent;
  }

  @Override
  public void setParent(TreeNode parent) {
    this.parent = parent;
  }

  @Override
  public LinkedList getChildren() {
    // Callers get null here rather than an empty list, while getChildCount reports 0.
    return null;
  }

  @Override
  public int getChildCount() {
    return 0;
  }

  @Override
  public TreeNode getChild(int index) {
    return null;
  }

  @Override
  public void addChild(TreeNode child) {
  }

  @Override
  public void removeChild(TreeNode child) {
  }

  @Override
  public void reload() {
  }

  @Override
  public int compareTo(Object other) {
    // Every comparison returns 0, so this node sorts as equal to any other.
    return 0;
  }
}
