package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;

/**
 * Redraws the count list of the owning {@link TypeCountDialog} when another
 * type is chosen in its combo box: the list's icons come from the selected
 * type (as 006 ui3.LayoutOptionsDialog does with its size combo).
 */
class InvalidateRepaintListener implements ActionListener {

	final TypeCountDialog owner;

	InvalidateRepaintListener(TypeCountDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JList list = TypeCountDialog.getCountList(owner);
		list.invalidate();
		list.repaint();
	}
}
