/*
 * Callback for each NodeEvent; extends the standard Java EventListener marker interface.
 */
package com.lorrodor.shasta.document;

import java.util.EventListener;

public interface NodeEventListener extends EventListener
    {
    void onNodeEvent(NodeEvent e);
    }
