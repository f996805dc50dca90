/*
 * Button listener that forwards each action event to approve on the panel
 * ActivationInfoPanel.getOwner returns for the stored owner.
 */
package com.lorrodor.shasta.activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActivationOkListener implements ActionListener {
	final ActivationInfoPanel owner;

    ActivationOkListener(ActivationInfoPanel self) {
    	owner = self;
    }

    public void actionPerformed(ActionEvent e) {
    	ActivationInfoPanel.getOwner(owner).approve();
    }
}
