/*
 * Provides an empty ListenerPanel that also implements EntryListener and adds no components.
 */
package com.lorrodor.shasta.ui7;

final class PlaceholderPanel extends ListenerPanel implements EntryListener {

	public PlaceholderPanel() {
	}

}
