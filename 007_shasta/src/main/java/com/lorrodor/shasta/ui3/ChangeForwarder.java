/*
 * Forwards each ChangeEvent it receives, unchanged, to onSpinnerChanged on the PropertyDialog
 * given at construction; it holds no other state.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeForwarder implements ChangeListener {
	final PropertyDialog owner;
	ChangeForwarder(final PropertyDialog owner) {
		this.owner = owner;
	}
	public void stateChanged(final ChangeEvent e) {
		final PropertyDialog owner;
		owner = this.owner;
		owner.onSpinnerChanged(e);
	}
}
