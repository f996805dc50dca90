package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Node;

import java.util.Collection;
import java.util.Iterator;

public class ComponentCollector
{
   /**
    * Collects the code, open-window and script items attached to the
    * document's pages and to the nodes below the spacing root, including
    * those nested one level inside tree nodes.
    * 
    * @param document the document to be scanned.
    * 
    * @return the collector holding the found items
    */
   public static TextFilter collect(BaseDocument document)
   {
      TextFilter collector = new TextFilter(document);

      // pages
      collectChildren(document.getPages(), collector);

      collectChildren(document.getSpacing().getRoot(), collector);

      return collector;
   }

   private static void collectChildren(Node parent, TextFilter collector)
   {
      Collection panels = parent.getExtraProviders();
      if (panels != null)
      {
         for (Iterator iter = panels.iterator(); iter.hasNext();)
         {
            ContainerNode panel = (ContainerNode) iter.next();
            collectNodes(panel, collector);
         }
      }

      for (int i = 0; i < parent.getChildCount(); ++i)
         collectNodes(parent.getChildAt(i), collector);
   }

   private static void collectNodes(ContainerNode node, TextFilter collector)
   {
      Collection behaviours = node.getChildren();

      for (Iterator iter = behaviours.iterator(); iter.hasNext();)
      {
         Item item = (Item) iter.next();
         if (item instanceof CodeItem || item instanceof OpenWindowItem
            || item instanceof ScriptItem)
            collector.mapElement(item);
         else if (item instanceof TreeNode)
         {
            TreeNode treeItem = (TreeNode) item;

            Collection children = treeItem.getChildren();
            for (Iterator iter2 = children.iterator(); iter2.hasNext();)
            {
               Item item2 = (Item) iter2.next();
               if (item2 instanceof CodeItem || item2 instanceof OpenWindowItem
                  || item2 instanceof ScriptItem)
                  collector.mapElement(item2);
            }
         }
      }
   }
}
