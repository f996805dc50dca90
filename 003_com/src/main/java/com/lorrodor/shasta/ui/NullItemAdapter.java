/*
 * An ItemPanel subclass whose attach and detach callbacks both ignore the item passed in.
 */
package com.lorrodor.shasta.ui;

class NullItemAdapter extends ItemPanel {

	NullItemAdapter() {
	}

	@Override
	public void attachItem(Property item) {
	}

	@Override
	public void detachItem(Property item) {
	}
}
