package com.lorrodor.shasta.model;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.ChangeListener2;
import com.lorrodor.shasta.document.ProjectEvent;

class ContentStateListener implements ChangeListener2
{
    final ValidationManager controller;

    ContentStateListener(ValidationManager controller)
    {  
        this.controller = controller;
    }

    @Override
    public void onChange(ProjectEvent evt)
    {
        if (evt.getNode() != null && evt.getNode().getType() instanceof ContainerBase && evt.getSource() != ValidationManager.sharedInstance())
        {
            Document2 doc = (Document2) evt.getNode();

            if (evt.getAction() == EventType.OPENED)
            {
                ValidationManager.runRepair(controller, doc);
                ValidationManager.runRegisterEffects(controller, doc);
                doc.getPageList().refresh();
                return;
            }

            if (evt.getAction() == EventType.UPDATED)
            {
                ValidationManager.runUpdateTransitions(controller, doc, evt.getData());
                return;
            }
            
            if (evt.getAction() == EventType.SAVED)
            {
                ValidationManager.runReportInvalidItems(controller, doc);
            }
        }
    }
}
