/*
 * NodeListener that calls its owning ImportAction's beforeAction whenever a node is added, and
 * ignores removals.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;

class SettingsCloseListener implements NodeListener
{
    /**
     * Fixed at construction; every added-node event goes to it.
     */
    final ImportAction owner;
    
    SettingsCloseListener(ImportAction a)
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
