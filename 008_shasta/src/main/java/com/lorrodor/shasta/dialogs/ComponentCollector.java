/*
 * Gathers the PlainTextItem, WindowOptions and NoteItem elements of a Document2 into a TextFilter,
 * handing each one to mapElement. collect walks the node tree from getItems3 and scans the
 * provider containers of each node. It then scans the style's extra layer directly. Inside a
 * container, matches come from its direct children and from the direct children of any GroupNode,
 * and nothing deeper is examined.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.ui.NoteItem;
import com.lorrodor.shasta.ui.PlainTextItem;
import com.lorrodor.shasta.settings.WindowOptions;

import com.lorrodor.shasta.view.Document2;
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
   public static TextFilter collect(Document2 document)
   {
      TextFilter collector = new TextFilter(document);

      // pages
      collectChildren(document.getItems3(), collector);

      collectNodes(document.getStyle().getExtraLayer(), collector);

      return collector;
   }

   /**
    * Pre-order recursion: a node's provider containers are scanned before its children, so
    * mapElement sees items in that order. A null provider collection is skipped, but the children
    * are still visited.
    */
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
         collectChildren(parent.getChildAt(i), collector);
   }

   /**
    * Every child is cast to ElementType, so a child of another type throws ClassCastException. A
    * GroupNode nested inside a GroupNode is not searched.
    */
   private static void collectNodes(ContainerNode node, TextFilter collector)
   {
      Collection behaviours = node.getChildren();

      for (Iterator iter = behaviours.iterator(); iter.hasNext();)
      {
         ElementType item = (ElementType) iter.next();
         // A matching item is mapped, but its own children are not examined.
         if (item instanceof PlainTextItem || item instanceof WindowOptions
            || item instanceof NoteItem)
            collector.mapElement(item);
         else if (item instanceof GroupNode)
         {
            GroupNode treeItem = (GroupNode) item;

            Collection children = treeItem.getChildren();
            for (Iterator iter2 = children.iterator(); iter2.hasNext();)
            {
               ElementType item2 = (ElementType) iter2.next();
               if (item2 instanceof PlainTextItem || item2 instanceof WindowOptions
                  || item2 instanceof NoteItem)
                  collector.mapElement(item2);
            }
         }
      }
   }
}
