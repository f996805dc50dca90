/*
 * Listens on a spinner's arrow buttons: it suppresses the SpinnerChangeFilter while a button is
 * held, then on release lifts the suppression and sends one change event for the spinner.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.ChangeEvent;

class SpinnerButtonMouseListener extends MouseAdapter {
	final SpinnerChangeFilter owner;
	SpinnerButtonMouseListener(SpinnerChangeFilter filter) {
		super();
		owner = filter;
	}



	@Override
	public void mousePressed(MouseEvent e) {
		SpinnerChangeFilter.setSuppressed(owner, true);
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		SpinnerChangeFilter.setSuppressed(owner, false);

		owner.stateChanged(new ChangeEvent(SpinnerChangeFilter.getSpinner(owner)));
	}

}
