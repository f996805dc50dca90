package com.lorrodor.shasta.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Accepts the owning {@link TypeCountDialog} when its list is double-clicked,
 * later on the event thread through a {@link RefreshTask} (as 002
 * ui3.OwnerDoubleClickListener does for its ColumnSettingsDialog).
 */
class ViewController extends MouseAdapter {

	final TypeCountDialog controller;

	ViewController(TypeCountDialog controller) {
		this.controller = controller;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() > 1) {
			SwingUtilities.invokeLater(new RefreshTask(this));
		}
	}
}
