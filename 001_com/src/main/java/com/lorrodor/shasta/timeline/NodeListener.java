package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.document.DocumentEvent2;
import java.util.EventListener;

/**
 * Listener notified with a {@link NodeEvent}.
 */
public interface NodeListener extends EventListener {

    /**
     * @param e the event being sent
     */
    void nodeChanged(DocumentEvent2 e);
}
