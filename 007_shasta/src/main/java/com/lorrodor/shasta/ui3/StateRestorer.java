package com.lorrodor.shasta.ui3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StateRestorer implements ListSelectionListener {

	StateRestorer(SequenceEditDialog owner) {
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent evt) {
		SequenceEditDialog.updateButtonsOf(owner);
	}

	private SequenceEditDialog owner;
}
