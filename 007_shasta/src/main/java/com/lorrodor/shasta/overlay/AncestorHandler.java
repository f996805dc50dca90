/*
 * Watches a DocumentPanel for ancestor changes. When an ancestor is added and the panel is not
 * ToolManager's component, it schedules an AncestorUpdateTask to make the panel current.
 */
package com.lorrodor.shasta.overlay;

import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * @see <code>DocumentPanel</code>
 */
class AncestorHandler implements AncestorListener {

	final DocumentPanel panel;

	AncestorHandler(DocumentPanel panel) {
		this.panel = panel;
	}

	@Override
	public void ancestorAdded(AncestorEvent event) {
		// The task is skipped when the panel is already current. Removals and moves are ignored.
		if (com.lorrodor.shasta.overlay.ToolManager.getInstance().getComponent() != panel) {
			SwingUtilities.invokeLater(new AncestorUpdateTask(this));
		}
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
	}

}
