/*
 * Fills a ViewletsNode: load fetches viewlet statistics from the source and populate wraps each in
 * a ViewletStatsNode child.
 */
package com.lorrodor.shasta.info.item;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;

public class ViewletStatNodeLoader extends NodeLoader
{
   public ViewletStatNodeLoader(ViewletsNode node, CollectionNode folder)
   {
      super(node, folder);
      owner = node;
   }

   public void load() throws Exception
   {
      viewletStats = getSource().getStats();
   }

   public void populate()
   {
      // Direct list access bypasses LazyNode.addChild, which ignores additions while loading, and
      // drops the LoaderNode placeholder.
      owner.children.clear();
      if (viewletStats != null)
         for (int i = 0; i < viewletStats.length; i++)
         {
            ViewletStatsNode child = new ViewletStatsNode(viewletStats[i]);
            owner.children.add(child);
            child.setParent(owner);

            if ((LoggerFactory.stopFlag != 0))
               return;
         }
   
      super.populate();
   }

   private QViewletStatInfo[] viewletStats;
   final ViewletsNode owner;
}
