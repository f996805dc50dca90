package com.lorrodor.shasta.dialog2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to the owning dialog.
 *
 */
class ActionForwarder implements ActionListener
{
    final SiteEditDialog owner;
    
    
    ActionForwarder(SiteEditDialog argHolder) {
        owner = argHolder;
    }

    
    /**
     * Perform connection handling.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.startConnect();
    }
}
