/*
 * Responds to document events for documents whose type is a ContainerBase, calling a different
 * ValidationManager static step for each action. On OPENED it repairs the document, registers its
 * effects and lays out its item tree. On UPDATED it runs transitions with the event's value. On
 * SAVED it reports invalid items.
 */
package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentEvent2;

class ContentStateListener implements DocumentEventListener
{
    final ValidationManager controller;

    ContentStateListener(ValidationManager controller)
    {  
        this.controller = controller;
    }

    @Override
    public void onEvent(DocumentEvent2 evt)
    {
        // The event is skipped if it has no document, if the document type is not a ContainerBase,
        // or if the shared ValidationManager instance is the source.
        if (evt.getDocument() != null && evt.getDocument().getType() instanceof ContainerBase && evt.getSource() != ValidationManager.sharedInstance())
        {
            // The cast assumes any such document is a Document2; any other implementation throws
            // ClassCastException here.
            Document2 doc = (Document2) evt.getDocument();

            if (evt.getAction() == EventType.OPENED)
            {
                // Repair runs first, then effect registration, and the tree layout comes last.
                ValidationManager.runRepair(controller, doc);
                ValidationManager.runRegisterEffects(controller, doc);
                doc.getItems3().layoutTree();
                return;
            }

            if (evt.getAction() == EventType.UPDATED)
            {
                ValidationManager.runUpdateTransitions(controller, doc, evt.getValue());
                return;
            }
            
            if (evt.getAction() == EventType.SAVED)
            {
                ValidationManager.runReportInvalidItems(controller, doc);
            }
        }
    }
}
