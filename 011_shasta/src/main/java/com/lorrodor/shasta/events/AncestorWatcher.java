package com.lorrodor.shasta.events;

import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/** Ancestor watcher for WatchedPanel. */
class AncestorWatcher implements AncestorListener {
	/** Component being watched by this watcher. */
	final WatchedPanel owner;

	/** Constructor - save owner instance field.
	 */
	AncestorWatcher(final WatchedPanel owner) {
		this.owner = owner;
	}

	/** If an ancestor was added, and the tool manager's canvas isn't this panel,
	 * schedule an OwnerTask.
	 * @param ancestorEvent is the event for this change.  It is not currently
	 * used.
	 */
	public void ancestorAdded(final AncestorEvent ancestorEvent) {
		if (ToolManager.getInstance().getCanvas() != this.owner) {
			SwingUtilities.invokeLater(new OwnerTask(this));
		}
	}

	/**
	 * Nothing happens when ancestor is removed (but method must be implemented).
	 */
	public void ancestorRemoved(final AncestorEvent ancestorEvent) {
	}

	/**
	 * Nothing happens when ancestor is moved (but method must be implemented).
	 */
	public void ancestorMoved(final AncestorEvent ancestorEvent) {
	}
}
