/*
 * Swing action that forwards any trigger to its ScreenCaptureFrame's cancel method and ignores the
 * event itself. It can be bound to a key or a button.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DelegatingAction extends AbstractAction {

    private static final long serialVersionUID = -5520447851615987705L;

    final ScreenCaptureFrame owner;

    DelegatingAction(ScreenCaptureFrame owner) {
        super();

        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent ev) {
        owner.cancel();
    }
    
}
