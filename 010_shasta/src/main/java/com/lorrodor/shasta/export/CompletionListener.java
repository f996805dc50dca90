/*
 * Document listener that asks its ExportFlags owner to recompute its enabled state each time a
 * document item is activated; deactivation does nothing.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentListener2;

class CompletionListener implements DocumentListener2
{
   final ExportFlags owner;

   CompletionListener(ExportFlags o)
   {
      super();
      owner = o;
   }

   public void onDeactivate(DocumentItem o)
   {
   }

   public void onActivate(DocumentItem o)
   {
      owner.updateEnabled();
   }
}
