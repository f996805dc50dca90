/*
 * NodeListener that calls its owning ExportXmlAction's beforeAction whenever a node is added, and
 * ignores removals.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;

class MainWindowCloseListener implements NodeListener
{
    /**
     * Fixed at construction; every added-node event goes to it.
     */
    final ExportXmlAction owner;

    MainWindowCloseListener(ExportXmlAction a)
    {
        owner = a;
    }
    
    @Override
    public void onNodeAdded(DocumentItem document)
    {
        owner.beforeAction();
    }
    
    @Override
    public void onNodeRemoved(DocumentItem document)
    {
    }
}
