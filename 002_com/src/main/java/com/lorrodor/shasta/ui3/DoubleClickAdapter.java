/*
 * A mouse listener for an ItemPickerDialog. On a multi-click it wraps this adapter in a
 * RefreshTask and hands that task to the event queue rather than running it inline.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

//////////////////////////////////////////////////////////////////////////////
// Handles double clicks by queuing a task on the event dispatch thread.
/////////////////////////////////////////////////////////////////////////////
class DoubleClickAdapter extends MouseAdapter {

	final ItemPickerDialog owner;

	DoubleClickAdapter(ItemPickerDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void mouseClicked(MouseEvent mouseEvent) {

		// A click count of 2 or more passes, so single clicks do nothing, while a double click
		// (count 2) or a triple click (count 3) each queue a task.
		if (mouseEvent.getClickCount() > 1) {
			Runnable refresher = new RefreshTask(this);
			SwingUtilities.invokeLater (refresher);
		}
	}
}
