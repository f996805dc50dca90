/*
 * Base for tree nodes whose children are fetched in the background on first access. getChildren
 * builds the list once; for containers it sets a loading flag, gets a loader from the subclass
 * through createLoader, and shows a LoaderNode placeholder while it runs. While the flag is set,
 * addChild, removeChild and removeAllChildren do nothing, so only the loader changes the list.
 */
package com.lorrodor.shasta.info.item;

import com.lorrodor.shasta.ui.Navigator;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.LinkedList;

import javax.swing.Icon;

public abstract class LazyNode extends TreeNode
{
   public Icon getClosedIcon()
   {
      return closedIcon;
   }

   public Icon getOpenIcon()
   {
      return openIcon;
   }

   public LinkedList getChildren()
   {
      if (children == null)
      {
         children = new LinkedList();
         if (isContainer())
         {
            setLoading(true);
            // The loader receives the ancestor just below the navigator root, found by
            // getRootEntity.
            NodeLoader loader = createLoader(getRootEntity());
            LoaderNode node = new LoaderNode(loader);
            children.add(node);
            node.start();
         }
      }
      return children;
   }

   protected abstract NodeLoader createLoader(CollectionNode root);

   protected void setLoading(boolean loading)
   {
      this.loading = loading;
   }

   protected boolean isLoading()
   {
      return loading;
   }

   public void addChild(TreeItem item)
   {
      if (isLoading())
         return;

      super.addChild(item);
   }

   public void removeChild(TreeItem item)
   {
      if (isLoading())
         return;

      super.removeChild(item);
   }

   public void removeAllChildren()
   {
      if (isLoading())
         return;

      // The base call sets children to null, so the next getChildren on a container starts a fresh
      // load.
      super.removeAllChildren();
   }

   public CollectionNode getRootEntity()
   {
      // finds the ancestor directly below the navigator root
      Navigator n = Navigator.getInstance();
      CollectionNode rootFolder = null;
      Object root = n.getRoot();
      TreeItem parent = getParent();
      TreeItem node = this;
      // Same alternating upward walk as FileNode.getRootEntity: node ends just below the navigator
      // root, or at the top if the root is never met.
      while (parent != null)
      {
         if (stopFlag)
            return parent instanceof CollectionNode ? (CollectionNode)node : null;

         if (parent == root)
            break;

         TreeItem next = node.getParent();
         node = parent;
         parent = next;
      }

      if (node instanceof CollectionNode)
         rootFolder = (CollectionNode)node;

      return rootFolder;
   }

   static String getLabel()
   {
      return label;
   }

   private boolean loading = false;
   private static final String label = QResourceManager.getInstance().getString("");
   public static final Icon closedIcon = QResourceManager.getInstance().getImage("");
   public static final Icon openIcon = QResourceManager.getInstance().getImage("");
}
