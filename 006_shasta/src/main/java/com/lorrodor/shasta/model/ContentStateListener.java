package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.NodeEventListener;
import com.lorrodor.shasta.document.NodeEvent;

class ContentStateListener implements NodeEventListener
{
    final ValidationManager controller;

    ContentStateListener(ValidationManager controller)
    {  
        this.controller = controller;
    }

    @Override
    public void onNodeEvent(NodeEvent evt)
    {
        if (evt.getNode() != null && evt.getNode().getType() instanceof ContainerBase && evt.getSource() != ValidationManager.sharedInstance())
        {
            Document2 doc = (Document2) evt.getNode();

            if (evt.getKind() == EventType.OPENED)
            {
                ValidationManager.runRepair(controller, doc);
                ValidationManager.runRegisterEffects(controller, doc);
                doc.getItems3().layoutTree();
                return;
            }

            if (evt.getKind() == EventType.UPDATED)
            {
                ValidationManager.runUpdateTransitions(controller, doc, evt.getValue());
                return;
            }
            
            if (evt.getKind() == EventType.SAVED)
            {
                ValidationManager.runReportInvalidItems(controller, doc);
            }
        }
    }
}
