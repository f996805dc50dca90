package com.lorrodor.shasta.model;

import com.lorrodor.shasta.document.ChangeListener2;
import com.lorrodor.shasta.document.DocumentAction;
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

            if (evt.getAction() == DocumentAction.OPENED)
            {
                ValidationManager.runReport(controller, doc);
                ValidationManager.runRegisterRefs(controller, doc);
                doc.getPageList().refresh();
                return;
            }

            if (evt.getAction() == DocumentAction.UPDATED)
            {
                ValidationManager.runSelection(controller, doc, evt.getData());
                return;
            }
            
            if (evt.getAction() == DocumentAction.SAVED)
            {
                ValidationManager.runWarnings(controller, doc);
            }
        }
    }
}
