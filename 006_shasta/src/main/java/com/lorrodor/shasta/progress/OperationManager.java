/*
 * Holds the single shared registry of active operations and of the listeners that hear every
 * operation's events. Operations add and remove themselves as they start and end, which emits
 * types 1 and 7, and Operation.dispatch forwards each event here after its own listeners. Delivery
 * is moved off other threads the same way Operation does it, through ManagerDispatcher.
 */
package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.util.Flags;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class OperationManager {
	private OperationManager() {
		listeners = new Vector();
		operations = new Vector();
	}

	public static OperationManager getInstance() {
		return instance;
	}

	public synchronized void dispatch(ProgressEvent event) {
		if (!QSystemUtilities.isHeadlessOrEventThread()) {
			SwingUtilities.invokeLater(new ManagerDispatcher(this, event));

			return;
		}

		for (int i = 0; i < listeners.size(); i++) {
			((TaskListener) listeners.get(i)).onEvent(event);
		}
	}

	public synchronized void addListener(TaskListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeListener(TaskListener listener) {
		listeners.remove(listener);
	}

	public synchronized void addOperation(Operation operation) {
		operations.add(operation);
		log.debug("" + operation.getName());

		dispatch(new ProgressEvent(operation, 1));
	}

	/**
	 * Operations that are unknown or already removed are ignored, so a second finish or cancel
	 * emits no second type 7.
	 */
	public synchronized void removeOperation(Operation operation) {
		if (operations.contains(operation)) {
			operations.remove(operation);
			log.debug("" + operation.getName());

			dispatch(new ProgressEvent(operation, 7));
		}
	}

	/**
	 * Returns the most recently added operation that is still registered, or null when none are.
	 */
	public synchronized Operation getCurrentOperation() {
		if (operations.isEmpty()) {
			return null;
		}

		return (Operation) operations.lastElement();
	}

	public synchronized Operation getOperation(int index) {
		return (Operation) operations.get(index);
	}

	public synchronized int getOperationCount() {
		return operations.size();
	}

	private Vector listeners;
	private Vector operations;

	private static final OperationManager instance = new OperationManager();

	protected static Logger log = Flags.getLogger("");
}
