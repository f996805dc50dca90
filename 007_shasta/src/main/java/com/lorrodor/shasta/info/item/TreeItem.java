package com.lorrodor.shasta.info.item;

import java.util.LinkedList;

import javax.swing.Icon;

/**
 * An item of the browser tree: its name, icons, parent and children.
 */
public interface TreeItem extends Comparable
{
   String getName();

   boolean isContainer();

   boolean isLeaf();

   boolean canExpand();

   LinkedList getItemList();

   Icon getClosedIcon();

   Icon getOpenIcon();

   Icon getBadgeIcon();

   TreeItem getParent();

   void setParent(TreeItem item);

   LinkedList getChildren();

   int getChildCount();

   TreeItem getChild(int index);

   void addChild(TreeItem item);

   void removeChild(TreeItem item);

   void removeAllChildren();

   TreeItem getRoot();
}
