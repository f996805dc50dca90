/*
 * Runnable that, when run, fetches the controller's current document and passes it to the owner's
 * documentOpened only if it is a PageDocument; null or other documents are ignored.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentItem;

class DocumentOpenTask implements Runnable
{
  final MainFrame owner;
  
  DocumentOpenTask(MainFrame owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    DocumentItem d = DocumentController.getInstance().getDocument();
    if (d != null)
    if (d instanceof PageDocument)
      owner.documentOpened((PageDocument)d);
  }

}
