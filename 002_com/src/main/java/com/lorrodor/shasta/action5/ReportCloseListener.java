/*
 * NodeListener that calls its owning NewProjectAction's pickTemplate whenever a node is added, and
 * ignores removals.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;

class ReportCloseListener implements NodeListener
{
    /**
     * Fixed at construction; every added-node event goes to it.
     */
    final NewProjectAction owner;
    
    ReportCloseListener(NewProjectAction a)
    {
        owner = a;
    }
    
    @Override
    public void onNodeAdded(DocumentItem document)
    {
        owner.pickTemplate();
    }
    
    @Override
    public void onNodeRemoved(DocumentItem document)
    {
    }
}
