/*
 * On any action event, enables the range end and then the range start text field of the
 * PageRangeDialog given at construction. It reaches each field through static accessors on that
 * dialog and never disables them.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class EnableActionListener implements ActionListener {
	final PageRangeDialog owner;
	EnableActionListener(final PageRangeDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(final ActionEvent e) {
		final PageRangeDialog owner;
		owner = this.owner;
		
		final JTextField field1;
		field1 = PageRangeDialog.getRangeEndField(owner);
		
		field1.setEnabled(true);
		
		final JTextField field2;
		field2 = PageRangeDialog.getRangeStartField(owner);
		
		field2.setEnabled(true);
	}
}
