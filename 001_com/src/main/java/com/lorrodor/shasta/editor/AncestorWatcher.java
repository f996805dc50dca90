/*
 * Listens for its view being added under an ancestor component and, when the tool manager's active
 * view is a different one, schedules a ComponentAttacher on the Swing event thread.
 */
package com.lorrodor.shasta.editor;

import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class AncestorWatcher implements AncestorListener {

	final ActiveView target;
	
	AncestorWatcher(ActiveView target) {
		this.target = target;
	}
	
	public void ancestorAdded(AncestorEvent event) {
		if (ToolManager.getInstance().getActiveView() != this.target) {
			SwingUtilities.invokeLater(new ComponentAttacher(this));
		}
	}

	public void ancestorRemoved(AncestorEvent event) {
		
	}

	public void ancestorMoved(AncestorEvent event) {
		
	}
}
