package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.document.Document2;
import com.lorrodor.shasta.document.Listener;

class SettingsCloseListener implements Listener
{
    final ImportAction owner;
    
    SettingsCloseListener(ImportAction a)
    {
        owner = a;
    }
    
    @Override
    public void closed(Document2 document)
    {
        owner.onInstall();
    }
    
    @Override
    public void cancelled(Document2 document)
    {
    }
}
