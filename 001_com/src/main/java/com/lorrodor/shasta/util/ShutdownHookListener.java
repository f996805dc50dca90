package com.lorrodor.shasta.util;

import com.lorrodor.shasta.session.AppListener;
import com.lorrodor.shasta.session.CodeEvent;

/**
 * Application listener that installs the shutdown hook.
 */
 
final class ShutdownHookListener implements AppListener
{

    /**
     * Installs the shutdown hook when the event code is 1.
     */
    
    public void onAppEvent(CodeEvent event)
    {
        if (event.getCode() == 1)
        {
            Runtime.getRuntime().addShutdownHook(new PreviewBox(this));
        }
    }
}
