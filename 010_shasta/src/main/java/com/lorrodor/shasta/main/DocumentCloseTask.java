/*
 * Runnable that, when run, fetches the controller's current document and passes it to the owner's
 * documentClosed only if it is a PageDocument; null or other documents are ignored.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentItem;

class DocumentCloseTask implements Runnable
{
  final MainFrame owner;
  
  DocumentCloseTask(MainFrame owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    DocumentItem d = DocumentController.getInstance().getDocument();
    if (d != null)
    if (d instanceof PageDocument)
      owner.documentClosed((PageDocument)d);
  }

}
