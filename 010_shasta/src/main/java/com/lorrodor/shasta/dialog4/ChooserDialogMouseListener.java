package com.lorrodor.shasta.dialog4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A double click in the list of a {@link ChooserDialog} accepts the clicked entry.
 */
class ChooserDialogMouseListener extends MouseAdapter {
	final ChooserDialog dialog;

	ChooserDialogMouseListener(ChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		if (event.getClickCount() > 1) {
			SwingUtilities.invokeLater(dialog::accept);
		}
	}
}
