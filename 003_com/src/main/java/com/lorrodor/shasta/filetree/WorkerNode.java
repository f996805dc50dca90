package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.resource.QResourceManager;

import java.util.LinkedList;

import javax.swing.Icon;

public class WorkerNode implements TreeItem {

  private static final String label;
  private static final String tooltip;
  private TreeItem parent;
  private Thread thread;

  static {
    QResourceManager resourcemanager = QResourceManager.getInstance();
    label = resourcemanager.getString("");
    tooltip = resourcemanager.getString("");
  }

  public WorkerNode(Thread thread) {
    this.thread = thread;
  }

  public void start() {
    thread.start();
  }

  @Override
  public String getName() {
    return label;
  }

  @Override
  public String getLabel() {
    return tooltip;
  }

  @Override
  public boolean isFolder() {
    return true;
  }

  @Override
  public boolean isHidden() {
    return false;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  @Override
  public Icon getOpenIcon() {
    return null;
  }

  @Override
  public Icon getClosedIcon() {
    return null;
  }

  @Override
  public Icon getThumbnail() {
    return null;
  }

  @Override
  public TreeItem getParent() {
    return parent;
  }

  @Override
  public void setParent(TreeItem parent) {
    this.parent = parent;
  }

  @Override
  public LinkedList getChildren() {
    return null;
  }

  @Override
  public int getChildCount() {
    return 0;
  }

  @Override
  public TreeItem getChild(int index) {
    return null;
  }

  @Override
  public void addChild(TreeItem child) {
  }

  @Override
  public void removeChild(TreeItem child) {
  }

  @Override
  public void clearChildren() {
  }

  @Override
  public int compareTo(Object other) {
    return 0;
  }
}
