/*
 * Connects document events to LinkedPositionSync for documents whose type is an
 * AbstractNodeHandler. OPENED and CREATED seed the owner's last offset X and view size from the
 * document's font settings and relay out its pages. UPDATED events carrying a Target go to
 * onUpdated.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.view.AbstractNodeHandler;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.Target;

class OpenEventListener implements DocumentEventListener
{
  final LinkedPositionSync owner; 
  OpenEventListener(final LinkedPositionSync owner) { this.owner=owner; } 
  @Override
  public void onEvent(DocumentEvent2 e)
  {
    if( (e.getDocument()!=null)
       &&(e.getDocument().getType() instanceof AbstractNodeHandler)
       &&(e.getSource() != LinkedPositionSync.current()) ) {
      BaseDocument doc = (BaseDocument)e.getDocument();
      if((e.getAction() == EventType.OPENED) || (e.getAction() == EventType.CREATED)) {
          // Recording the baseline here means the first syncView after opening relays out pages
          // only if the settings have changed since then.
          LinkedPositionSync.setLastX(owner, doc.getFontSettings().getOffsetX());
          LinkedPositionSync.setLastViewport(owner, doc.getFontSettings().getViewSize());
          doc.getPages().relayout();
          if(LoggerFactory.stopFlag == 0) { return; }
      }
      if(e.getAction() == EventType.UPDATED) {
          Object data = e.getValue();
          if(data instanceof Target) { 
            owner.onUpdated(doc, data);
          }
        }            
      }
  }	
}
