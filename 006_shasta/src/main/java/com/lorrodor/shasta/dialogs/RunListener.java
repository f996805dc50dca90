package com.lorrodor.shasta.dialogs;

import java.util.EventListener;

/**
 * Receives the state changes of an update check run by {@link UpdateChecker}.
 */
public interface RunListener extends EventListener {

	/**
	 * The state of the update check changed (see the states of {@link ErrorEvent}).
	 *
	 * @param event the event describing the new state
	 */
	void stateChanged(ErrorEvent event);
}
