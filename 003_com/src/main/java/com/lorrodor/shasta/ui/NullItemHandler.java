/*
 * An ItemPanel subclass whose detach and attach callbacks do nothing with the given item.
 */
package com.lorrodor.shasta.ui;

class NullItemHandler extends ItemPanel {

	NullItemHandler() {
	}

	@Override
	public void detachItem(Property item) {
	}

	@Override
	public void attachItem(Property item) {
	}
}
