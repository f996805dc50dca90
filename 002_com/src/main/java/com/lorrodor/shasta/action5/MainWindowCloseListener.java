package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.Node;
import com.lorrodor.shasta.document.NodeListener;

class MainWindowCloseListener implements NodeListener
{
    final ExportXmlAction owner;

    MainWindowCloseListener(ExportXmlAction a)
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
