/*
 * Reacts to document events whose document type is a RootProvider, ignoring events whose source is
 * ViewletRegistry's shared instance. On OPENED it assigns ids, shows the report and syncs links
 * for the whole project through the owning registry, in that order. On UPDATED it assigns an id
 * only to the Page enclosing the changed node. On SAVED it shows references.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;

class ViewEventListener implements DocumentEventListener{
   final ViewletRegistry owner;
   ViewEventListener(ViewletRegistry owner){
      this.owner= owner;
   }
   @Override
   public void onEvent(DocumentEvent2 event){
      int mode= Page.fallbackMode;
      if(event.getDocument()!=null&&event.getDocument().getType()instanceof RootProvider
       &&event.getSource()!=ViewletRegistry.getSharedInstance()){
         // The cast relies on the document of a RootProvider-typed event being a Document2.
         Document2 project= (Document2) event.getDocument();
         if(event.getAction()==EventType.OPENED){
            ViewletRegistry.assignIdsOf(owner,project);
            ViewletRegistry.showReport(owner,project);
            ViewletRegistry.syncLinksFor(owner,project);
            if(mode==0)
               return;
         }
         if(event.getAction()==EventType.UPDATED){
            Object value= event.getValue();
            // Values that are not nodes, and ItemGroup nodes, are skipped; a node with no
            // enclosing Page is ignored as well.
            if(value!=null&&value instanceof Node&&!(value instanceof ItemGroup)){
               Page page= (Page) ((Node) value).findAncestor(Page.class);
               if(page!=null)
                  ViewletRegistry.assignIdOf(owner,project,page);
            }
            if(mode==0)
               return;
         }
         if(event.getAction()==EventType.SAVED)
            ViewletRegistry.showReferencesFor(owner,project);
      }
   }
}
