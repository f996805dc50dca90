/*
 * A container node with fixed resource-string name and title whose children are viewlet
 * statistics, loaded by a ViewletStatNodeLoader on the first getChildren call.
 */
package com.lorrodor.shasta.info.item;

import com.lorrodor.shasta.resource.QResourceManager;

public class ViewletsNode extends LazyNode
{
   public ViewletsNode()
   {
      super();
   }

   public String getName()
   {
      return title;
   }

   public String getTitle()
   {
      return description;
   }

   protected NodeLoader createLoader(CollectionNode folder)
   {
      return new ViewletStatNodeLoader(this, folder);
   }

   private static final String  title = QResourceManager.getInstance().getString("");
   private static final String  description = QResourceManager.getInstance().getString("");
}
