/*
 * Action listener that, when fired, gives the WizardPage's panel the current QuotaManager domain,
 * then refreshes it and updates its buttons, in that order.
 */
package com.lorrodor.shasta.quota;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyAction implements ActionListener {

	final WizardPage		owner;

	ApplyAction(WizardPage owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		WizardPage.getPanel(owner).setDomain(QuotaManager.getInstance().getDomain());
		WizardPage.getPanel(owner).refresh();
		WizardPage.getPanel(owner).updateButtons();
	}
	
}
