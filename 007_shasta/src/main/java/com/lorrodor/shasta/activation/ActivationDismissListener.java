/*
 * Button listener that, when fired, marks the dialog returned by ActivationDialog.getOwner as done
 * and then closes it.
 */
package com.lorrodor.shasta.activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActivationDismissListener implements ActionListener {
	final ActivationDialog owner;

    ActivationDismissListener(ActivationDialog self) {
    	owner = self;
    }

    public void actionPerformed(ActionEvent e) {
    	ActivationDialog.getOwner(owner).setDone(true);
    	ActivationDialog.getOwner(owner).close();
    }
}
