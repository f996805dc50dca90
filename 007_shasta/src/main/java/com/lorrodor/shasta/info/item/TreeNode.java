/*
 * Holds the parent link and child list shared by the tree nodes, and orders nodes containers
 * first, then by name. The child list is created on demand; addChild and removeChild keep each
 * child's parent link in step with the list.
 */
package com.lorrodor.shasta.info.item;

import com.lorrodor.shasta.document.DocumentType;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

public abstract class TreeNode implements TreeItem
{
   protected TreeItem parent;
   protected LinkedList children;

   public boolean isContainer()
   {
      return true;
   }

   public boolean isLeaf()
   {
      return false;
   }

   public boolean canExpand()
   {
      return isContainer();
   }

   public LinkedList getItemList()
   {
      return null;
   }

   @Override
   public boolean equals(Object obj)
   {
      // Identity equality; FileNode compares by record instead.
      return this == obj;
   }

   public Icon getClosedIcon()
   {
      return FileType.defaultSmallIcon;
   }

   public Icon getOpenIcon()
   {
      return FileType.defaultLargeIcon;
   }

   public Icon getBadgeIcon()
   {
      return null;
   }

   public TreeItem getParent()
   {
      return parent;
   }

   public void setParent(TreeItem item)
   {
      parent = item;
   }

   public LinkedList getChildren()
   {
      if (children == null)
         children = new LinkedList();
      return children;
   }

   public int getChildCount()
   {
      return getChildren().size();
   }

   public TreeItem getChild(int index)
   {
      return (TreeItem)getChildren().get(index);
   }

   public void addChild(TreeItem item)
   {
      getChildren().add(item);
      item.setParent(this);
   }

   public void removeChild(TreeItem item)
   {
      // An item whose parent is another node is left alone.
      if (item.getParent() == this)
      {
         item.setParent(null);
         getChildren().remove(item);
      }
   }

   public void removeAllChildren()
   {
      if (children != null)
      {
         Iterator i = children.iterator();
         for (;;)
         {
            if (!i.hasNext())
               break;

            ((TreeItem)i.next()).setParent(null);

            if (stopFlag)
               return;
         }
         children.clear();
      }
      // Setting the list to null, not just emptying it, makes getChildren start over; in LazyNode
      // that triggers a new load.
      children = null;
   }

   public TreeItem getRoot()
   {
      // walks up to the topmost ancestor
      TreeItem parent = getParent();
      TreeItem node = this;
      // Climbs in alternating steps until the parent is null, so node ends on the topmost
      // ancestor; with no parent the result is this node.
      while (parent != null)
      {
         TreeItem next = node.getParent();
         node = parent;

         if (stopFlag)
            return next;

         parent = next;
      }
      return node;
   }

   public int compareTo(Object o)
   {
      // A null or non-TreeItem argument sorts before this node.
      if (o == null || !(o instanceof TreeItem))
         return 1;

      TreeItem n = (TreeItem)o;
      boolean isContainer1 = isContainer();
      boolean isContainer2 = n.isContainer();
      // Containers sort before leaves: a container compared with a leaf gives -1.
      if (isContainer1 != isContainer2)
      {
         if (isContainer2)
            return 1;
         else
            return -1;
      }

      String name1 = n.getName();

      String name2 = getName();
      // Names compare ignoring case, so "beta" comes before "Gamma"; a null name sorts before any
      // non-null one, and two nulls are equal.
      if (name2 != null && name1 != null)
         return name2.compareToIgnoreCase(name1);
      else if (name2 == null && name1 == null)
         return 0;
      else if (name1 == null)
         return 1;

      return -1;
   }
   /**
    * Shared by every node; when set, tree walks and loops end early.
    */
   public static boolean stopFlag;
}
