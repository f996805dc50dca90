/*
 * Listens for document events and, when the event is OPENED and the document is a BaseDocument,
 * has the ConstraintManager normalize the links on all of its pages.
 */
package com.lorrodor.shasta.constraints;

import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.BaseDocument;

class OpenedListener implements DocumentEventListener
{
    final ConstraintManager item;

    OpenedListener(ConstraintManager item)
    {
        this.item = item;
    }

    @Override
    public void onDocumentEvent(DocumentEvent2 event)
    {
        if (event.getAction() == EventType.OPENED) {
            DocumentItem doc = event.getDocument();
            if (doc instanceof BaseDocument) {
                item.processGraph((BaseDocument)doc);
            }
        }
    }
}
