/*
 * An ItemPanel subclass in which both attachItem and detachItem have empty bodies.
 */
package com.lorrodor.shasta.ui;

class NullItemObserver extends ItemPanel {

	NullItemObserver() {
	}

	@Override
	public void attachItem(Property item) {
	}

	@Override
	public void detachItem(Property item) {
	}
}
