package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.Node;
import com.lorrodor.shasta.document.NodeListener;

class SettingsCloseListener implements NodeListener
{
    final ImportAction owner;
    
    SettingsCloseListener(ImportAction a)
    {
        owner = a;
    }
    
    @Override
    public void onNodeAdded(Node document)
    {
        owner.onInstall();
    }
    
    @Override
    public void onNodeRemoved(Node document)
    {
    }
}
