/*
 * Loads a CollectionNode's children: load lists the records under its folder info, and populate
 * builds a ViewletsNode followed by one FileNode per record.
 */
package com.lorrodor.shasta.info.item;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.dialog2.ContentSettingsDialog;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

public class FolderNodeLoader extends NodeLoader
{
   public FolderNodeLoader(CollectionNode n, CollectionNode folder)
   {
      super(n, folder);
      owner = n;
   }

   public void load() throws Exception
   {
      files = getSource().listFiles(CollectionNode.folderInfoOf(owner));
   }

   public void populate()
   {
      owner.children.clear();
      if (files != null)
      {
         // The ViewletsNode is added whenever listing returned an array, even an empty one.
         ViewletsNode viewletsNode = new ViewletsNode();
         owner.children.add(viewletsNode);
         viewletsNode.setParent(owner);
      }

      // When the owner's source is a ContentSettingsDialog, only the ViewletsNode is added and no
      // file children.
      if (files != null && !(owner.getSource() instanceof ContentSettingsDialog))
         for (int i = 0; i < files.length; i++)
         {
            FileNode child = new FileNode(files[i]);
            owner.children.add(child);
            child.setParent(owner);

            if ((LoggerFactory.stopFlag != 0))
               return;
         }
   
      super.populate();
   }

   private QFileInfo[] files;
   final CollectionNode owner;
}
