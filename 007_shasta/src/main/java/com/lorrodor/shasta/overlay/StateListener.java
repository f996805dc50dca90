/*
 * Listener interface with a single onStateChange callback that takes a ToolStateEvent.
 */
package com.lorrodor.shasta.overlay;

import java.util.EventListener;

public interface StateListener extends EventListener
{
    //- PUBLIC
    
    void onStateChange(ToolStateEvent e);
}
