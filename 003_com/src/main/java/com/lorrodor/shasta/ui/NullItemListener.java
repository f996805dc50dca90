/*
 * An ItemPanel subclass that accepts attach and detach calls and ignores the item each time.
 */
package com.lorrodor.shasta.ui;

class NullItemListener extends ItemPanel {

	NullItemListener() {
	}

	@Override
	public void attachItem(Property item) {
	}

	@Override
	public void detachItem(Property item) {
	}
}
