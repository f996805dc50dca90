package com.lorrodor.shasta.ui2;

import java.util.EventListener;

/**
 * Notified of a value chosen by a user.
 */
interface ResultListener extends EventListener {

	/**
	 * Called when a user makes a selection.
	 * @param event the selected value
	 */
	void onResult(ValueEvent event);

}
