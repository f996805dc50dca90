/*
 * Document listener that calls its ExportXmlAction owner's beforeAction whenever a document item
 * is activated, and ignores deactivation.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentListener2;

class NodeRefreshListener implements DocumentListener2
{
   final ExportXmlAction owner;

   NodeRefreshListener(ExportXmlAction o)
   {
      super();
      owner = o;
   }

   public void onDeactivate(DocumentItem o)
   {
   }

   public void onActivate(DocumentItem o)
   {
      owner.beforeAction();
   }
}
