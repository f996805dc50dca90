/*
 * Passes a DisplayMode value carried by a ValueEvent to the owning DropDownPanel's setItem, and
 * ignores events whose value is null.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.diagram.DisplayMode;

class ResultForwarder implements ResultListener {
	final DropDownPanel delegate;

	ResultForwarder(final DropDownPanel owner) {
		delegate = owner;
	}

	/**
	 * Delegates to owner's <code>setItem()</code> method.
	 */
	public void onResult(final ValueEvent event) {
		final DisplayMode value = (DisplayMode)event.getValue();
		if (value != null) {
			delegate.setItem(value);
		}
	}

}
