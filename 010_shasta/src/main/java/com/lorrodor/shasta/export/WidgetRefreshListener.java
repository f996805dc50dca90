/*
 * Document listener that calls its ImportDocumentAction owner's beforeAction whenever a document
 * item is activated, and ignores deactivation.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentListener2;

class WidgetRefreshListener implements DocumentListener2
{
   final ImportDocumentAction owner;

   WidgetRefreshListener(ImportDocumentAction o)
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
