package com.lorrodor.shasta.ui3;

import com.lorrodor.yodeler.component.QAncestorAdapter;

import javax.swing.event.AncestorEvent;

/**
 * The ancestor listener which refreshes the field value when the component is
 * added to an ancestor.
 */

class AncestorRefreshListener extends QAncestorAdapter {

	final OptionsPanel owner;

	AncestorRefreshListener (OptionsPanel aOwner) {
		super ();
		owner = aOwner;
	}

	@Override
	public void ancestorAdded (AncestorEvent e) {
		OptionsPanel.refreshValue (owner);
	}
}
