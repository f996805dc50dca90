/*
 * Listener interface for the UpdateEvents that ToolManager.dispatch sends to registered listeners.
 */
package com.lorrodor.shasta.overlay;

import java.util.EventListener;

public interface ToolListener extends EventListener
{
    //- PUBLIC
    
    void onToolEvent(UpdateEvent e);
}
