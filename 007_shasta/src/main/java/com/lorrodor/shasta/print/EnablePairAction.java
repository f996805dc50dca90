/*
 * Listener that re-enables both page-range spinners of the dialog, end then start, reversing the
 * disabling listeners; no preview refresh follows.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnablePairAction implements ActionListener {

	final PrintOptionsDialog owner;

	EnablePairAction(PrintOptionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		PrintOptionsDialog.getRangeEndSpinner(this.owner).setEnabled(true);
		PrintOptionsDialog.getRangeStartSpinner(this.owner).setEnabled(true);
	}
}
