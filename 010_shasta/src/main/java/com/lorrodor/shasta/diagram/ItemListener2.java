/*
 * Routes document events for documents typed by a ToolDefinition to static DocumentManager
 * helpers, passing the stored manager explicitly, and skips events whose source is the shared
 * DocumentManager instance. Opening reports errors, syncs activation bindings and applies page
 * constraints; updating forwards the event value; saving reports warnings; any other action does
 * nothing.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;

class ItemListener2 implements DocumentEventListener {
    final DocumentManager outer;

    ItemListener2(DocumentManager outer) {
        this.outer = outer;
    }

    @Override
    public void onEvent(DocumentEvent2 e) {
        if (e.getDocument() != null && e.getDocument().getType() instanceof ToolDefinition && e.getSource() != DocumentManager.getSharedInstance()) {
            // Assumes any document whose type is a ToolDefinition is a PageDocument; any other
            // document class makes this cast throw ClassCastException.
            PageDocument document = (PageDocument)e.getDocument();

            if (e.getAction() == EventType.OPENED) {
                DocumentManager.showErrorReportFor(outer, document);
                DocumentManager.syncActivationBindingsFor(outer, document);
                document.getPages().applyConstraints();
				return;
            } // if

    		if (e.getAction() == EventType.UPDATED) {
				DocumentManager.processTargetFor(outer, document, e.getValue());
				return;
            } // if

            if (e.getAction() == EventType.SAVED) {
                DocumentManager.showWarningReportFor(outer, document);
            } // if
        } // if
    }
}
