/*
 * A callback that receives a DocumentEvent2 each time the controller dispatches one.
 */
package com.lorrodor.shasta.document;

import java.util.EventListener;

public interface DocumentEventListener extends EventListener {
    void onEvent(DocumentEvent2 document_event2);
}
