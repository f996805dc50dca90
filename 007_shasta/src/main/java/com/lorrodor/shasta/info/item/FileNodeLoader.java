/*
 * Loads the children of a FileNode in two steps: load asks the source for the records under the
 * node's file info, and populate turns each record into a child FileNode.
 */
package com.lorrodor.shasta.info.item;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.viewletcentral.QFileInfo;

public class FileNodeLoader extends NodeLoader
{
   public FileNodeLoader(FileNode node, CollectionNode folder)
   {
      super(node, folder);
      owner = node;
   }

   public void load() throws Exception
   {
      files = getSource().listFiles(owner.getFileInfo());
   }

   public void populate()
   {
      // Writes owner.children directly, clearing the LoaderNode placeholder, because addChild is
      // ignored while LazyNode's loading flag is set.
      owner.children.clear();
      if (files != null)
         for (int i = 0; i < files.length; i++)
         {
            FileNode child = new FileNode(files[i]);
            owner.children.add(child);
            child.setParent(owner);

            // A nonzero LoggerFactory.stopFlag stops after the current child and skips
            // super.populate.
            if ((LoggerFactory.stopFlag != 0))
               return;
         }
   
      super.populate();
   }

   private QFileInfo[] files;
   final FileNode owner;
}
