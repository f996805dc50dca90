package com.lorrodor.shasta.model;

import javax.swing.SwingUtilities;

class UpdateObserver 
    implements com.lorrodor.shasta.document.ChangeListener2 
{
        
    TextViewlet owner;

    public UpdateObserver(TextViewlet owner) {
        this.owner = owner;
    }

    //
    // com.lorrodor.shasta.document.ChangeListener2 methods
    //
    @Override
    public void onChange(com.lorrodor.shasta.document.ProjectEvent event) {
        if (event.getAction() == com.lorrodor.shasta.document.ProjectEventType.UPDATED) {
            SwingUtilities.invokeLater(new RefreshTask(this));
            ControlFlags controls = com.lorrodor.shasta.util.ActiveProject.getCurrent();
            if (controls != null) {
                if (controls.findChild(CompositeShape.class) == null) {
                    controls.attach(owner);
                    controls.refresh();
                }
            }
        }
    }
    
}
