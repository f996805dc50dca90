package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.filetree.TreeNode;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class HistoryNode
      extends DefaultMutableTreeNode
{
   private boolean loaded;

   /**
    * Creates a tree node for the item; children are allowed if the item
    * is selectable.
    */
   public HistoryNode( TreeNode o )
   {
      this(o, o.isSelectable());

   }

   /**
    * Creates a tree node for the item; a node that allows no children
    * counts as already loaded.
    */
   public HistoryNode( TreeNode o, boolean b )
   {
      super(o, b);

      if (b)
         loaded = false;
      else
         loaded = true;
   }

   public TreeNode getInfo()
   {
      return (TreeNode)getUserObject();
   }

   @Override
   public boolean isLeaf()
   {
      return !allowsChildren;
   }

   @Override
   public int getChildCount()
   {
      int guard = AppModel.DISPLAY_CHILDREN;
      if (!loaded)
      {
         loaded = true;
         // resolve children; only folders are added
         LinkedList items = getInfo().getChildren();
         if (items != null)
         {
            Iterator i = items.iterator();
            while (i.hasNext())
            {
               TreeNode child = (TreeNode)i.next();
               int folder = child.isFolder() ? 1 : 0;
               if (guard != 0) return folder;
               if (folder != 0)
               {
                  add(new HistoryNode(child));
               }
            }
         }
      }

      int count = super.getChildCount();
      return count;
   }

   /**
    * Returns <code>true</code> if this node has been loaded.
    */
   public boolean isLoaded()
   {
      return loaded;
   }

   /**
    * Reset node to initial state
    *
    */
   public void reset()
   {
      loaded = false;
      children = new Vector();
   }
}
