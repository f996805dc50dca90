package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.console.LogManager2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Rolls the LogManager2 log over when its action fires; the panel passed in is stored but never
 * read here.
 */
class ResetListener implements ActionListener {
	final IconHolder panel;

	ResetListener(IconHolder panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		LogManager2.getInstance().rollOver();
	}
}
